/*
 * Stand-in for XToast's OnToastListener (com.hjq.xtoast), which the registry does not serve: told
 * when a floating toast is shown and when it goes away.
 */
package com.hjq.xtoast;

public interface OnToastListener {
    void onShow(XToast<?> toast);

    void onDismiss(XToast<?> toast);
}
