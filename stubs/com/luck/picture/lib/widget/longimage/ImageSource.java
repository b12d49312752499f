/*
 * Stand-in for PictureSelector 2.x's longimage.ImageSource (com.luck.picture.lib), which the registry
 * does not serve in the API this app uses: the image a SubsamplingScaleImageView shows; here an
 * already decoded bitmap.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {
    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A bitmap the caller keeps ownership of (the view never recycles it). */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap);
    }
}
