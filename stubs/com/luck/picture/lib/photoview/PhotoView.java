/*
 * Stand-in for PictureSelector 2.x's bundled PhotoView (com.luck.picture.lib), which the registry
 * does not serve in the API this app uses: an ImageView showing its image fitted to the view, with
 * pinch and double-tap zoom, dragging while zoomed, and single taps reported to an OnViewTapListener.
 */
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix baseMatrix;
    private Matrix zoomMatrix;
    private float zoom = 1f;
    private OnViewTapListener viewTapListener;
    private GestureDetector gestures;
    private ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((zoom > 1.01f ? 1f : DOUBLE_TAP_SCALE) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom <= 1.01f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        resetMatrix();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** The view always scales through its own matrix (the image fitted and centred at zoom 1). */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // While zoomed the drag moves the image, not the pager around it.
            parent.requestDisallowInterceptTouchEvent(zoom > 1.01f || scaler.isInProgress());
        }
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        factor = target / zoom;
        zoom = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private void resetMatrix() {
        if (baseMatrix == null) {
            return; // called from the super constructor
        }
        zoom = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && vw > 0 && vh > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the zoomed image covering the view (or centred where it is smaller) and shows it. */
    private void apply() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            m.mapRect(rect);
            float vw = getWidth() - getPaddingLeft() - getPaddingRight();
            float vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            zoomMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }
}
