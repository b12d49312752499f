/*
 * Lists the account registration or login channels, each with an int value and a Chinese label,
 * and finds a channel by its value; ALL uses value 0.
 */
package com.taltaza.taltaza.enums;

/**
 * 注册类型
 */
public enum UserRegTypeEnum {


    PHONE(1, "手机"),
    WECHAT(2, "微信"),
    QQ(3, "QQ"),
    WEIBO(4, "微博"),
    FACE(5, "人脸"),
    ONE_TOUCH(6, "一键登录"),
    ALL(0, "所有");

    private int value;

    private String desc;


    /**
     * Every constant above uses the two-argument constructor, so this field stays null for each of
     * them and getEnDesc returns null.
     */
    private String enDesc;

    UserRegTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }


    UserRegTypeEnum(int value, String desc, String enDesc) {
        this.value = value;
        this.desc = desc;
        this.enDesc = enDesc;
    }


    public static UserRegTypeEnum getByValue(int value) {
        for (UserRegTypeEnum montageTypeEnum :
                UserRegTypeEnum.values()) {
            // Linear scan over values(): 0 returns ALL, 6 returns ONE_TOUCH, and any value with no
            // constant returns null.
            if (montageTypeEnum.getValue() == value) {
                return montageTypeEnum;
            }
        }
        return null;
    }


    public String getDesc() {
        return desc;
    }

    public String getEnDesc() {
        return enDesc;
    }

    public int getValue() {
        return value;
    }
}
