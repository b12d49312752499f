/*
 * Describes one sent gift: who sent it, which gift, its image as either an int giftImg or a
 * giftImgUrl string, how many were sent and how long it stays. It implements BaseGiftBean's
 * getTheX and setTheX accessors over its own fields. Code that holds the base type therefore reads
 * and writes giftId, giftStayTime, giftSendSize and userId through those accessors.
 */
package com.taltaza.taltaza.bean.gift;

public class SendGiftBean extends BaseGiftBean {

    private long userId;
    private long giftId;
    private String userName;
    private String giftName;
    private int giftImg;
    private long giftStayTime;
    /**
     * Defaults to 1, so a bean built without an explicit count still counts as one gift.
     */
    private int giftSendSize = 1;
    private String userAvatar;
    private String giftImgUrl;

    public SendGiftBean() {
    }

    @Override
    public long getTheGiftId() {
        return giftId;
    }

    @Override
    public void setTheGiftId(final long giftId) {
        this.giftId = giftId;
    }

    @Override
    public long getTheGiftStay() {
        return giftStayTime;
    }

    @Override
    public void setTheGiftStay(final long giftStayTime) {
        this.giftStayTime = giftStayTime;
    }

    @Override
    public int getTheSendGiftSize() {
        return giftSendSize;
    }

    @Override
    public long getTheUserId() {
        return userId;
    }

    @Override
    public void setTheUserId(final long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(int giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public void setGiftImgUrl(final String url) {

        this.giftImgUrl = url;
    }

    /**
     * Sets a fixed stay time of 3000. The Long argument is unboxed into a long field, so passing
     * null throws NullPointerException.
     */
    public SendGiftBean(Long userId, String userName) {
        this.userId = userId;
        this.giftId = userId;
        this.giftName = userName;
        this.userName = userName;
        this.giftStayTime = 3000;
    }

    @Override
    public void setTheSendGiftSize(final int giftSendSize) {
        this.giftSendSize = giftSendSize;
    }

    /**
     * Fills the int giftImg form and leaves userAvatar and giftImgUrl null and giftSendSize at 1.
     * Both Long ids are unboxed, so a null argument throws NullPointerException.
     */
    public SendGiftBean(final Long userId, final Long giftId, final String userName,
                        final String giftName, final int giftImg, final long giftTime) {
        this.userId = userId;
        this.giftId = giftId;
        this.userName = userName;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.giftStayTime = giftTime;
    }

    /**
     * Fills the URL form together with the avatar and the count, and leaves giftImg at 0. The
     * count goes through setTheSendGiftSize rather than a direct assignment, so a subclass
     * override of that setter also applies here.
     */
    public SendGiftBean(final Long userId, final String userName,
                        final String userAvatar, final Long giftId, final String giftName,
                        final String giftImgUrl, final int sendGiftSize,
                        final long giftTime) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftImgUrl = giftImgUrl;
        this.setTheSendGiftSize(sendGiftSize);
        this.giftStayTime = giftTime;


    }
}
