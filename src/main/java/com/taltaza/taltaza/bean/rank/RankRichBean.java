/*
 * One rank row with avatar, nickname, online state and a needPay value, each stored and returned
 * without checks.
 */
package com.taltaza.taltaza.bean.rank;

public class RankRichBean {
    /**
     * 头像
     */
    private String avatar;
    /**
     * A plain int with no range check; a row where it was never set reads 0, which cannot be told
     * apart from an explicit 0.
     */
    private int needPay;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 在线状态
     */
    private int onlineState;

    public String getAvatar() {
        return avatar;
    }

    public int getNeedPay() {
        return needPay;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }
}
