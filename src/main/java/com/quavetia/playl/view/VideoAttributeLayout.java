/*
 * Centre overlay that shows an icon, a progress bar and an optional time label, then hides itself
 * after a delay. Each show call cancels the pending hide and posts a new one. While updates keep
 * arriving the overlay stays visible, and it disappears duration milliseconds after the last one.
 */
package com.quavetia.playl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavetia.playl.R;

/**
 * 描述：中间视频属性
 */
public class VideoAttributeLayout extends RelativeLayout {
    private HideRunnable mHideRunnable;
    private ImageView mIvCenter;
    private ProgressBar mPb;
    private TextView mTvTime;
    /**
     * Hide delay in milliseconds passed to postDelayed; the default is 100.
     */
    private int duration = 100;

    public VideoAttributeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoAttributeLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_play_attr, this);

        mIvCenter = findViewById(R.id.iv_center);
        mPb = findViewById(R.id.pb);
        mTvTime = findViewById(R.id.tv_time);

        mHideRunnable = new HideRunnable();
        // Starts hidden until the first show call.
        setVisibility(View.GONE);
    }


    // 显示并带时间文字, 延时后自动隐藏
    public void showWithTime() {
        mTvTime.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // Cancelling first restarts the timer instead of stacking hides, so an earlier runnable
        // cannot hide the overlay while a gesture is still updating it.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, duration);
    }

    // 显示但不带时间文字, 延时后自动隐藏
    public void showWithoutTime() {
        mTvTime.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImageResource(int resource){
        mIvCenter.setImageResource(resource);
    }

    public void setProgress(int progress){
        mPb.setProgress(progress);
    }

    public void setTvTime(String timeText){
        mTvTime.setText(timeText);
    }

    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    }
}
