package com.taltaza.taltaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.taltaza.taltaza.R;

/**
 * A city shown in small gray type behind a location pin, e.g. "📍 杭州". A null city shows the
 * pin alone.
 */
public class LocationGaryView extends AppCompatTextView {

    private static final String PIN = "\uD83D\uDCCD";

    public LocationGaryView(Context context) {
        this(context, null);
    }

    public LocationGaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        setTextColor(ContextCompat.getColor(context, R.color.gary_9b));
        setLocation(null);
    }

    public void setLocation(String city) {
        setText(city == null ? PIN : PIN + " " + city);
    }
}
