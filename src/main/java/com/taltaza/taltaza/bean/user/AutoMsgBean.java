package com.taltaza.taltaza.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An anchor's automatic reply settings.
 */
public class AutoMsgBean implements Parcelable {

    private int state; // 0关 1开
    private int integralLevel; // 3 级以上可自定义
    private List<String> msgList;

    public int getState() {
        return state;
    }

    public int getIntegralLevel() {
        return integralLevel;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIntegralLevel(int integralLevel) {
        this.integralLevel = integralLevel;
    }

    public void setMsgList(List<String> msgList) {
        this.msgList = msgList;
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
        dest.writeInt(this.state);
        dest.writeInt(this.integralLevel);
        dest.writeStringList(this.msgList);
    }

    public AutoMsgBean() {
    }

    protected AutoMsgBean(Parcel in) {
        this.state = in.readInt();
        this.integralLevel = in.readInt();
        this.msgList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AutoMsgBean> CREATOR = new Parcelable.Creator<AutoMsgBean>() {
        @Override
        public AutoMsgBean createFromParcel(Parcel source) {
            return new AutoMsgBean(source);
        }

        @Override
        public AutoMsgBean[] newArray(int size) {
            return new AutoMsgBean[size];
        }
    };
}
