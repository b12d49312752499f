package com.taltaza.taltaza.bean.share;

/**
 * Amounts are in cents.
 */
public class ShareInfoVo {

    private int fund;
    private int shareSumCount;
    private int shareSumFund;
    private String sysCode;

    public int getFund() {
        return fund;
    }

    public int getShareSumCount() {
        return shareSumCount;
    }

    public int getShareSumFund() {
        return shareSumFund;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setFund(int fund) {
        this.fund = fund;
    }

    public void setShareSumCount(int shareSumCount) {
        this.shareSumCount = shareSumCount;
    }

    public void setShareSumFund(int shareSumFund) {
        this.shareSumFund = shareSumFund;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }
}
