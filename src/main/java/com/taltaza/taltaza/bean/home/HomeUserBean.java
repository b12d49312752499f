package com.taltaza.taltaza.bean.home;

public class HomeUserBean {

    private Long userId;
    private String avatar;
    private String nickname;
    private int integralLevel;
    private int onlineState;
    private Integer anchorType; // 为 0 时显示标签

    public Long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public Integer getAnchorType() {
        return anchorType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setAnchorType(Integer anchorType) {
        this.anchorType = anchorType;
    }
}
