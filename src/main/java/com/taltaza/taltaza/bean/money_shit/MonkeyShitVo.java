package com.taltaza.taltaza.bean.money_shit;

/**
 * A "bubble" (冒泡) post.
 */
public class MonkeyShitVo {

    private Long userId;
    private String bizId;
    private String nickname;
    private String avatar;
    private String sysCode;
    private int integralLevel;
    private int gender; // 0女
    private String city;
    private Integer type; // null/0 文字 2 视频 3 语音

    public Long getUserId() {
        return userId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSysCode() {
        return sysCode;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public int getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public Integer getType() {
        return type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
