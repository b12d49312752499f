package com.taltaza.taltaza.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small PopupWindow wrapper with a fluent setup: create(), setContentView, setOnViewListener,
 * setFocusAndOutsideEnable, apply(), then showAtAnchorView and dismiss.
 */
public class EasyPopup {

    /** Called once by apply() with the inflated content view, so the caller can wire its views. */
    public interface OnViewListener {
        void initViews(View root, EasyPopup popup);
    }

    private View contentView;
    private OnViewListener onViewListener;
    private boolean focusAndOutsideEnable;
    private PopupWindow popupWindow;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    /** When true, the popup takes focus and a touch outside it (or back) dismisses it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (onViewListener != null) {
            onViewListener.initViews(contentView, this);
        }
        return this;
    }

    /**
     * Shows the popup next to anchor. vertGravity: 0 centre, 1 above, 2 below, 3 align top,
     * 4 align bottom. horizGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
     * x and y are added offsets in pixels.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        if (popupWindow == null) {
            apply();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        // showAsDropDown places the popup's top-left at the anchor's bottom-left.
        switch (vertGravity) {
            case 1: y -= ah + h; break;
            case 3: y -= ah; break;
            case 4: y -= h; break;
            case 2: break;
            default: y -= ah / 2 + h / 2; break;
        }
        switch (horizGravity) {
            case 1: x -= w; break;
            case 2: x += aw; break;
            case 3: break;
            case 4: x += aw - w; break;
            default: x += (aw - w) / 2; break;
        }
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
