package com.taltaza.taltaza.bean.user_fund;

public class UserPayFundSumVo {

    private int nextLevel;
    private int nextFundSum;
    private int fundSum;

    public int getNextLevel() {
        return nextLevel;
    }

    public int getNextFundSum() {
        return nextFundSum;
    }

    public int getFundSum() {
        return fundSum;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setNextFundSum(int nextFundSum) {
        this.nextFundSum = nextFundSum;
    }

    public void setFundSum(int fundSum) {
        this.fundSum = fundSum;
    }
}
