/*
 * Pairs a list of VipBaseAbstract users with a total that is set apart from the list's size, so a
 * total of 120 with 20 entries is accepted.
 */
package com.taltaza.taltaza.bean.live;

import com.taltaza.taltaza.bean.common.VipBaseAbstract;

import java.util.ArrayList;

public class RoomUserListBean {
    private ArrayList<VipBaseAbstract> list;
    private int total;

    public ArrayList<VipBaseAbstract> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(ArrayList<VipBaseAbstract> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
