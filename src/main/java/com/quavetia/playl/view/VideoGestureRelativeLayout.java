package com.quavetia.playl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that turns touches into player gestures for its {@link VideoGestureListener}:
 * <ul>
 * <li>every touch: {@code onDown} and {@code onGestureStartEvent} when the finger goes down,
 * {@code onGestureEndEvent} when it is lifted (or the touch is cancelled);</li>
 * <li>a scroll is classified once, by its first movement: mostly horizontal is a seek
 * ({@code onSeekScroll} for each move, {@code onSeekEnd} when lifted); mostly vertical is
 * brightness on the left half of the view and volume on the right half.</li>
 * </ul>
 */
public class VideoGestureRelativeLayout extends RelativeLayout {

    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int SEEK = 3;

    private final GestureDetector gestureDetector;
    private VideoGestureListener videoGestureListener;
    private int scrollMode = NONE;

    public VideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollMode = NONE;
                if (videoGestureListener != null) {
                    videoGestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) {
                    return false;
                }
                if (scrollMode == NONE) {
                    // GestureDetector reports a scroll only past the touch slop, so the movement
                    // so far already shows the direction.
                    float dx = Math.abs(e2.getX() - e1.getX());
                    float dy = Math.abs(e2.getY() - e1.getY());
                    if (dx > dy) {
                        scrollMode = SEEK;
                    } else {
                        scrollMode = e1.getX() < getWidth() / 2f ? BRIGHTNESS : VOLUME;
                    }
                }
                if (videoGestureListener != null) {
                    switch (scrollMode) {
                        case SEEK:
                            videoGestureListener.onSeekScroll(e1, e2, distanceX, distanceY);
                            break;
                        case BRIGHTNESS:
                            videoGestureListener.onBrightnessScroll(e1, e2, distanceX, distanceY);
                            break;
                        case VOLUME:
                            videoGestureListener.onVolumeScroll(e1, e2, distanceX, distanceY);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        this.videoGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (videoGestureListener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                videoGestureListener.onGestureStartEvent(event);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (scrollMode == SEEK) {
                    videoGestureListener.onSeekEnd(event);
                }
                videoGestureListener.onGestureEndEvent(event);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollMode = NONE;
        }
        return true;
    }

    /** What the layout reports; see the class comment for when each is called. */
    public interface VideoGestureListener {
        void onDown(MotionEvent e);

        void onGestureStartEvent(MotionEvent e);

        void onGestureEndEvent(MotionEvent e);

        void onBrightnessScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onSeekScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onSeekEnd(MotionEvent e);
    }
}
