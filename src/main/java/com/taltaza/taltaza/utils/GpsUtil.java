/*
 * Reports whether system location services are switched on, and opens the system location settings
 * screen.
 */
package com.taltaza.taltaza.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 用于获取手机的GPS开关状态信息，以及根据相应的GPS开关状态提示跳转
 */
public class GpsUtil {

    public final static boolean isOPen(final Context context) {
        // A null context is reported as enabled rather than failing.
        if (context == null) {
            return true;
        }
        // 判断定位服务是否开启
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 跳转到系统定位设置页面
     */
    public static void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; a non-Activity
        // context can make startActivity throw.
        context.startActivity(GPSIntent);
    }
}
