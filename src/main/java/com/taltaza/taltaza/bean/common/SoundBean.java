/*
 * Carries a sound clip's url and duration, and can be passed between Android components as a
 * Parcelable or written with Java serialization.
 */
package com.taltaza.taltaza.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SoundBean implements Parcelable, Serializable {

    private long duration;
    private String url;

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The url is written before the duration, and the Parcel constructor reads them in that
        // same order; changing one side alone would misread both fields.
        dest.writeString(this.url);
        dest.writeLong(this.duration);
    }

    public SoundBean() {
    }

    protected SoundBean(Parcel in) {
        this.url = in.readString();
        this.duration = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SoundBean> CREATOR = new Parcelable.Creator<SoundBean>() {
        @Override
        public SoundBean createFromParcel(Parcel source) {
            return new SoundBean(source);
        }

        @Override
        public SoundBean[] newArray(int size) {
            return new SoundBean[size];
        }
    };
}
