/*
 * Stand-in for AMap location's AMapLocation (com.amap.api.location): a location fix (an
 * android.location.Location) with AMap's error code (0 = success), error text, city and address.
 * City and address are "" when unknown.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String address = "";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}
