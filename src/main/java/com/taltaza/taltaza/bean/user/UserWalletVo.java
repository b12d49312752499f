package com.taltaza.taltaza.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * userFund is in cents.
 */
public class UserWalletVo implements Parcelable {

    private int diamond;
    private int userFund;
    private String zfbAccount;
    private String bindWx;

    public int getDiamond() {
        return diamond;
    }

    public int getUserFund() {
        return userFund;
    }

    public String getZfbAccount() {
        return zfbAccount;
    }

    public String getBindWx() {
        return bindWx;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setUserFund(int userFund) {
        this.userFund = userFund;
    }

    public void setZfbAccount(String zfbAccount) {
        this.zfbAccount = zfbAccount;
    }

    public void setBindWx(String bindWx) {
        this.bindWx = bindWx;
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
        dest.writeInt(this.diamond);
        dest.writeInt(this.userFund);
        dest.writeString(this.zfbAccount);
        dest.writeString(this.bindWx);
    }

    public UserWalletVo() {
    }

    protected UserWalletVo(Parcel in) {
        this.diamond = in.readInt();
        this.userFund = in.readInt();
        this.zfbAccount = in.readString();
        this.bindWx = in.readString();
    }

    public static final Parcelable.Creator<UserWalletVo> CREATOR = new Parcelable.Creator<UserWalletVo>() {
        @Override
        public UserWalletVo createFromParcel(Parcel source) {
            return new UserWalletVo(source);
        }

        @Override
        public UserWalletVo[] newArray(int size) {
            return new UserWalletVo[size];
        }
    };
}
