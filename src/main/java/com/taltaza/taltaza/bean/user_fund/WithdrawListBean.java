/*
 * Plain data holder for one withdrawal entry: an audit code, a creation time kept as text, and a
 * fund amount as an integer.
 */
package com.taltaza.taltaza.bean.user_fund;

public class WithdrawListBean {
    private int audit;
    private String createTime;
    private int fund;

    public int getAudit() {
        return audit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFund() {
        return fund;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFund(int fund) {
        this.fund = fund;
    }
}
