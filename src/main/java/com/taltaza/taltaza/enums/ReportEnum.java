package com.taltaza.taltaza.enums;

/**
 * 举报类型, sent as reportType. Kotlin callers use getCode() by name, which a Java getter
 * allows.
 */
public enum ReportEnum {

    REPORT_LIVE(1), // 直播间举报
    ;
    private int code;

    ReportEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
