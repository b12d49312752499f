/*
 * Describes one live room: stream url, title, room number, owner id, audit and PK state, several
 * counters, and the fiveHero list of VipBaseAbstract entries. All fields are set and read through
 * matching accessors with no validation. The time fields are kept as raw strings, so any parsing
 * or formatting happens in the caller.
 */
package com.taltaza.taltaza.bean.live;

import com.taltaza.taltaza.bean.common.VipBaseAbstract;

import java.util.ArrayList;

public class LiveRoomBean {
    /**
     * 播流地址
     */
    private String url;
    /**
     * Kept as text rather than a date type, and this class never parses it, so an empty or badly
     * formed value is stored unchanged.
     */
    private String createTime;
    /**
     * 房间号
     */
    private String roomNumber;
    /**
     * 直播标题
     */
    private String title;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 审核状态
     */
    private int auditState;
    private int modeCount;
    /**
     * 是否是房管
     */
    private int areRoomManager;
    /**
     * 累计打赏
     */
    private int fundTotal;
    /**
     * An int that nothing in this class sorts by or checks; if it was never set, it reads 0.
     */
    private int orderNum;
    private String openTime;
    /**
     * 房间是否在pk中
     */
    private int pkState;
    /**
     * 房间人数
     */
    private int userCount;

    /**
     * 房间五个土豪
     */
    private ArrayList<VipBaseAbstract> fiveHero;

    public int getAreRoomManager() {
        return areRoomManager;
    }

    public int getAuditState() {
        return auditState;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list are
     * seen by every later caller. It is null until setFiveHero is called.
     */
    public ArrayList<VipBaseAbstract> getFiveHero() {
        return fiveHero;
    }

    public int getFundTotal() {
        return fundTotal;
    }

    public int getModeCount() {
        return modeCount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getPkState() {
        return pkState;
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

    public int getUserCount() {
        return userCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setAreRoomManager(int areRoomManager) {
        this.areRoomManager = areRoomManager;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stores the given list by reference with no size check, so a list of any length, or null, is
     * accepted despite the field's comment.
     */
    public void setFiveHero(ArrayList<VipBaseAbstract> fiveHero) {
        this.fiveHero = fiveHero;
    }

    public void setFundTotal(int fundTotal) {
        this.fundTotal = fundTotal;
    }

    public void setModeCount(int modeCount) {
        this.modeCount = modeCount;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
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

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
