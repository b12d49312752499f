package com.taltaza.taltaza.bean.user;

public class CheckUserInfoIsPerfectVo {

    private int notInfo; // 大于等于 1 资料不完整

    public int getNotInfo() {
        return notInfo;
    }

    public void setNotInfo(int notInfo) {
        this.notInfo = notInfo;
    }
}
