package com.taltaza.taltaza.model;

/**
 * A kick-out or mute in a live room, parsed from the content of an MQTT BroadcastMsgVo and
 * posted on EventBus.
 * modeType is not in that JSON: the receiver copies BroadcastMsgVo.modeType into it, so it holds
 * a BroadcastModelEnum value ("room_kick_user" or "room_no_word_user").
 */
public class RoomKickOutModel {

    private long userId;
    private String nickname;
    private int vipState;
    private int integralLevel;
    private String textContent;
    private String modeType;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVipState() {
        return vipState;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getModeType() {
        return modeType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }
}
