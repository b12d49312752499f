package com.taltaza.taltaza.bean.common;

import java.io.Serializable;

/**
 * User fields shared by UserInfoVo, UserHomePageInfoVo, HomeLiveRoomBean and LiveMsgModel.
 * Serializable so that the subclass fields travel when a subclass is put in a Bundle or
 * Intent as Serializable. The no-arg constructor is what the subclasses call.
 */
public abstract class BaseUserInfoAbstract implements Serializable {

    private long userId; // 用户编号
    private String nickname; // 昵称
    private String avatar; // 头像
    /**
     * Boxed, so it stays null when the server sends no gender.
     */
    private Integer gender; // 性别 0女 1男
    private int anchorType; // 主播类型 2主播

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }
}
