/*
 * A lazily created singleton that wraps the AMap location client to request one high-accuracy fix
 * with an address. initLocation starts a fresh client unless an earlier fix succeeded and a
 * listener is registered; in that case it reports success at once from the stored fields. The AMap
 * callback stores latitude, longitude, city and address, then notifies the single static listener.
 * Call setLocationListener before initLocation to be notified, and onDestroy to release the
 * client.
 */
package com.taltaza.taltaza.utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.taltaza.taltaza.base.BaseApplication;

/**
 * @Description: 高德地图定位
 */
public class GDMapLocation {

    private final String TAG = "GDMapLocation";

    private static volatile GDMapLocation instance = null;
    /**
     * Static and single-slotted, so each setLocationListener call replaces the listener for every
     * caller of the singleton.
     */
    private static GDMapLocation.LocationListener locationListener;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    private AMapLocationListener mLocationListener;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    //经度
    private double lng = 0.0;
    //纬度
    private double lat = 0.0;

    private String city = "";

    private String address = "";

    /**
     * Stays -1 until the first successful fix, then becomes 0 and is never reset; from then on
     * initLocation can skip a new request.
     */
    private int LOCATION_OK = -1;


    private GDMapLocation() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // 错误码 0 为成功定位
                if (amapLocation != null) {
                    // A non-null result with a nonzero error code calls onFailLocation, while a
                    // null result triggers no callback at all.
                    if (amapLocation.getErrorCode() == 0) {
                        LOCATION_OK = 0;
                        lat = amapLocation.getLatitude();
                        lng = amapLocation.getLongitude();

                        city = amapLocation.getCity();
                        address = amapLocation.getAddress();
                        // The listener runs after every field is updated, so it can read the new
                        // values through the getters.
                        if (locationListener != null) {
                            locationListener.onSuccessLocation();
                        }
                        LogUtils.d(TAG, "定位成功：lat:" + amapLocation.getLatitude() + " ,lng:" + amapLocation.getLongitude()
                                + ",address:" + amapLocation.getAddress());
                    } else {
                        if (locationListener != null) {
                            locationListener.onFailLocation();
                        }
                        Log.e(TAG, "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
    }

    public static GDMapLocation getInstance() {
        // Double-checked locking on a volatile field means only one instance is built, and every
        // thread sees it fully constructed.
        if (instance == null) {
            synchronized (GDMapLocation.class) {
                if (instance == null) {
                    instance = new GDMapLocation();
                }
            }
        }

        return instance;
    }


    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void initLocation() {
        // Both conditions are needed: with no listener set, a new fix is requested even after an
        // earlier success.
        if (LOCATION_OK == 0 && GDMapLocation.locationListener != null) {
            GDMapLocation.locationListener.onSuccessLocation();
            return;
        }
        //初始化定位
        if (mLocationClient != null) {
            // The previous client is destroyed before it is replaced, so two clients never run at
            // once.
            mLocationClient.onDestroy();
        }
        // BaseApplication.instance must already be set, or this throws NullPointerException.
        mLocationClient = new AMapLocationClient(BaseApplication.instance.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationOption.setLocationCacheEnable(false);
        //启动定位
        mLocationClient.startLocation();
    }


    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

    }

    public void onStart() {

        if (null != mLocationClient) {
            // Restarts location on the existing client with its current options; it does nothing
            // before the first initLocation.
            mLocationClient.startLocation();
        }
    }

    public void onStop() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    public void setLocationListener(LocationListener locationListener) {
        // The parameter shadows the static field, so the class name is needed to assign it.
        GDMapLocation.locationListener = locationListener;
    }

    public interface LocationListener {
        void onSuccessLocation();

        void onFailLocation();
    }
}
