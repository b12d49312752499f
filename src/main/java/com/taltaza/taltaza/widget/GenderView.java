package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A small rounded badge with the gender sign and the age, e.g. "♀ 22" on pink or "♂ 25" on
 * blue. Gender 0 is female and any other value male, as in the rest of the app (MonkeyShitAdapter
 * shows the girl icon for 0 only).
 */
public class GenderView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public GenderView(Context context) {
        this(context, null);
    }

    public GenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        setSingleLine(true);
        int h = SizeUtils.dp2px(5f);
        int v = SizeUtils.dp2px(1f);
        setPadding(h, v, h, v);
        background.setCornerRadius(SizeUtils.dp2px(8f));
        setBackground(background);
        setGender(0, 0);
    }

    /**
     * An age of 0 or less shows the sign alone.
     */
    public void setGender(int gender, int age) {
        boolean female = gender == 0;
        background.setColor(Color.parseColor(female ? "#FF6FA3" : "#5AA9FF"));
        String sign = female ? "\u2640" : "\u2642";
        setText(age > 0 ? sign + " " + age : sign);
    }
}
