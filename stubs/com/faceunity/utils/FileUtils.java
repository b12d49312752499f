/*
 * Stand-in for the FaceUnity demo module's FileUtils.saveTempBitmap: writes a Bitmap to a file (PNG
 * when the name ends in .png, else JPEG), creating the folder.
 */
package com.faceunity.utils;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    private FileUtils() {
    }

    public static void saveTempBitmap(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null || file == null) {
            throw new IOException("nothing to save");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        boolean png = file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode bitmap");
            }
            out.flush();
        }
    }
}
