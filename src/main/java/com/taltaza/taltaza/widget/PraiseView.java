package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A heart with the praise count: a filled red heart when the user has praised (arePraise 1), an
 * outlined gray heart otherwise.
 */
public class PraiseView extends AppCompatTextView {

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        int p = SizeUtils.dp2px(4f);
        setPadding(p, p, p, p);
        setPraise(0, 0);
    }

    public void setPraise(int arePraise, int praiseTotal) {
        boolean praised = arePraise == 1;
        setTextColor(Color.parseColor(praised ? "#FF306C" : "#FF9B9B9B"));
        setText((praised ? "\u2665 " : "\u2661 ") + praiseTotal);
        setSelected(praised);
    }
}
