/*
 * Stand-in for Bugly's CrashReport (com.tencent.bugly.crashreport): the served artifact loads a
 * native library and uploads to Bugly's cloud. Here initCrashReport installs an uncaught-exception
 * handler that appends a text report (time, app id, thread, stack trace) to
 * <app files dir>/bugly/crashes.log, then hands the exception on to the previous handler.
 * Nothing is uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReport {

    private static volatile boolean installed;
    private static volatile Context appContext;
    private static volatile String appId;
    private static volatile boolean debug;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String id, boolean isDebug) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
        appId = id;
        debug = isDebug;
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                try {
                    save(thread, error);
                } catch (Throwable ignored) {
                    // a failing report must not hide the crash itself
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    private static void save(Thread thread, Throwable error) throws Exception {
        Context context = appContext;
        if (context == null) {
            // initCrashReport may run from attachBaseContext, before an application context exists
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        }
        if (context == null || context.getFilesDir() == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "bugly");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crashes.log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                PrintWriter pw = new PrintWriter(out)) {
            pw.println("---- crash " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date()));
            pw.println("app id: " + appId);
            pw.println("thread: " + thread.getName() + " (" + thread.getId() + ")");
            error.printStackTrace(pw);
            pw.println();
        }
        if (debug) {
            Log.e("CrashReport", "crash saved to " + file, error);
        }
    }
}
