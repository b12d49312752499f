/*
 * Carries the data of one gift (an id, name, count, remark, type and two image fields) as a
 * serializable bean with getters and setters only.
 */
package com.taltaza.taltaza.model;

import java.io.Serializable;

public class GiftModel implements Serializable {
    /**
     * Primitive fields default to 0 rather than null, so an unset id or count reads back as 0.
     */
    private long giftId;
    private String giftName;
    /**
     * giftImg is an int while giftImgUrl is a string; the class keeps both independently and
     * nothing here prefers one over the other.
     */
    private int giftImg;
    private String giftImgUrl;
    private int giftNumber;
    private String giftRemark;
    private int giftType;

    public long getGiftId() {
        return giftId;
    }

    public int getGiftImg() {
        return giftImg;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public String getGiftRemark() {
        return giftRemark;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftImg(int giftImg) {
        this.giftImg = giftImg;
    }

    public void setGiftImgUrl(String giftImgUrl) {
        this.giftImgUrl = giftImgUrl;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setGiftRemark(String giftRemark) {
        this.giftRemark = giftRemark;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }
}
