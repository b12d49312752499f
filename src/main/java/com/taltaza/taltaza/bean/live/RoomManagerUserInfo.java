package com.taltaza.taltaza.bean.live;

public class RoomManagerUserInfo {
    private String nickname;
    private String avatar;


    private long userId;
    private int areRoomManager; // 0/1

    public long getUserId() {
        return userId;
    }

    public int getAreRoomManager() {
        return areRoomManager;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAreRoomManager(int areRoomManager) {
        this.areRoomManager = areRoomManager;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
