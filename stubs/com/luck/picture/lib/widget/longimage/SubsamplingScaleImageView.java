/*
 * Stand-in for PictureSelector 2.x's longimage.SubsamplingScaleImageView (com.luck.picture.lib),
 * which the registry does not serve in the API this app uses: shows a (long) bitmap at its minimum
 * scale (centre-inside, or centre-crop so a tall image fills the width and scrolls), with panning,
 * pinch zoom, animated double-tap zoom and plain clicks. It draws the whole bitmap, untiled.
 */
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

public class SubsamplingScaleImageView extends View {
    /** Minimum scale: the whole image fits in the view (the default). */
    private static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** Minimum scale: the image covers the view. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    /** Double-tap zoom brings the tapped point to the view's centre (the only mode here). */
    public static final int ZOOM_FOCUS_CENTER = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private Bitmap bitmap;
    private ImageViewState pendingState;
    /** 0 until laid out with an image. */
    private float scale;
    private float translateX;
    private float translateY;
    private boolean quickScaleEnabled = true;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private ValueAnimator animator;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDoubleTapZoomDpi(160);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (bitmap == null || scale == 0 || !zoomEnabled || !quickScaleEnabled) {
                    return false;
                }
                float min = minScale();
                float zoomed = Math.min(Math.max(doubleTapZoomScale, min), Math.max(maxScale, min));
                float target = scale < zoomed * 0.9f ? zoomed : min;
                animateZoom(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (bitmap == null || scale == 0 || !panEnabled) {
                    return false;
                }
                translateX -= distanceX;
                translateY -= distanceY;
                fitToBounds();
                invalidate();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (bitmap == null || scale == 0 || !zoomEnabled) {
                    return false;
                }
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(ImageSource imageSource, ImageViewState state) {
        if (imageSource == null) {
            throw new NullPointerException("imageSource must not be null");
        }
        cancelAnimation();
        bitmap = imageSource.bitmap;
        pendingState = state;
        scale = 0;
        requestLayout();
        invalidate();
    }

    public void setQuickScaleEnabled(boolean enabled) {
        quickScaleEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setDoubleTapZoomDuration(int durationMs) {
        doubleTapZoomDuration = Math.max(0, durationMs);
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        if (scale != 0) {
            fitToBounds();
            invalidate();
        }
    }

    /** ZOOM_FOCUS_CENTER is the only style here. */
    public void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
    }

    /** Double-tap zooms to the scale that shows the image at this density (capped at the maximum scale). */
    public void setDoubleTapZoomDpi(int dpi) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float averageDpi = (metrics.xdpi + metrics.ydpi) / 2;
        doubleTapZoomScale = dpi > 0 && averageDpi > 0 ? averageDpi / dpi : 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldh > 0 && scale != 0) {
            fitToBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (scale == 0) {
            initialise();
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        boolean handled = gestures.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null && scale != 0) {
            parent.requestDisallowInterceptTouchEvent(scale > minScale() * 1.01f || scaler.isInProgress());
        }
        return handled || scaler.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    private void initialise() {
        float min = minScale();
        ImageViewState state = pendingState;
        pendingState = null;
        scale = state != null && state.scale > 0 ? state.scale : min;
        float centerX = state != null ? state.centerX : bitmap.getWidth() / 2f;
        float centerY = state != null ? state.centerY : bitmap.getHeight() / 2f;
        translateX = getWidth() / 2f - centerX * scale;
        translateY = getHeight() / 2f - centerY * scale;
        fitToBounds();
    }

    private float minScale() {
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float min = minScale();
        target = Math.max(min, Math.min(Math.max(maxScale, min), target));
        // Keep the source point under the focus where it is.
        translateX = focusX - (focusX - translateX) * target / scale;
        translateY = focusY - (focusY - translateY) * target / scale;
        scale = target;
        fitToBounds();
        invalidate();
    }

    private void animateZoom(final float target, float tapX, float tapY) {
        cancelAnimation();
        final float sourceX = (tapX - translateX) / scale;
        final float sourceY = (tapY - translateY) / scale;
        final float from = scale;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(doubleTapZoomDuration);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            scale = from + (target - from) * fraction;
            // ZOOM_FOCUS_CENTER: the tapped point travels to the centre as the zoom runs.
            float screenX = tapX + (getWidth() / 2f - tapX) * fraction;
            float screenY = tapY + (getHeight() / 2f - tapY) * fraction;
            translateX = screenX - sourceX * scale;
            translateY = screenY - sourceY * scale;
            fitToBounds();
            invalidate();
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** Clamps the scale, then keeps the image covering the view on each axis (centred where smaller). */
    private void fitToBounds() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float min = minScale();
        scale = Math.max(min, Math.min(Math.max(maxScale, min), scale));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        translateX = width <= getWidth() ? (getWidth() - width) / 2
                : Math.max(getWidth() - width, Math.min(0, translateX));
        translateY = height <= getHeight() ? (getHeight() - height) / 2
                : Math.max(getHeight() - height, Math.min(0, translateY));
    }
}
