/*
 * Stand-in for Umeng share's ShareAction (com.umeng.socialize): shares a web link to a platform.
 * Here share() answers on the main looper: onStart, then onError when the platform's keys were not
 * set in PlatformConfig, its app is not installed (umeng.<family>.installed, see UMShareAPI) or
 * there is nothing to share; otherwise the share is handed over (recorded in LocalShareOutbox)
 * and onResult follows.
 */
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMWeb w = web;
        final UMShareListener l = listener;
        if (p == null) {
            return;
        }
        final String failure;
        if (!PlatformConfig.isConfigured(UMShareAPI.family(p))) {
            failure = "platform not set up: no keys in PlatformConfig for " + p;
        } else if (!UMShareAPI.installed(p)) {
            failure = "没有安装应用 (" + p + " app not installed)";
        } else if (w == null || w.toUrl() == null || w.toUrl().isEmpty()) {
            failure = "nothing to share";
        } else {
            failure = null;
            LocalShareOutbox.record(p, w.toUrl(), w.getTitle(), w.getDescription());
        }
        if (l == null) {
            return;
        }
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                if (failure != null) {
                    l.onError(p, new Throwable(failure));
                } else {
                    l.onResult(p);
                }
            }
        });
    }
}
