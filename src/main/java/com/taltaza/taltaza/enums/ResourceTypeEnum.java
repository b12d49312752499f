/*
 * Codes the type of a resource as 0 to 5, standing for text, picture, video, audio, other and
 * bullet chat.
 */
package com.taltaza.taltaza.enums;

public enum ResourceTypeEnum {

    TEXT(0, "文字"),
    OICUTRE(1, "图片"),
    VIDEO(2, "视频"),
    VOICE(3, "音频"),
    ORTHER(4, "其他"),
    DULLET_CHAT(5, "弹幕"),
    ;

    private int value;
    private String msg;

    ResourceTypeEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Compares each constant's value with the argument in declaration order and returns the first
     * match; a number outside 0 to 5 returns null.
     */
    public static ResourceTypeEnum getByValue(int value) {
        for (ResourceTypeEnum e : ResourceTypeEnum.values()) {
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
