/*
 * Stand-in for PictureSelector 2.x's ImageEngine (com.luck.picture.lib), which the registry does not
 * serve in the API this app uses: the image loader the picker (grid thumbnails) and the external
 * preview (full images) draw with.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    /** A full-size image, for the preview. */
    void loadImage(Context context, String url, ImageView imageView);

    /** A thumbnail for a grid cell (a video's first frame for a video). */
    void loadGridImage(Context context, String url, ImageView imageView);
}
