/*
 * Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which the registry does not
 * serve. This is a renderer stand-in: the animation is not fetched or decoded (nothing is drawn);
 * decodeFromURL reports completion on the main thread with an entity naming the URL.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        if (url == null) {
            MAIN.post(callback::onError);
            return;
        }
        final SVGAVideoEntity entity = new SVGAVideoEntity(url.toString());
        MAIN.post(() -> callback.onComplete(entity));
    }
}
