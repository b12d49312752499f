/*
 * Tracks an upload through its states by number: 0 not uploaded, 1 uploading, 2 finished, 3
 * failed; each constant's message starts with its own number.
 */
package com.taltaza.taltaza.enums;

public enum ResourceUploadTypeEnum {

    STATUS_0(0, "0未上传"),
    STATUS_1(1, "1上传中"),
    STATUS_2(2, "2上传完成"),
    STATUS_3(3, "3上传失败"),
    ;

    private int value;
    private String msg;

    ResourceUploadTypeEnum(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Returns null for any number outside 0 to 3, so callers must handle a stored state that
     * matches no constant.
     */
    public static ResourceUploadTypeEnum getByValue(int value) {
        for (ResourceUploadTypeEnum e : ResourceUploadTypeEnum.values()) {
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
