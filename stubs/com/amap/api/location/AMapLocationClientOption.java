/*
 * Stand-in for AMap location's AMapLocationClientOption (com.amap.api.location): how to locate.
 * A plain holder; the mode picks the providers AMapLocationClient reads (Hight_Accuracy: GPS and
 * network, Battery_Saving: network, Device_Sensors: GPS).
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean locationCacheEnable = true;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        if (mode != null) {
            this.mode = mode;
        }
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    AMapLocationMode mode() {
        return mode;
    }

    boolean needAddress() {
        return needAddress;
    }

    boolean once() {
        return onceLocation;
    }

    long interval() {
        return interval;
    }
}
