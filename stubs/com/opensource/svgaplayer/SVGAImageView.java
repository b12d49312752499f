/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which the registry does not
 * serve. A renderer stand-in: it draws nothing; startAnimation() on a view holding a video item is
 * "animating" for the item's length times loops (0 loops = until stopAnimation), then reports
 * onFinished to its callback.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int loops;
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private boolean animating;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        if (animating) {
            stopAnimation();
        }
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        MAIN.removeCallbacks(finishTask);
        animating = true;
        if (loops > 0) {
            MAIN.postDelayed(finishTask, videoItem.loopDurationMillis() * loops);
        }
    }

    public void stopAnimation() {
        MAIN.removeCallbacks(finishTask);
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
