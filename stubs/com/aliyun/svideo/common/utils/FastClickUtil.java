/*
 * Replacement for the AlivcCommon utility module's FastClickUtil (com.aliyun.svideo.common), which
 * is not in the source tree: a click guard. A click within INTERVAL_MS of the last accepted one is
 * refused (isFastClick() answers true); accepted clicks restart the window. The window belongs to
 * the running Application, so a new one (a new process, or a new test) starts without it.
 */
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public final class FastClickUtil {
    private static final long INTERVAL_MS = 500;
    private static final Object LOCK = new Object();
    private static boolean clicked;
    private static long lastClickTime;
    private static Object owner;

    private FastClickUtil() {
    }

    /** True when this click comes within the interval of the last accepted click (refuse it). */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        Object app = currentApplication();
        synchronized (LOCK) {
            if (app != owner) {
                owner = app;
                clicked = false;
            }
            // A clock that went backwards (a new process or test) starts a fresh window.
            if (clicked && now >= lastClickTime && now - lastClickTime < INTERVAL_MS) {
                return true;
            }
            clicked = true;
            lastClickTime = now;
            return false;
        }
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
