/*
 * Stand-in for AMap location's AMapLocationClient (com.amap.api.location); the served 11.x client's
 * constructor throws a checked exception the app does not handle, and it needs AMap's cloud. Here a
 * fix is the device's last known location from android.location.LocationManager, and with
 * setNeedAddress the city / address come from android.location.Geocoder. Results go to the
 * listener on the main looper:
 *   no ACCESS_FINE/COARSE_LOCATION permission  -> error code 12
 *   no last known location                     -> error code 13
 *   otherwise error code 0 with latitude, longitude, city, address ("" when Geocoder has none).
 * Without onceLocation it repeats every 2 s until stopLocation / onDestroy.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_LOCATION = 13;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean destroyed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started || destroyed) {
                return;
            }
            AMapLocation result = locateOnce();
            AMapLocationListener l = listener;
            if (option.once()) {
                started = false;
            } else {
                main.postDelayed(this, option.interval());
            }
            if (l != null) {
                l.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (destroyed) {
            return;
        }
        main.removeCallbacks(locate);
        started = true;
        main.post(locate);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private AMapLocation locateOnce() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(ERROR_NO_PERMISSION, "缺少定位权限 (no location permission)");
            return failed;
        }
        Location best = lastKnown();
        if (best == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(ERROR_NO_LOCATION, "定位失败 (no last known location)");
            return failed;
        }
        AMapLocation fix = new AMapLocation(best);
        fix.setError(0, "success");
        if (option.needAddress()) {
            fillAddress(fix);
        }
        return fix;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        List<String> providers = new ArrayList<>();
        switch (option.mode()) {
            case Battery_Saving:
                providers.add(LocationManager.NETWORK_PROVIDER);
                break;
            case Device_Sensors:
                providers.add(LocationManager.GPS_PROVIDER);
                break;
            default:
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
                providers.add(LocationManager.PASSIVE_PROVIDER);
                break;
        }
        Location best = null;
        for (String provider : providers) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                l = null;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(AMapLocation fix) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address a = found.get(0);
            String city = a.getLocality();
            if (city == null || city.isEmpty()) {
                city = a.getSubAdminArea();
            }
            if (city == null || city.isEmpty()) {
                city = a.getAdminArea();
            }
            fix.setCity(city);
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                if (a.getAddressLine(i) != null) {
                    if (line.length() > 0) {
                        line.append(' ');
                    }
                    line.append(a.getAddressLine(i));
                }
            }
            fix.setAddress(line.toString());
        } catch (Exception e) {
            // no geocoder answer: city and address stay ""
        }
    }
}
