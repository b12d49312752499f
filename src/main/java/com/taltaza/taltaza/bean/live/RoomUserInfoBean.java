package com.taltaza.taltaza.bean.live;

public class RoomUserInfoBean {

    private long userId;
    private String nickname;
    private String avatar;
    private int anchorType;
    private int areInterested;
    private int followerNum;
    private int interestNum;
    private int videoNum;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAnchorType() {
        return anchorType;
    }

    public int getAreInterested() {
        return areInterested;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getInterestNum() {
        return interestNum;
    }

    public int getVideoNum() {
        return videoNum;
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

    public void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    public void setAreInterested(int areInterested) {
        this.areInterested = areInterested;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public void setInterestNum(int interestNum) {
        this.interestNum = interestNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }
}
