/*
 * Stand-in for the Agora capture kit's VideoCaptureFormat: size, frame rate and pixel format of the
 * captured frames (the camera stand-in makes NV21).
 */
package io.agora.kit.media.capture;

public class VideoCaptureFormat {
    /** android.graphics.ImageFormat.NV21 */
    public static final int PIXEL_FORMAT_NV21 = 17;

    private final int width;
    private final int height;
    private final int fps;
    private final int pixelFormat;

    public VideoCaptureFormat(int width, int height, int fps, int pixelFormat) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.pixelFormat = pixelFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFramerate() {
        return fps;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }
}
