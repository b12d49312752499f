/*
 * Codes each kind of fund movement in a user's money history as a number from 300 to 322, each
 * with a description. Consecutive codes group a payment with its matching receipts for the anchor,
 * the anchor's head and the system; for example, 314 is the video chat payment and 315 to 317 are
 * the receipts that go with it. getByCode maps a stored code back to its constant.
 */
package com.taltaza.taltaza.enums;

/**
 * 用户资金动态模式
 */
public enum UserFundModeEnum {

    BUY_VIP_PAY(300, "购买vip"),
    BUY_VIP_SYS_RECEIVE(301, "用户购买vip系统收入"),
    BUY_VIP_BIZ_RECEIVE(302, "用户购买vip分销收入"),
    SHARE_MEMBER_GIFT(303, "分享用户 会员提成"),
    BUY_DIAMOND_PAY(304, "购买晶钻支出"),
    BUY_DIAMOND_RECEIVE_DIAMOND(305, "购买晶钻收到晶钻"),
    BUY_DIAMOND_SYS_RECEIVE_FUND(306, "购买晶钻系统接收金钱"),
    BUY_DIAMOND_BIZ_RECEIVE_FUND(307, "购买晶钻分销收到金钱"),

    GIFT_PAY(308, "送礼物支出晶钻"),
    GIFT_RECEIVE(309, "主播接收礼物获得收益"),
    GIFT_RECEIVE_FOR_BOSS(310, "主播头头接收礼物获得收益"),
    GIFT_RECEIVE_FOR_SYS(311, "系统接收礼物获得收益"),
    CHAT_DIAMOND_PAY(312, "消耗语音聊天扣除晶钻"),
    CHAT_DIAMOND_RECEIVE(313, "消耗语音聊天获得金钱"),
    VIDEO_CHAT_PAY(314, "视频聊天支付"),
    VIDEO_CHAT_RECEIVE(315, "视频聊天收益"),
    VIDEO_CHAT_RECEIVE_FOR_BOSS(316, "主播头头视频聊天收益"),
    VIDEO_CHAT_RECEIVE_FOR_SYS(317, "系统视频聊天收益"),

    VOICE_CHAT_PAY(318, "语音聊天支付"),
    VOICE_CHAT_RECEIVE(319, "语音聊天收益"),
    VOICE_CHAT_RECEIVE_FOR_BOSS(320, "主播头头语音聊天收益"),
    VOICE_CHAT_RECEIVE_FOR_SYS(321, "系统接收语音聊天收益"),

    GET_MONEY(322,"提现"),

    ;

    UserFundModeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }




    /**
     * Scans the constants in declaration order and returns the one with a matching code, or null
     * for any code outside 300 to 322.
     */
    public static UserFundModeEnum getByCode(int code) {
        for (UserFundModeEnum e : UserFundModeEnum.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return null;
    }


    /**
     * Declared after the constructor, which is legal in Java because field declaration order does
     * not limit assignment in a constructor.
     */
    private int code;
    private String msg;


    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
