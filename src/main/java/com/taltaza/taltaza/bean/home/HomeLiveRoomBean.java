/*
 * Adds live-room fields to the user data inherited from BaseUserInfoAbstract: open and audit
 * state, reservation count, room number, title, url, modeCount, areInterested and a creation time.
 * Each field has a plain getter and setter.
 */
package com.taltaza.taltaza.bean.home;

import com.taltaza.taltaza.bean.common.BaseUserInfoAbstract;

public class HomeLiveRoomBean extends BaseUserInfoAbstract {

    /**
     * Starts at 0, which is neither 1 nor 2, so a bean whose value was never set matches neither
     * open nor closed.
     */
    private int openRoom; // 直播间 1打开 2关闭
    private int areInterested;
    private int auditState; // 审核状态 1审核
    /**
     * Kept as the raw string; nothing here parses or validates its format.
     */
    private String createTime;
    private int modeCount;
    private int orderNum;// 预约数量
    private String roomNumber;// 房间号码
    private String title;// 标题
    private String url;

    public int getAreInterested() {
        return areInterested;
    }

    public int getAuditState() {
        return auditState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getModeCount() {
        return modeCount;
    }

    public int getOpenRoom() {
        return openRoom;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAreInterested(int areInterested) {
        this.areInterested = areInterested;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModeCount(int modeCount) {
        this.modeCount = modeCount;
    }

    public void setOpenRoom(int openRoom) {
        this.openRoom = openRoom;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
