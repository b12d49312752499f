/*
 * Numbers the on-screen spots where a dot marker can be placed, 0 to 4, each with a message
 * describing the spot.
 */
package com.taltaza.taltaza.enums;

public enum DotLocationEnum {

    DOT_0(0, "左上角主播头像信息位置"),
    DOT_1(1, "右上角头像五壮士位置"),
    DOT_2(2, "pk自己主播头像位置"),
    DOT_3(3, "pk对方主播头像位置"),
    DOT_4(4, "消息列表昵称位置"),
    ;

    private int value;
    private String msg;

    DotLocationEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Returns the constant whose value equals the argument, or null for any number outside 0 to 4.
     */
    public static DotLocationEnum getByValue(int value) {
        for (DotLocationEnum e : DotLocationEnum.values()) {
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
