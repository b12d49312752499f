/*
 * Holds one short-video item with its uploader's details and counters, and converts to and from an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * form a pair that handle the same fields in the same order. userId is the only boxed field and is
 * sent behind a one-byte presence flag. A field added or reordered must change both methods the
 * same way, or every later field is read from the wrong position.
 */
package com.taltaza.taltaza.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoBean implements Parcelable {

    /**
     * id is an int while userId is a boxed Long, and gender is held as a String here rather than
     * an int.
     */
    private int id;
    private Long userId;
    private String avatar;
    private String nickname;
    private String gender;
    private String sysCode;
    private String bizId;
    private String url;
    private String sig;
    private String staticUrl;
    private String gifUrl;
    private int integralLevel;
    private int giftNum;
    private int praiseNum;
    private int praiseState;
    private int onlineState;
    private int dataHidden;



    public String getAvatar() {
        return avatar;
    }

    public String getBizId() {
        return bizId;
    }

    public int getDataHidden() {
        return dataHidden;
    }

    public String getGender() {
        return gender;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getId() {
        return id;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getPraiseState() {
        return praiseState;
    }

    public String getSig() {
        return sig;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getUrl() {
        return url;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setDataHidden(int dataHidden) {
        this.dataHidden = dataHidden;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPraiseState(int praiseState) {
        this.praiseState = praiseState;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public ShortVideoBean() {
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes happen in this order: id, then the userId flag and value, then nine strings, then
        // six ints. The Parcel constructor must read exactly this sequence.
        dest.writeInt(this.id);
        // A null Long cannot be written with writeLong, so a byte flag comes first. A null userId
        // writes 0 and nothing else; otherwise 1 is written followed by the long, so userId 42
        // writes 1 then 42.
        if (this.userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.userId);
        }
        // Parcel.writeString accepts null, so the string fields need no presence flag.
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.sysCode);
        dest.writeString(this.bizId);
        dest.writeString(this.url);
        dest.writeString(this.sig);
        dest.writeString(this.staticUrl);
        dest.writeString(this.gifUrl);
        dest.writeInt(this.integralLevel);
        dest.writeInt(this.giftNum);
        dest.writeInt(this.praiseNum);
        dest.writeInt(this.praiseState);
        dest.writeInt(this.onlineState);
        dest.writeInt(this.dataHidden);
    }

    /**
     * Mirrors writeToParcel step for step; reading the fields in any other order would shift every
     * later value.
     */
    protected ShortVideoBean(Parcel in) {
        this.id = in.readInt();
        // Reads the flag written above. A 0 restores null without reading a long; any other byte
        // reads the following long, so 1 then 42 gives userId 42.
        if (in.readByte() == 0) {
            this.userId = null;
        } else {
            this.userId = in.readLong();
        }
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.sysCode = in.readString();
        this.bizId = in.readString();
        this.url = in.readString();
        this.sig = in.readString();
        this.staticUrl = in.readString();
        this.gifUrl = in.readString();
        this.integralLevel = in.readInt();
        this.giftNum = in.readInt();
        this.praiseNum = in.readInt();
        this.praiseState = in.readInt();
        this.onlineState = in.readInt();
        this.dataHidden = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<ShortVideoBean> CREATOR = new Creator<ShortVideoBean>() {
        @Override
        public ShortVideoBean createFromParcel(Parcel source) {
            return new ShortVideoBean(source);
        }

        @Override
        public ShortVideoBean[] newArray(int size) {
            return new ShortVideoBean[size];
        }
    };
}
