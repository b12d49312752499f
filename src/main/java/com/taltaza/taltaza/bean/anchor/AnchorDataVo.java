package com.taltaza.taltaza.bean.anchor;

/**
 * An anchor data row: one day of an anchor's earnings.
 */
public class AnchorDataVo {
    private String date;
    private int giftNum;
    private long giftDiamond;
    private int callMinutes;
    private long callDiamond;
    private long contactDiamond;
    private int income;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public long getGiftDiamond() {
        return giftDiamond;
    }

    public void setGiftDiamond(long giftDiamond) {
        this.giftDiamond = giftDiamond;
    }

    public int getCallMinutes() {
        return callMinutes;
    }

    public void setCallMinutes(int callMinutes) {
        this.callMinutes = callMinutes;
    }

    public long getCallDiamond() {
        return callDiamond;
    }

    public void setCallDiamond(long callDiamond) {
        this.callDiamond = callDiamond;
    }

    public long getContactDiamond() {
        return contactDiamond;
    }

    public void setContactDiamond(long contactDiamond) {
        this.contactDiamond = contactDiamond;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }
}
