/*
 * Stand-in for PictureSelector 2.x's longimage.ImageViewState (com.luck.picture.lib), which the
 * registry does not serve in the API this app uses: the scale and the source point at the view's
 * centre a SubsamplingScaleImageView opens with (scale 0 or less: its minimum scale).
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final float scale;
    final float centerX;
    final float centerY;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center != null ? center.x : 0f;
        this.centerY = center != null ? center.y : 0f;
        this.orientation = orientation;
    }
}
