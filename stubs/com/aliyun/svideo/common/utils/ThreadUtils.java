/*
 * Replacement for the AlivcCommon utility module's ThreadUtils (com.aliyun.svideo.common), which is
 * not in the source tree: runs a task on the main thread, at once when already there, else posted
 * to the main looper.
 */
package com.aliyun.svideo.common.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static volatile Handler mainHandler;

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        Handler handler = mainHandler;
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler = handler;
        }
        handler.post(runnable);
    }
}
