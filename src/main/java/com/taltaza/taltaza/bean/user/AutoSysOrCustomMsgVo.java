package com.taltaza.taltaza.bean.user;

public class AutoSysOrCustomMsgVo {

    private String msg;
    private boolean check;

    public String getMsg() {
        return msg;
    }

    public boolean getCheck() {
        return check;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
