/*
 * Key names for values saved in local preferences, such as user id, nickname, avatar, login token
 * and time, VIP state and badge level.
 */
package com.taltaza.taltaza.config;

/**
 * These fields are public static but not final, so any code can reassign a key name, and reads and
 * writes only match if both use the same current value.
 */
public class SpConfig {

    /**
     * usrId，用于http请求参数
     */
    public static String USERID = "userId";

    /**
     * 昵称
     */
    public static String NICKNAME = "nickname";

    /**
     * 用户头像
     */
    public static String AVATAR = "avatar";

    /**
     * isFirst
     */
    public static String ISFIRST = "isFirst";

    /**
     * token 作用：http请求参数  环信登录
     */
    public static String LOGING_TOKEN = "loginToken";

    /**
     * 登录时的毫秒值
     */
    public static String LOGIN_TIMEMILLIS = "loginTimeMillis";

    /**
     * 系统消息
     */
    public static String SYS_CODE = "sysCode";

    /**
     * 业务id
     */
    public static String BIZID = "bizId";

    /**
     * 主播认证
     */
    public static String ANCHOR_TYPE = "anchorType";

    /**
     * 消息推送
     */
    public static String MSG_NOTIFY = "msgNotify";

    /**
     * Key for a stored data type value.
     */
    public static String DATA_TYPE = "dataType";

    /**
     * vip状态
     */
    public static String VIP_STATE = "vipState";

    /**
     * 首页每个用户头像旁徽章
     */
    public static String INTEGRAL_LEVEL = "integralLevel";
}
