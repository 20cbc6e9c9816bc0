// Plain stand-in for the Baidu location SDK's LocationClient, not the SDK: a device. It reports a
// fix read from system properties to its listeners on the main looper, once on start() and then
// every scan span (1000 ms or more) until stop(). Without a location permission granted it reports
// TypeCriteriaException (62) and no position, as a device does.
// Settings (read at each fix): baidu.location.type (default 61, a GPS fix), baidu.location.lat,
// baidu.location.lon, baidu.location.province, baidu.location.city, baidu.location.street,
// baidu.location.streetNumber.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Context context;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = Integer.parseInt(System.getProperty("baidu.location.type", "61"));
        location.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "39.915"));
        location.longitude = Double.parseDouble(System.getProperty("baidu.location.lon", "116.404"));
        if (option.needAddress) {
            location.province = System.getProperty("baidu.location.province", "北京市");
            location.city = System.getProperty("baidu.location.city", "北京市");
            location.street = System.getProperty("baidu.location.street", "东长安街");
            location.streetNumber = System.getProperty("baidu.location.streetNumber", "1号");
        }
        return location;
    }
}
