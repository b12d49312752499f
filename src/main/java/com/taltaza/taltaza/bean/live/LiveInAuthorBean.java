/*
 * A mutable holder for one user's profile and room details, with one private field per value and a
 * plain getter and setter for each. Setters store what they are given with no checks, so the
 * object holds whatever the caller last set. Fields that were never set keep Java defaults: 0 for
 * the int and long fields and null for the String ones.
 */
package com.taltaza.taltaza.bean.live;

public class LiveInAuthorBean {
    /**
     * 主播标识
     */
    private int anchorType;
    /**
     * 用户头像
     */
    private String avatar;
    private String bizId;
    /**
     * 性别
     */
    private int gender;
    /**
     * 积分等级
     */
    private int integralLevel;
    /**
     * A plain int count with no range check, so a zero or negative value is kept exactly as given.
     */
    private int modeCount;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 在线状态
     */
    private int onlineState;
    /**
     * 房间号
     */
    private int roomNumber;
    /**
     * 业务系统编码
     */
    private String sysCode;
    /**
     * 用户id
     */
    private long userId;
    /**
     * VIP等级
     */
    private int vipLevel;
    /**
     * Kept apart from vipLevel, and no code ties the two together, so a level can be set while
     * this field stays 0.
     */
    private int vipState;

    public int getAnchorType() {
        return anchorType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBizId() {
        return bizId;
    }

    public int getGender() {
        return gender;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public int getModeCount() {
        return modeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public String getSysCode() {
        return sysCode;
    }

    public long getUserId() {
        return userId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getVipState() {
        return vipState;
    }

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setModeCount(int modeCount) {
        this.modeCount = modeCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    /**
     * roomNumber is an int here but a String in LiveRoomBean, so moving it between the two needs a
     * conversion such as String.valueOf.
     */
    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    /**
     * userId is a long here, while LiveRoomBean and the nested entry in PkRankInfoBean keep it as
     * an int, so copying it across needs a narrowing cast.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }
}
