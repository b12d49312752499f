package com.taltaza.taltaza.bean.common;

import java.io.Serializable;

/**
 * A one-to-one call or PK invitation. Passed as a Serializable extra ("liveModel") and sent
 * as the fastjson body of RTM invitations, so the property names are the JSON keys both
 * ends read.
 */
public class LiveModel implements Serializable {

    private String mChannelName; // 频道名 (对方 bizId)
    private long otherUserId; // 对方用户编号
    private String otherNickname;
    private String otherAvatar;
    private String otherSysCode;
    private int otherIntegralLevel;
    private int liveType; // LiveTypeEnum code, 0视频 1语音
    private String roomNumber; // 房间号

    public String getMChannelName() {
        return mChannelName;
    }

    public long getOtherUserId() {
        return otherUserId;
    }

    public String getOtherNickname() {
        return otherNickname;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public String getOtherSysCode() {
        return otherSysCode;
    }

    public int getOtherIntegralLevel() {
        return otherIntegralLevel;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setMChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public void setOtherUserId(long otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setOtherNickname(String otherNickname) {
        this.otherNickname = otherNickname;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public void setOtherSysCode(String otherSysCode) {
        this.otherSysCode = otherSysCode;
    }

    public void setOtherIntegralLevel(int otherIntegralLevel) {
        this.otherIntegralLevel = otherIntegralLevel;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
}
