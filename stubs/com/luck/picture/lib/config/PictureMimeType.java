/*
 * Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: the chooser's media kinds and tests on MIME types and paths.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** The media kind of a MIME type: ofVideo() for video/..., 3 for audio/..., else ofImage(). */
    public static int getMimeType(String mimeType) {
        if (mimeType != null) {
            if (mimeType.startsWith("video")) {
                return ofVideo();
            }
            if (mimeType.startsWith("audio")) {
                return 3;
            }
        }
        return ofImage();
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /** True for a content:// URI string. */
    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }
}
