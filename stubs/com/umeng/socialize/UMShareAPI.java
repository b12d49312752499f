/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which the registry does not serve
 * and which needs the WeChat/QQ apps and Umeng's cloud. Here the platform accounts come from
 * system properties, per platform family ("weixin" for WEIXIN / WEIXIN_CIRCLE, "qq" for QQ / QZONE,
 * "sina" for SINA):
 *   umeng.<family>.installed     "true" when the platform's app counts as installed (default false)
 *   umeng.<family>.unionid, umeng.<family>.openid, umeng.<family>.access_token,
 *   umeng.<family>.name, umeng.<family>.iconurl     the account signed in to that app
 * doOauthVerify / getPlatformInfo answer on the main looper: onStart, then
 *   - onError when the platform's keys were not set in PlatformConfig, its app is not installed,
 *     or no account (unionid or openid) is set;
 *   - otherwise onComplete(platform, 0 or 2, map) with uid, unionid, openid, access_token,
 *     accessToken, name, screen_name, iconurl, profile_image_url ("" for unset values), and the
 *     platform counts as authorised until deleteOauth (onComplete(platform, 1, empty map)).
 * Shares go through ShareAction (see there).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Set<SHARE_MEDIA> authorized =
            Collections.newSetFromMap(new ConcurrentHashMap<SHARE_MEDIA, Boolean>());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed(platform);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return platform != null && authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (platform != null) {
            authorized.remove(platform);
        }
        if (listener == null || platform == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Nothing is waiting for another app's answer here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null || platform == null) {
            return;
        }
        final String family = family(platform);
        final String failure;
        final Map<String, String> data = new HashMap<>();
        if (!PlatformConfig.isConfigured(family)) {
            failure = "platform not set up: no keys in PlatformConfig for " + platform;
        } else if (!installed(platform)) {
            failure = "没有安装应用 (" + platform + " app not installed)";
        } else {
            String unionid = setting(family, "unionid");
            String openid = setting(family, "openid");
            if (unionid.isEmpty() && openid.isEmpty()) {
                failure = "授权失败 (no " + family + " account set)";
            } else {
                failure = null;
                String token = setting(family, "access_token");
                String name = setting(family, "name");
                String icon = setting(family, "iconurl");
                data.put("uid", unionid.isEmpty() ? openid : unionid);
                data.put("unionid", unionid);
                data.put("openid", openid);
                data.put("access_token", token);
                data.put("accessToken", token);
                data.put("name", name);
                data.put("screen_name", name);
                data.put("iconurl", icon);
                data.put("profile_image_url", icon);
                authorized.add(platform);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (failure != null) {
                    listener.onError(platform, action, new Throwable(failure));
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }

    // ---- shared with ShareAction ----

    static String family(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return PlatformConfig.WEIXIN;
            case QQ:
            case QZONE:
                return PlatformConfig.QQ;
            default:
                return platform.name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    static boolean installed(SHARE_MEDIA platform) {
        return platform != null && Boolean.parseBoolean(setting(family(platform), "installed"));
    }

    static String setting(String family, String name) {
        String v = System.getProperty("umeng." + family + "." + name);
        return v == null ? "" : v.trim();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
