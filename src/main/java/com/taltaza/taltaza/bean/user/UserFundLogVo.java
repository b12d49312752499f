package com.taltaza.taltaza.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallet log row. createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class UserFundLogVo implements Parcelable {

    private String giftName;
    private String des;
    private int giftFund;
    private String fundStr; // 如 "12.50 元"
    private String createTime;
    private String iconUrl;
    private String chargeDesc;
    private String avatar;
    private String nickname;
    private String sysCode;
    private String tradeNumber;

    public String getGiftName() {
        return giftName;
    }

    public String getDes() {
        return des;
    }

    public int getGiftFund() {
        return giftFund;
    }

    public String getFundStr() {
        return fundStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setGiftFund(int giftFund) {
        this.giftFund = giftFund;
    }

    public void setFundStr(String fundStr) {
        this.fundStr = fundStr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setTradeNumber(String tradeNumber) {
        this.tradeNumber = tradeNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields back in exactly this order and with the same
     * types, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftName);
        dest.writeString(this.des);
        dest.writeInt(this.giftFund);
        dest.writeString(this.fundStr);
        dest.writeString(this.createTime);
        dest.writeString(this.iconUrl);
        dest.writeString(this.chargeDesc);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.sysCode);
        dest.writeString(this.tradeNumber);
    }

    public UserFundLogVo() {
    }

    protected UserFundLogVo(Parcel in) {
        this.giftName = in.readString();
        this.des = in.readString();
        this.giftFund = in.readInt();
        this.fundStr = in.readString();
        this.createTime = in.readString();
        this.iconUrl = in.readString();
        this.chargeDesc = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.sysCode = in.readString();
        this.tradeNumber = in.readString();
    }

    public static final Parcelable.Creator<UserFundLogVo> CREATOR = new Parcelable.Creator<UserFundLogVo>() {
        @Override
        public UserFundLogVo createFromParcel(Parcel source) {
            return new UserFundLogVo(source);
        }

        @Override
        public UserFundLogVo[] newArray(int size) {
            return new UserFundLogVo[size];
        }
    };
}
