/*
 * Names the kinds of broadcast message by a lower-case string key, with a display message for
 * each; getByValue turns an incoming key back into its constant.
 */
package com.taltaza.taltaza.enums;

/**
 * 类描述:
 * 广播消息什么业务的常量
 */
public enum BroadcastModelEnum {

    DEF("def", "默认"),
    URL("url", "调转url"),
    USER_PANEL("user_panel", "用户主页"),
    LIVE_BLOCK("live_block", "直播封禁"),
    ROLLING_SCREEN("rolling_screen", "滚屏消息"),
    ONE_TO_OTHER_ROOM_MSG("one_to_other_room_msg", "一对多直播间消息"),
    ONE_TO_OTHER_PK_PROGRESS("one_to_other_pk_progress", "pk消息进度条信息"),
    ROOM_MODE_COUNT("room_mode_count", "房间热度推送"),
    ROOM_FUND_COUNT("room_fund_count", "本场晶钻总值"),
    ROOM_KICK_USER("room_kick_user", "踢人"),
    ROOM_NO_WORD_USER("room_no_word_user", "禁言"),
    ;
    private String value;
    private String msg;

    BroadcastModelEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * A linear, case-sensitive scan with equals, so "URL" finds nothing while "url" finds URL; an
     * unknown or null key returns null rather than throwing, so callers must check the result.
     */
    public static BroadcastModelEnum getByValue(String value) {
        for (BroadcastModelEnum e : BroadcastModelEnum.values()) {
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public String getValue() {
        return value;
    }
}
