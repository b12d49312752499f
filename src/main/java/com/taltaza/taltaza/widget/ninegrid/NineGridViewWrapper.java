package com.taltaza.taltaza.widget.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One cell of a NineGridView: a centre-cropped image that, for a video, draws a play mark (a
 * white triangle in a dark circle) over its middle.
 */
public class NineGridViewWrapper extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private boolean showVideoIcon;

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        circlePaint.setColor(Color.parseColor("#80000000"));
        trianglePaint.setColor(Color.WHITE);
    }

    public void setShowVideoIcon(boolean showVideoIcon) {
        if (this.showVideoIcon != showVideoIcon) {
            this.showVideoIcon = showVideoIcon;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showVideoIcon) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        float side = radius * 0.9f;
        triangle.reset();
        triangle.moveTo(cx - side * 0.4f, cy - side / 2f);
        triangle.lineTo(cx - side * 0.4f, cy + side / 2f);
        triangle.lineTo(cx + side * 0.6f, cy);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);
    }
}
