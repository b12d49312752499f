/*
 * Replacement for the AlivcCommon utility module's image MediaUtils (com.aliyun.svideo.common),
 * which is not in the source tree: a video file's length read with MediaMetadataRetriever, and the
 * extension of a path or URL.
 */
package com.aliyun.svideo.common.utils.image;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** Length of the video in milliseconds, 0 when it cannot be read. */
    public static int getVideoDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : (int) Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The extension of the last path segment, with its dot (".jpg"); query and fragment ignored;
     * "" when there is none.
     */
    public static String getUrlEndType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot) : "";
    }
}
