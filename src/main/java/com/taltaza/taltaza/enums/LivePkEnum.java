/*
 * Maps the stored pk-acceptance flag to a constant, where 0 means accepting pk is open and 1 means
 * it is closed; getByValue returns null for any other number.
 */
package com.taltaza.taltaza.enums;

public enum LivePkEnum {
    PK_OPEN(0, "接受pk打开状态"),
    PK_CLOSE(1, "是关闭"),
    ;
    private int value;
    private String msg;

    LivePkEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public static LivePkEnum getByValue(int value) {
        for (LivePkEnum e : LivePkEnum.values()) {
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
