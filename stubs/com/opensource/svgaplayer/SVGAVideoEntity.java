/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), which the registry does not
 * serve: the parsed animation handed from SVGAParser to SVGAImageView. Nothing is decoded here, so
 * it only remembers where it came from and has no frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final String source;
    final int fps = 20;
    final int frames = 0;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    /** One loop's length in milliseconds. */
    long loopDurationMillis() {
        return frames * 1000L / fps;
    }
}
