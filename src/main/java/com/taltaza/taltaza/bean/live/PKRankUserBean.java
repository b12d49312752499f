package com.taltaza.taltaza.bean.live;

public class PKRankUserBean {

    private long userId;
    private String avatar;
    private String nickname;
    private int integralLevel;
    private int vipState;
    private Long userFund; // 贡献晶钻

    public long getUserId() {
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

    public int getVipState() {
        return vipState;
    }

    public Long getUserFund() {
        return userFund;
    }

    public void setUserId(long userId) {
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

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public void setUserFund(Long userFund) {
        this.userFund = userFund;
    }
}
