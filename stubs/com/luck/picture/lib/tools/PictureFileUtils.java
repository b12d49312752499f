/*
 * Stand-in for PictureSelector 2.x's PictureFileUtils (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: turns a file: or content: URI into a readable file path (the
 * media store's file path when it has one, else a copy in the app's cache).
 */
package com.luck.picture.lib.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PictureFileUtils {
    private static final String TAG = "PictureFileUtils";

    private PictureFileUtils() {
    }

    /** A file path for the URI, or null when it names nothing readable. */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String data = queryString(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
            return data;
        }
        return copyToCache(context, uri);
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query " + uri, e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "media";
        }
        File dir = new File(context.getCacheDir(), "picture_copies");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            target.delete();
            return null;
        }
    }
}
