/*
 * Replacement for the AlivcCommon utility module's ImageLoaderOptions (com.aliyun.svideo.common),
 * which is not in the source tree: the settings of one ImageLoaderImpl request (decode as bitmap,
 * placeholder, error image, thumbnail fraction, target size).
 */
package com.aliyun.svideo.common.utils.image;

public class ImageLoaderOptions {
    final boolean asBitmap;
    final int placeholderId;
    final int errorId;
    final float thumbnail;
    final int overrideWidth;
    final int overrideHeight;

    private ImageLoaderOptions(Builder builder) {
        asBitmap = builder.asBitmap;
        placeholderId = builder.placeholderId;
        errorId = builder.errorId;
        thumbnail = builder.thumbnail;
        overrideWidth = builder.overrideWidth;
        overrideHeight = builder.overrideHeight;
    }

    public static class Builder {
        private boolean asBitmap;
        private int placeholderId;
        private int errorId;
        private float thumbnail;
        private int overrideWidth;
        private int overrideHeight;

        public Builder() {
        }

        /** Deliver a Bitmap (to listeners and targets) instead of a Drawable. */
        public Builder asBitmap() {
            asBitmap = true;
            return this;
        }

        public Builder placeholder(int resId) {
            placeholderId = resId;
            return this;
        }

        public Builder error(int resId) {
            errorId = resId;
            return this;
        }

        /** Show a copy at this fraction of the size first (0 or less: none). */
        public Builder thumbnail(float sizeMultiplier) {
            thumbnail = sizeMultiplier;
            return this;
        }

        public Builder override(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
