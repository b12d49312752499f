package com.taltaza.taltaza.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room user as listed in LiveRoomBean.fiveHero, RoomUserListBean.list and the MQTT
 * "fiveHeroes" array. Concrete with a no-arg constructor, because fastjson builds it
 * directly (JSON.parseArray) and it travels as a Parcelable list in a Bundle.
 */
public class VipBaseAbstract implements Parcelable {

    private long userId; // 用户编号
    private String avatar; // 头像
    /**
     * Boxed: null means no contribution, and callers test for null before 0.
     */
    private Long userFund; // 本场贡献

    public long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getUserFund() {
        return userFund;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserFund(Long userFund) {
        this.userFund = userFund;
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
        dest.writeLong(this.userId);
        dest.writeString(this.avatar);
        dest.writeValue(this.userFund);
    }

    public VipBaseAbstract() {
    }

    protected VipBaseAbstract(Parcel in) {
        this.userId = in.readLong();
        this.avatar = in.readString();
        this.userFund = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<VipBaseAbstract> CREATOR = new Parcelable.Creator<VipBaseAbstract>() {
        @Override
        public VipBaseAbstract createFromParcel(Parcel source) {
            return new VipBaseAbstract(source);
        }

        @Override
        public VipBaseAbstract[] newArray(int size) {
            return new VipBaseAbstract[size];
        }
    };
}
