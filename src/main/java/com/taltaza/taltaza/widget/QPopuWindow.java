package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Long-press style popup menu: a dark rounded bar of text items shown just above the touch point
 * (below it when there is no room above). Tapping an item closes the popup and reports the anchor
 * view, the position given to bindView and the item index to the listener.
 */
public class QPopuWindow extends PopupWindow {

    public interface OnPopuListItemClickListener {
        void onPopuListItemClick(View anchorView, int anchorViewPosition, int position);
    }

    private final Context context;
    private View anchorView;
    private View parentView;
    private int anchorViewPosition;
    private String[] items = new String[0];
    private int textSize = 14;
    private int rawX;
    private int rawY;
    private OnPopuListItemClickListener listener;

    private QPopuWindow(Context context) {
        super(context);
        this.context = context;
    }

    public static QPopuWindow getInstance(Context context) {
        return new QPopuWindow(context);
    }

    public QPopuWindow getBuilder() {
        return this;
    }

    public QPopuWindow bindView(View anchorView, View parentView) {
        return bindView(anchorView, parentView, 0);
    }

    public QPopuWindow bindView(View anchorView, View parentView, int anchorViewPosition) {
        this.anchorView = anchorView;
        this.parentView = parentView;
        this.anchorViewPosition = anchorViewPosition;
        return this;
    }

    public QPopuWindow setPopupItemList(String[] items) {
        this.items = items == null ? new String[0] : items;
        return this;
    }

    /** Item text size in sp. */
    public QPopuWindow setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Touch point in screen coordinates (MotionEvent.getRawX/getRawY). */
    public QPopuWindow setPointers(int rawX, int rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
        return this;
    }

    public QPopuWindow setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(dp(6));
        bar.setBackground(bg);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0x66FFFFFF);
                bar.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(14), dp(8), dp(14), dp(8));
            final int index = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onPopuListItemClick(anchorView, anchorViewPosition, index);
                }
            });
            bar.addView(item);
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = bar.getMeasuredWidth();
        int h = bar.getMeasuredHeight();
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int x = Math.max(0, Math.min(rawX - w / 2, screenW - w));
        int y = rawY - h - dp(8);
        if (y < 0) {
            y = rawY + dp(8);
        }
        View parent = parentView != null ? parentView : anchorView;
        if (parent != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
