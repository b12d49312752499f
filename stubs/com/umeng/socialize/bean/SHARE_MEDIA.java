/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app can sign
 * in with or share to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
