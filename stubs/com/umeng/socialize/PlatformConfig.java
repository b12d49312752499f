/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): the app's keys for each platform.
 * Here it records them; a platform whose keys were never set is not set up, so signing in with it
 * or sharing to it fails.
 */
package com.umeng.socialize;

import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {

    static final String WEIXIN = "weixin";
    static final String QQ = "qq";

    private static final ConcurrentHashMap<String, String[]> KEYS = new ConcurrentHashMap<>();

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(WEIXIN, new String[] {appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(QQ, new String[] {appId, appKey});
    }

    static boolean isConfigured(String family) {
        String[] k = family == null ? null : KEYS.get(family);
        return k != null && k[0] != null && !k[0].isEmpty();
    }
}
