package com.taltaza.taltaza.enums;

/**
 * 通话类型: LiveModel.liveType, also carried in the RTM invitation JSON. 0 video and 1 voice
 * match the raw values the screens compare liveType with.
 */
public enum LiveTypeEnum {

    VIDEO(0), // 视频
    VOICE(1), // 语音
    PK(2),    // PK 连线
    ;
    private int code;

    LiveTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
