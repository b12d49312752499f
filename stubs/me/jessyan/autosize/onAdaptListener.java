/*
 * Stand-in for AndroidAutoSize's onAdaptListener (me.jessyan.autosize), which the registry does not
 * serve: told before and after AutoSize adapts an activity's density.
 */
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
