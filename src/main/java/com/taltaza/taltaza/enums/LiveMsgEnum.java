package com.taltaza.taltaza.enums;

/**
 * 直播间消息类型: the msgType of a LiveMsgModel sent over the RTM channel, so every client must
 * use the same codes. 0 (an unset msgType) matches none of them.
 */
public enum LiveMsgEnum {

    LIVE_TEXT(1),      // 文字消息
    LIVE_GIFT_TEXT(2), // 礼物消息
    LIVE_JOIN_TEXT(3), // 进入直播间
    ;
    private int code;

    LiveMsgEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
