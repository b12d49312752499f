package com.taltaza.taltaza.bean.money_shit;

public class MonkeyShitLimitVo {

    private Integer limitCount; // 今日剩余次数

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }
}
