package com.taltaza.taltaza.bean.rank;

/**
 * A ranking row: the user and, for pair rankings, the target user.
 */
public class UserFundLogListVo {

    private Long userId;
    private String userName;
    private String userAvatar;
    private int userLevel;
    private int vipState;
    private int onlineState;
    private Long targetUserId;
    private String targetUserName;
    private String targetUserAvatar;
    private int targetUserLevel;
    private int targetVipState;

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getVipState() {
        return vipState;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getTargetUserAvatar() {
        return targetUserAvatar;
    }

    public int getTargetUserLevel() {
        return targetUserLevel;
    }

    public int getTargetVipState() {
        return targetVipState;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setTargetUserId(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setTargetUserAvatar(String targetUserAvatar) {
        this.targetUserAvatar = targetUserAvatar;
    }

    public void setTargetUserLevel(int targetUserLevel) {
        this.targetUserLevel = targetUserLevel;
    }

    public void setTargetVipState(int targetVipState) {
        this.targetVipState = targetVipState;
    }
}
