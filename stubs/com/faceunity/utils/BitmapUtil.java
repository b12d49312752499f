/*
 * Stand-in for the FaceUnity demo module's BitmapUtil.glReadBitmap (read a GL texture back into a
 * Bitmap). The stand-in renderer draws nothing into any texture, so the picture read back is the
 * blank (black) frame of the requested size; it is handed to the listener on the calling thread.
 */
package com.faceunity.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {
    private BitmapUtil() {
    }

    public interface OnReadBitmapListener {
        void onReadBitmapListener(Bitmap bitmap);
    }

    public static void glReadBitmap(int textureId, float[] texMatrix, float[] mvpMatrix, int texWidth, int texHeight,
                                    OnReadBitmapListener listener, boolean isOes) {
        if (listener == null || texWidth <= 0 || texHeight <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        listener.onReadBitmapListener(bitmap);
    }
}
