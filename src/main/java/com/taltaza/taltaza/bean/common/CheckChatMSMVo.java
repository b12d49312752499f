package com.taltaza.taltaza.bean.common;

/**
 * Reply of the private-message check. Every number is boxed and may be null.
 */
public class CheckChatMSMVo {

    private Integer remainingCount; // 剩余免费条数，-1 不限
    private String msg; // 处理后的消息
    private Integer arePay; // 1 已付费
    private Integer showTab; // 1 显示聊天菜单

    public Integer getRemainingCount() {
        return remainingCount;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getArePay() {
        return arePay;
    }

    public Integer getShowTab() {
        return showTab;
    }

    public void setRemainingCount(Integer remainingCount) {
        this.remainingCount = remainingCount;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setArePay(Integer arePay) {
        this.arePay = arePay;
    }

    public void setShowTab(Integer showTab) {
        this.showTab = showTab;
    }
}
