/*
 * Defines the three kinds of user media (video show, photo show, photo wall), each with a numeric
 * code and a display label, and looks a kind up from its code given as a string.
 */
package com.taltaza.taltaza.enums;

/**
 * 用户媒体资源枚举
 */
public enum UserMediaResourceEnum {


    /**
     * 视屏秀
     */
    VIDEO_SHOW(1, "视屏秀"),

    /**
     * 照片秀
     */
    PHOTO_SHOW(2, "照片秀"),

    /**
     * 照片墙
     */
    PHOTO_WALL(3, "照片墙"),

      ;


    private Integer code;
    private String msg;

    UserMediaResourceEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static UserMediaResourceEnum getByCode(String code) {
        for (UserMediaResourceEnum userPriceEnum :
                UserMediaResourceEnum.values()) {
            // Compares the decimal text of each code with the argument, so "2" yields PHOTO_SHOW,
            // while "02", " 2", an unknown code or null all yield null.
            if (String.valueOf(userPriceEnum.getCode()).equals(code)) {
                return userPriceEnum;
            }
        }
        return null;
    }

   public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
