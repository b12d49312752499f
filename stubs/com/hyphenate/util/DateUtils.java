/*
 * Stand-in for the Hyphenate chat SDK's DateUtils (com.hyphenate.util): the short time label shown on
 * conversation rows: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year,
 * "yyyy年M月d日 HH:mm" before that (device time zone).
 */
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTimestampString(Date messageDate) {
        if (messageDate == null) {
            return "";
        }
        Calendar message = Calendar.getInstance();
        message.setTime(messageDate);
        Calendar today = Calendar.getInstance();
        String pattern;
        if (sameDay(message, today)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(message, yesterday)) {
                pattern = "昨天 HH:mm";
            } else if (message.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
