/*
 * Stand-in for the Hyphenate chat SDK's EMLog (com.hyphenate.util): SDK logging, written to
 * android.util.Log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
