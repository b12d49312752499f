/*
 * Holds a single limitDiamond int, which is 0 until set and is not checked.
 */
package com.taltaza.taltaza.bean.gift;

public class UserSendGiftBean {

    private int limitDiamond;

    public int getLimitDiamond() {
        return limitDiamond;
    }

    public void setLimitDiamond(int limitDiamond) {
        this.limitDiamond = limitDiamond;
    }
}
