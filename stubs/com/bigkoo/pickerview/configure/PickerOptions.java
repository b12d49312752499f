/*
 * Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure), which the
 * registry does not serve: the settings a TimePickerBuilder hands to the TimePickerView it builds.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int layoutRes;
    public CustomListener customListener;
    /** Which wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public boolean isCenterLabel = true;
    public int dividerColor = 0xFFD5D5D5;
}
