package com.taltaza.taltaza.bean.user;

/**
 * One recharge option; check is local selection state.
 */
public class DiamondPayVo {

    private int id;
    private int price;
    private int diamond;
    private boolean check;

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getDiamond() {
        return diamond;
    }

    public boolean isCheck() {
        return check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
