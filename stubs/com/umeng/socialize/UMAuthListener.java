/*
 * Stand-in for Umeng share's UMAuthListener (com.umeng.socialize): result of a sign-in, a profile
 * request or a sign-out. action: 0 authorize, 1 delete authorization, 2 get profile.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
