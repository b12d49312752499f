/*
 * Ties each kind of record list to a string value that matches an activity name, with a display
 * title for each.
 */
package com.taltaza.taltaza.enums;

/**
 * 类描述:
 * 消费记录枚举
 */
public enum RecordEnum {
    RECORD_ANCHOR_EARNING("AnchorEarningActivity", "收益记录"),
    RECORD_MYWALLET("MyWalletActivity", "消费记录"),
    ;
    private String value;
    private String msg;

    RecordEnum(String value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Uses an exact, case-sensitive equals on the value, so "MyWalletActivity" gives
     * RECORD_MYWALLET; any other string, including null, gives null.
     */
    public static RecordEnum getByValue(String value) {
        for (RecordEnum e : RecordEnum.values()) {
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
