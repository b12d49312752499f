package com.taltaza.taltaza.utils.qr_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves what an ImageView shows (a QR code) as a JPEG in the device's Pictures folder. */
public class RxQrUtils {

    private RxQrUtils() {
    }

    /**
     * Writes the image to Pictures/qr_&lt;time&gt;.jpg and reports the file's path, or the failure
     * (no image, or the file could not be written). Runs on the calling thread.
     */
    public static void saveImage(Context context, ImageView imageView, OnSaveImp onSave) {
        Bitmap bitmap = bitmapOf(imageView.getDrawable());
        if (bitmap == null) {
            onSave.onSaveFaile();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "qr_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("cannot encode the image");
                }
            }
        } catch (IOException e) {
            onSave.onSaveFaile();
            return;
        }
        onSave.onSaveSuc(file.getAbsolutePath());
    }

    /** The drawable as a bitmap on white (JPEG has no transparency); null for no drawable. */
    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The outcome of {@link #saveImage}. */
    public interface OnSaveImp {
        void onSaveSuc(String path);

        void onSaveFaile();
    }
}
