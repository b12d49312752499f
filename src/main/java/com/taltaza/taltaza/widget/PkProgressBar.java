package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * The PK score bar of a live room: the left side (this room) in pink and the right side (the
 * opponent) in blue, each as wide as its share of the two scores. With both scores 0 the bar is
 * split in half.
 */
public class PkProgressBar extends View {

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftNum;
    private int rightNum;

    public PkProgressBar(Context context) {
        this(context, null);
    }

    public PkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(Color.parseColor("#FF306C"));
        rightPaint.setColor(Color.parseColor("#3F8CFF"));
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = Math.max(0, leftNum);
        invalidate();
    }

    public void setRightNum(int rightNum) {
        this.rightNum = Math.max(0, rightNum);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(SizeUtils.dp2px(16f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long total = (long) leftNum + rightNum;
        float split = total == 0 ? getWidth() / 2f : getWidth() * (float) leftNum / total;
        canvas.drawRect(0, 0, split, getHeight(), leftPaint);
        canvas.drawRect(split, 0, getWidth(), getHeight(), rightPaint);
    }
}
