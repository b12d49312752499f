/*
 * Replacement for the AlivcCommon utility module's FastClickUtil (com.aliyun.svideo.common), which
 * is not in the source tree: a click guard. A click within INTERVAL_MS of the last accepted one is
 * refused (isFastClick() answers true); accepted clicks restart the window.
 */
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public final class FastClickUtil {
    private static final long INTERVAL_MS = 500;
    private static final Object LOCK = new Object();
    private static boolean clicked;
    private static long lastClickTime;

    private FastClickUtil() {
    }

    /** True when this click comes within the interval of the last accepted click (refuse it). */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        synchronized (LOCK) {
            // A clock that went backwards (a new process or test) starts a fresh window.
            if (clicked && now >= lastClickTime && now - lastClickTime < INTERVAL_MS) {
                return true;
            }
            clicked = true;
            lastClickTime = now;
            return false;
        }
    }
}
