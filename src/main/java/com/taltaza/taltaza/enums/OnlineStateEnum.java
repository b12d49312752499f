package com.taltaza.taltaza.enums;

/**
 * 在线状态 codes the app sends (updateOnlineState, the room_number_state MQTT heartbeat) and
 * compares with UserHomePageInfoVo.onlineState. The profile screen enables calls at 4 and shows
 * the live entry at 5 or 6, which these codes follow.
 */
public enum OnlineStateEnum {

    BUSY(3),             // 忙碌 (不接听)
    FREE(4),             // 空闲 (可接听)
    ONE_TO_OTHER_ING(5), // 一对多直播中
    PK_ING(6),           // PK 中
    ;
    private int code;

    OnlineStateEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
