/*
 * Replacement for the AlivcCommon utility module's FileUtils (com.aliyun.svideo.common), which is
 * not in the source tree: saves bitmaps as JPEG files, hands files to the media scanner, reports
 * free external storage, and names / removes the live-screenshot files in the app's cache.
 */
package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String SCREEN_CAPTURE_DIR = "screen_capture";

    private FileUtils() {
    }

    /**
     * Writes the bitmap as a JPEG into the shared Pictures folder (the app's own external Pictures
     * folder when that one is not writable) and returns its path, or null when it could not be
     * written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File saved = writeJpeg(bitmap, new File(shared, name));
        if (saved == null) {
            Context app = appContext();
            File own = app != null ? app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
            if (own == null && app != null) {
                own = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            if (own != null) {
                saved = writeJpeg(bitmap, new File(own, name));
            }
        }
        return saved != null ? saved.getAbsolutePath() : null;
    }

    /** Asks the media scanner to index the file so galleries and the media store see it. */
    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** Free bytes on external storage (on internal storage when no external one is mounted). */
    public static long getSdcardAvailableSize() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            return new StatFs(root.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * A new file path for one live screenshot, in the app's cache (external when there is one),
     * with its folder already made. The file itself is not created.
     */
    public static String getScreenCapturePath() {
        File dir = new File(cacheRoot(), SCREEN_CAPTURE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return new File(dir, "capture_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Deletes a screenshot file made at a path from getScreenCapturePath(). */
    public static void cleanScreenCapturePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile() && !file.delete()) {
            Log.w(TAG, "cannot delete " + path);
        }
    }

    private static File writeJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            return file;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot write " + file, e);
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File cacheRoot() {
        Context app = appContext();
        if (app != null) {
            File external = app.getExternalCacheDir();
            return external != null ? external : app.getCacheDir();
        }
        return new File(Environment.getExternalStorageDirectory(), "Android/cache");
    }

    /** The running Application, found without a Context argument (these helpers take none). */
    private static Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
