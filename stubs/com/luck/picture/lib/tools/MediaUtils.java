/*
 * Stand-in for PictureSelector 2.x's tools.MediaUtils (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: tells a long (tall, narrow) image, which is shown scrollable.
 */
package com.luck.picture.lib.tools;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** True when the image is more than three times as tall as it is wide. */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > 0 && height > width * 3;
    }
}
