/*
 * Holds startup settings as plain fields with a getter and setter each and no other logic. The
 * fields cover version and update-download details, the gzh name, avatar and link, the modeEvade
 * value, screen-capture timing and state, and a minimum price for private contact. Every int field
 * except privateContactMinPrice starts at 0 until its setter runs, so a fresh instance reads
 * updateVersionForce as 0 and screen capture as off.
 */
package com.taltaza.taltaza.bean.common;

public class InitDataVo {

    private String androidVersion;//安卓版本
    private String androidVersionDownloadUrl;//跟新下载地址
    private String gzhAvatar;
    private String gzhName;
    private String gzhUrl;
    private int updateVersionForce; // 是否强制更新 0, 1
    private String updateDesc;  //版本更新内容描述
    private int modeEvade;
    /**
     * The class does not check this value, so 0 or a negative interval is stored and returned
     * unchanged.
     */
    private int screenCaptureInterval;//截屏间隔时间 秒
    private int screenCaptureState;//截屏状态  0关闭 1开启
    /**
     * Unlike the other ints this one starts at 20000, so code that reads it before
     * setPrivateContactMinPrice is called gets that value rather than 0.
     */
    private int privateContactMinPrice = 20000;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidVersionDownloadUrl() {
        return androidVersionDownloadUrl;
    }

    public void setAndroidVersionDownloadUrl(String androidVersionDownloadUrl) {
        this.androidVersionDownloadUrl = androidVersionDownloadUrl;
    }

    public String getGzhAvatar() {
        return gzhAvatar;
    }

    public void setGzhAvatar(String gzhAvatar) {
        this.gzhAvatar = gzhAvatar;
    }

    public String getGzhName() {
        return gzhName;
    }

    public void setGzhName(String gzhName) {
        this.gzhName = gzhName;
    }

    public String getGzhUrl() {
        return gzhUrl;
    }

    public void setGzhUrl(String gzhUrl) {
        this.gzhUrl = gzhUrl;
    }

    public int getUpdateVersionForce() {
        return updateVersionForce;
    }

    public void setUpdateVersionForce(int updateVersionForce) {
        this.updateVersionForce = updateVersionForce;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getModeEvade() {
        return modeEvade;
    }

    public void setModeEvade(int modeEvade) {
        this.modeEvade = modeEvade;
    }

    public int getScreenCaptureInterval() {
        return screenCaptureInterval;
    }

    public void setScreenCaptureInterval(int screenCaptureInterval) {
        this.screenCaptureInterval = screenCaptureInterval;
    }

    public int getScreenCaptureState() {
        return screenCaptureState;
    }

    public void setScreenCaptureState(int screenCaptureState) {
        this.screenCaptureState = screenCaptureState;
    }

    public int getPrivateContactMinPrice() {
        return privateContactMinPrice;
    }

    public void setPrivateContactMinPrice(int privateContactMinPrice) {
        this.privateContactMinPrice = privateContactMinPrice;
    }
}
