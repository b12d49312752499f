/*
 * Numbers the three leaderboards from 1 to 3, each with its display name; getByValue maps a stored
 * number back to its board and returns null for 0 or any number above 3.
 */
package com.taltaza.taltaza.enums;

/**
 * 类描述:
 * 排行榜
 */
public enum RankEnum {
    RANK_ONE(1, "魅力榜"),
    RANK_TWO(2, "富豪榜"),
    RANK_THREE(3, "亲密榜"),
    ;
    private int value;
    private String msg;

    RankEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public static RankEnum getByValue(int value) {
        for (RankEnum e : RankEnum.values()) {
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
