/*
 * Defines the storage path prefix for each kind of uploaded file, such as avatars, album photos,
 * real-name auth, live screenshots, covers and post media, with a description for each; getByCode
 * resolves a prefix string back to its constant.
 */
package com.taltaza.taltaza.enums;

public enum UploadFilePrefixEnum {
    USER_AVATAR("user/avatar","用户头像"),
    USER_LIVE_IMAGE("user/photos", "相册"),
    USER_LIVE_VIDEO("user/video_show", "用户或主播视频 视频秀"),
    REAL_AUTH("real/auth", "真实认证"),
    LIVE_SCREENSHOT("live/screenshot", "用户直播截图"),
    LIVE_COVER("live/cover", "用户直播间封面"),
    TALK_VOICE("talk/voice", "说说音频"),
    TALK_VIDEO("talk/video", "说说视频"),
    TALK_PIC("talk/pic", "说说图片"),

    ;

    private String msg;
    private String keyPrefix;

    private String callBackUrl;

    UploadFilePrefixEnum(String keyPrefix, String msg) {
        this.msg = msg;
        this.keyPrefix = keyPrefix;
    }


    /**
     * Looks up by the path prefix, not by the constant's name, so "user/avatar" gives USER_AVATAR
     * while "USER_AVATAR" gives null; any unmatched string returns null.
     */
    public static UploadFilePrefixEnum getByCode(String key) {
        for (UploadFilePrefixEnum w : UploadFilePrefixEnum.values()) {
            if (w.getKeyPrefix().equals( key)) {
                return w;
            }
        }
        return null;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public String getMsg() {
        return msg;
    }

    UploadFilePrefixEnum(String keyPrefix, String msg, String callBackUrl) {
        this.msg = msg;
        this.keyPrefix = keyPrefix;
        this.callBackUrl = callBackUrl;
    }
}
