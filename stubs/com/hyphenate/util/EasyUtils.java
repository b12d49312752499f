/*
 * Stand-in for the Hyphenate chat SDK's EasyUtils (com.hyphenate.util): whether this app's process is
 * the foreground process, as ActivityManager reports it (Robolectric: ShadowActivityManager.setProcesses).
 */
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class EasyUtils {

    public static boolean isAppRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            boolean ours = process.pid == Process.myPid() || packageName.equals(process.processName);
            if (ours) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
