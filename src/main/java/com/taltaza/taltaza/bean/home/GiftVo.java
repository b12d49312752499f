package com.taltaza.taltaza.bean.home;

/**
 * A received gift row.
 */
public class GiftVo {
    private String logo;
    private String giftName;
    private int num;


    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
