/*
 * Test-facing part of the Umeng share stand-in (not an Umeng SDK class): every share that
 * ShareAction handed to a set-up, installed platform, in order, so a test can see what was shared.
 *   List<LocalShareOutbox.Share> shares()   copy of the recorded shares
 *   void clear()
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;

public final class LocalShareOutbox {

    public static final class Share {
        public final SHARE_MEDIA platform;
        public final String url;
        public final String title;
        public final String description;

        Share(SHARE_MEDIA platform, String url, String title, String description) {
            this.platform = platform;
            this.url = url;
            this.title = title;
            this.description = description;
        }

        @Override
        public String toString() {
            return platform + " " + url + " \"" + title + "\"";
        }
    }

    private static final List<Share> SHARES = new ArrayList<>();

    private LocalShareOutbox() {
    }

    public static synchronized List<Share> shares() {
        return new ArrayList<>(SHARES);
    }

    public static synchronized void clear() {
        SHARES.clear();
    }

    static synchronized void record(SHARE_MEDIA platform, String url, String title, String description) {
        SHARES.add(new Share(platform, url, title, description));
    }
}
