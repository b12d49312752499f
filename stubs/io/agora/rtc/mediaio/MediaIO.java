/*
 * Stand-in for Agora RTC 3.x's io.agora.rtc.mediaio.MediaIO: buffer-type and pixel-format constants
 * of custom video sinks (only those the app sets).
 */
package io.agora.rtc.mediaio;

public class MediaIO {
    public enum BufferType {
        BYTE_ARRAY
    }

    public enum PixelFormat {
        I420
    }
}
