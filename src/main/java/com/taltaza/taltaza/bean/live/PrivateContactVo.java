/*
 * Holds four values, all of boxed or String type, so each can be null to mark it absent instead of
 * defaulting to 0.
 */
package com.taltaza.taltaza.bean.live;

public class PrivateContactVo {

    /**
     * Because this is an Integer, unboxing a null from getAreLooked into an int throws
     * NullPointerException.
     */
    private Integer areLooked;
    private Long privatePrice;
    private String privateQq;
    private String privateWx;

    public Integer getAreLooked() {
        return areLooked;
    }

    public Long getPrivatePrice() {
        return privatePrice;
    }

    public String getPrivateQq() {
        return privateQq;
    }

    public String getPrivateWx() {
        return privateWx;
    }

    public void setAreLooked(Integer areLooked) {
        this.areLooked = areLooked;
    }

    public void setPrivatePrice(Long privatePrice) {
        this.privatePrice = privatePrice;
    }

    public void setPrivateQq(String privateQq) {
        this.privateQq = privateQq;
    }

    public void setPrivateWx(String privateWx) {
        this.privateWx = privateWx;
    }
}
