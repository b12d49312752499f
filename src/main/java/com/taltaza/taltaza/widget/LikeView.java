package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.helper.PreferenceHelper;

/**
 * The follow button of a post's author. areInterested 0 shows "+关注"; 1 shows "已关注"; 2 (each
 * follows the other) shows "相互关注". It is hidden on the logged-in user's own posts.
 */
public class LikeView extends AppCompatTextView {

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        setSingleLine(true);
        int h = SizeUtils.dp2px(10f);
        int v = SizeUtils.dp2px(3f);
        setPadding(h, v, h, v);
        show(0);
    }

    public void setLike(long userId, int areInterested) {
        if (userId == PreferenceHelper.INSTANCE.userId()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        show(areInterested);
    }

    private void show(int areInterested) {
        if (areInterested == 0) {
            setText("+关注");
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.round_guide_ff7d80_19);
        } else {
            setText(areInterested == 2 ? "相互关注" : "已关注");
            setTextColor(Color.parseColor("#FF9B9B9B"));
            setBackgroundResource(R.drawable.oval_border_e5e5e5_19);
        }
    }
}
