package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.taltaza.taltaza.R;

/**
 * The location chip of the release screens. It shows the city the post will carry, or a prompt
 * while there is none; the screen sets a click listener on it to ask for the location again.
 */
public class ReleaseLocationView extends AppCompatTextView {

    private static final String PIN = "\uD83D\uDCCD ";
    private static final String PROMPT = "你在哪里？";

    private String city;

    public ReleaseLocationView(Context context) {
        this(context, null);
    }

    public ReleaseLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        int h = SizeUtils.dp2px(10f);
        int v = SizeUtils.dp2px(4f);
        setPadding(h, v, h, v);
        setBackgroundResource(R.drawable.round_bg_fff1f0f0_4);
        setLocation(null);
    }

    /**
     * A null or empty city clears the location and shows the prompt.
     */
    public void setLocation(String city) {
        this.city = TextUtils.isEmpty(city) ? null : city;
        if (this.city == null) {
            setText(PIN + PROMPT);
            setTextColor(ContextCompat.getColor(getContext(), R.color.gary_9b));
        } else {
            setText(PIN + this.city);
            setTextColor(Color.parseColor("#FF333333"));
        }
    }

    /**
     * The city last set, or null when there is none.
     */
    public String getCity() {
        return city;
    }
}
