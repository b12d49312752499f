package com.taltaza.taltaza.model;

import com.taltaza.taltaza.helper.PreferenceHelper;

import java.io.Serializable;

/**
 * A one-to-one chat: the peer ("other*") and the signed-in user. Passed as the Serializable
 * extra "chatModel".
 * The constructor only receives the peer. The own fields are copied from PreferenceHelper when
 * the model is built, so a model built before login carries empty own fields.
 */
public class ChatModel implements Serializable {

    /**
     * The peer's chat user name (bizId).
     */
    private String toChatUsername;
    private String otherNickname;
    private String otherAvatar;
    private long otherUserId;
    private String otherSysCode;
    private int otherIntegralLevel;

    private String nickname = PreferenceHelper.INSTANCE.userNickName();
    private String avatar = PreferenceHelper.INSTANCE.userAvatar();
    private long userId = PreferenceHelper.INSTANCE.userId();
    private String sysCode = PreferenceHelper.INSTANCE.sysCode();
    private int integralLevel = PreferenceHelper.INSTANCE.integralLevel();

    public ChatModel(String toChatUsername, String otherNickname, String otherAvatar, long otherUserId,
                     String otherSysCode, int otherIntegralLevel) {
        this.toChatUsername = toChatUsername;
        this.otherNickname = otherNickname;
        this.otherAvatar = otherAvatar;
        this.otherUserId = otherUserId;
        this.otherSysCode = otherSysCode;
        this.otherIntegralLevel = otherIntegralLevel;
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    public String getOtherNickname() {
        return otherNickname;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public long getOtherUserId() {
        return otherUserId;
    }

    public String getOtherSysCode() {
        return otherSysCode;
    }

    public int getOtherIntegralLevel() {
        return otherIntegralLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getUserId() {
        return userId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public void setToChatUsername(String toChatUsername) {
        this.toChatUsername = toChatUsername;
    }

    public void setOtherNickname(String otherNickname) {
        this.otherNickname = otherNickname;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public void setOtherUserId(long otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setOtherSysCode(String otherSysCode) {
        this.otherSysCode = otherSysCode;
    }

    public void setOtherIntegralLevel(int otherIntegralLevel) {
        this.otherIntegralLevel = otherIntegralLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }
}
