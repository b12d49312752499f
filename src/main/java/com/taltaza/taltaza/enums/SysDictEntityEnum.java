/*
 * Lists the dictionary keys under which system configuration entries are grouped, each with a
 * description of what that group configures; getByCode maps a key string back to its constant.
 */
package com.taltaza.taltaza.enums;

/**
 * 字典管理
 */
public enum SysDictEntityEnum {

    HOME_BANNER("HOME_BANNER", "首页Banner"),
    HOME_MENU("HOME_MENU", "首页菜单主播"),
    HOME_MENU_ANCHOR("HOME_MENU_ANCHOR", "首页菜单用户"),
    LEVLE_INFO("LEVLE_INFO", "等级明细"),
    PAY_VIP_TYPE("PAY_VIP_TYPE", "VIP价格配置"),
    LABEL("LABEL", "搜索界面标签"),
    SHARE_CONFIG("SHARE_CONFIG", "分享赚钱奖励配置"),
    VIDEO_CHAT_PRICE("VIDEO_CHAT_PRICE", "主播视频价格配置"),
    VOICE_CHAT_PRICE("VOICE_CHAT_PRICE", "主播音频价格配置"),
    GIFT_TYPE("GIFT_TYPE", "礼物"),
    ONE_TO_ONE_GIFT_TYPE("ONE_TO_ONE_GIFT_TYPE", "礼物"),
    ANDROID_VERSION("ANDROID_VERSION", "版本检测"),
    AUTO_MESSAGE("AUTO_MESSAGE", "自动消息系统配置"),
    BAN_USER_WORD("ban_user_word", "房管禁言配置"),
    DYNAMIC_MENU("DYNAMIC_MENU", "动态配置"),
    DYNAMIC_SECRET_MENU("DYNAMIC_SECRET_MENU", "秘密配置"),

    ;

    private String key;
    private String msg;

    SysDictEntityEnum(String key, String msg) {
        this.key = key;
        this.msg = msg;
    }


    /**
     * Matches the key with case-sensitive equals, so a key must be given exactly as declared:
     * "BAN_USER_WORD" returns null, while "ban_user_word" returns BAN_USER_WORD. Unknown or null
     * keys return null.
     */
    public static SysDictEntityEnum getByCode(String key) {
        for (SysDictEntityEnum w : SysDictEntityEnum.values()) {
            if (w.getKey().equals( key)) {
                return w;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}
