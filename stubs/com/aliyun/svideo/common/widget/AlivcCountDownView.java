/*
 * Replacement for the AlivcCommon module's AlivcCountDownView (com.aliyun.svideo.common), which is
 * not in the source tree: a text view that start(tip) shows with a 3-2-1 second countdown above the
 * tip and hides again when the count runs out; cancle() stops and hides it at once.
 */
package com.aliyun.svideo.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AlivcCountDownView extends TextView {
    private static final int COUNT_FROM = 3;
    private static final long TICK_MS = 1000;

    private String tip = "";
    private int remaining;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                stop();
            } else {
                render();
                postDelayed(this, TICK_MS);
            }
        }
    };

    public AlivcCountDownView(Context context) {
        this(context, null);
    }

    public AlivcCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        setVisibility(GONE);
    }

    /** Shows the tip under a countdown from 3; a running countdown starts over. */
    public void start(String tip) {
        removeCallbacks(tick);
        this.tip = tip == null ? "" : tip;
        remaining = COUNT_FROM;
        render();
        setVisibility(VISIBLE);
        postDelayed(tick, TICK_MS);
    }

    /** Stops the countdown and hides the view. */
    public void cancle() {
        stop();
    }

    private void stop() {
        removeCallbacks(tick);
        remaining = 0;
        setVisibility(GONE);
    }

    private void render() {
        setText(tip.length() == 0 ? String.valueOf(remaining) : remaining + "\n" + tip);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
