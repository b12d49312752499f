/*
 * Maps the integer status stored for a withdrawal request to a named state with a display message;
 * getByValue scans the constants in declaration order and returns null for any number outside 0 to
 * 3.
 */
package com.taltaza.taltaza.enums;

/**
 * 提现申请状态
 */
public enum AuditEnum {

    NOT_AUDIT(0, "未申请审核"),
    AUDIT_ING(1, "审核中"),
    AUDIT_SUCCESS(2, "提现成功"),
    AUDIT_FALED(3, "审核不通过"),
    ;
    private int value;
    private String msg;

    AuditEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public static AuditEnum getByValue(int value) {
        for (AuditEnum e : AuditEnum.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

}
