/*
 * Codes the recharge method as an integer, with a display message for each method.
 */
package com.taltaza.taltaza.enums;

/**
 * 充值方式
 */
public enum PayTypeEnum {
    WX(1, "微信"),
    ALI_PAY(2, "支付宝"),
    PLATFORM(3, "平台"),
    IOS(3, "iOS内购"),
    ;
    private int code;
    private String msg;

    PayTypeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans in declaration order and returns the first constant whose code matches, so where codes
     * repeat the earlier constant wins; an unmatched code gives null.
     */
    public static PayTypeEnum getByCode(int code) {
        for (PayTypeEnum e : PayTypeEnum.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
