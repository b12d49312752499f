/*
 * Replacement for the AlivcCommon utility module's DateTimeUtils (com.aliyun.svideo.common), which
 * is not in the source tree: date formatting, age from a birth date, and clock strings for
 * millisecond durations.
 */
package com.aliyun.svideo.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    /** The date in the given SimpleDateFormat pattern ("" for a null date). */
    public static String getTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Age in whole years on today's date; 0 for a null or future birth date. */
    public static int getPersonIntAgeByBirthDate(Date birthDate) {
        if (birthDate == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** A running clock: "HH:mm:ss" from one hour on, "mm:ss" below (negative counts as 0). */
    public static String formatMillSecondClock(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A countdown: whole minutes and seconds, "mm:ss" (minutes not wrapped at the hour). */
    public static String formatMs(long ms) {
        long totalSeconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
