/*
 * Extends VipBaseAbstract with a list of RoomManagerUserInfo entries and two counts, each held and
 * returned exactly as set.
 */
package com.taltaza.taltaza.bean.live;

import com.taltaza.taltaza.bean.common.VipBaseAbstract;

import java.util.List;

public class RoomManagerBean extends VipBaseAbstract{
    private List<RoomManagerUserInfo> list;
    private int maxManagerCount;
    /**
     * Set separately from list, and nothing keeps it equal to list.size() or within
     * maxManagerCount, so a count of 4 against a max of 3 is kept.
     */
    private int roomManagerCount;

    public List<RoomManagerUserInfo> getList() {
        return list;
    }

    public int getMaxManagerCount() {
        return maxManagerCount;
    }

    public int getRoomManagerCount() {
        return roomManagerCount;
    }

    public void setList(List<RoomManagerUserInfo> list) {
        this.list = list;
    }

    public void setMaxManagerCount(int maxManagerCount) {
        this.maxManagerCount = maxManagerCount;
    }

    public void setRoomManagerCount(int roomManagerCount) {
        this.roomManagerCount = roomManagerCount;
    }
}
