package com.taltaza.taltaza.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo or video of a user's wall. check is local selection state in the modify screen.
 */
public class UserPhotoWallEntity implements Parcelable {

    private String url;
    private String staticUrl; // 视频截帧地址
    private int mediaType; // ResourceTypeEnum value
    private int modeType; // UserMediaResourceEnum code
    private long userId;
    private int topping; // 1 置顶
    private boolean check;

    public String getUrl() {
        return url;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getModeType() {
        return modeType;
    }

    public long getUserId() {
        return userId;
    }

    public int getTopping() {
        return topping;
    }

    public boolean getCheck() {
        return check;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTopping(int topping) {
        this.topping = topping;
    }

    public void setCheck(boolean check) {
        this.check = check;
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
        dest.writeString(this.url);
        dest.writeString(this.staticUrl);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.modeType);
        dest.writeLong(this.userId);
        dest.writeInt(this.topping);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    public UserPhotoWallEntity() {
    }

    protected UserPhotoWallEntity(Parcel in) {
        this.url = in.readString();
        this.staticUrl = in.readString();
        this.mediaType = in.readInt();
        this.modeType = in.readInt();
        this.userId = in.readLong();
        this.topping = in.readInt();
        this.check = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserPhotoWallEntity> CREATOR = new Parcelable.Creator<UserPhotoWallEntity>() {
        @Override
        public UserPhotoWallEntity createFromParcel(Parcel source) {
            return new UserPhotoWallEntity(source);
        }

        @Override
        public UserPhotoWallEntity[] newArray(int size) {
            return new UserPhotoWallEntity[size];
        }
    };
}
