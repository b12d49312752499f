/*
 * Provides a pull-to-refresh header for SmartRefreshLayout that shows a Lottie loading animation.
 * Every constructor chains to the three-argument form, which inflates the layout into this view
 * and keeps the animation view. The refresh layout's onStartAnimator call plays the animation, and
 * onFinish pauses it and passes the superclass result back unchanged.
 */
package com.taltaza.taltaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.taltaza.taltaza.R;

public class TaltaZaHeader extends SimpleComponent implements RefreshHeader {
    private LottieAnimationView mAnimationView;

    public TaltaZaHeader(Context context) {
        this(context, null);
    }

    public TaltaZaHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaltaZaHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into this attaches the layout, so the lookup below searches this header's
        // children.
        View rootView = inflater.inflate(R.layout.loading_lottie, this);
        mAnimationView = rootView.findViewById(R.id.loading_lottie);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mAnimationView.pauseAnimation();
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Repeated start calls don't restart an animation that is already running.
        if(!mAnimationView.isAnimating()) {
            mAnimationView.playAnimation();
        }
    }
}
