/*
 * Key names used to read fields of a custom push message: its key, business category, content,
 * extra parameters and the system message key.
 */
package com.taltaza.taltaza.config;

public class JpushConstants {

    /*系统信息key*/
    public static final String INFORM_KEY = "jpush_custom_msg_key";

    /*系统信息分类*/
    public static final String INFORM_CLASSIFY = "jpush_custom_msg_key_business_type";

    /*系统信息内容*/
    public static final String INFORM_CONTENT = "msg_content";

    /*额外参数key*/
    public static final String MSG_EXTRA = "msg_extra";

    /*系统消息*/
    public static final String SYS_MSG = "sys_msg_push_key";
}
