package com.taltaza.taltaza.bean.live;

public class RoomManagerUserInfo {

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
}
