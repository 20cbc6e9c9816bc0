/*
 * Runs continuous device location in a background service: creating the service starts a location
 * client that reports every 30 seconds, and destroying it stops the client and frees the wake
 * lock. Each report is mapped to a numeric location type, but only GPS, network and offline fixes
 * are stored, with coordinates and a timestamp, in the single kept Address. After each stored fix
 * the service takes a partial wake lock if the screen is off and releases it if the screen is on,
 * so the CPU stays awake for further fixes only while the display sleeps.
 */
package com.qualedex.myapplication.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qualedex.component.log.Logger;
import com.qualedex.component.util.TimeUtils;
import com.qualedex.myapplication.model.Address;

public class LocationService extends Service {

    /**
     * Created on the first fix that arrives with the screen off and reused afterwards; it is not
     * reference-counted, so one release frees it however often acquire ran.
     */
    private PowerManager.WakeLock wakeLock = null;
    private LocationClient locationClient = null;

    /**
     * Latest successful fix, set on the first one and updated in place through copyFrom on later
     * ones.
     */
    private Address address;

    public LocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the client for each report. Types map to codes 1 GPS, 2 network, 3 offline, 4
     * server error, 5 network exception and 6 criteria exception, and any other type leaves the
     * code unset. Only codes 1 to 3 set result, so failed reports are logged but never stored and
     * never touch the wake lock.
     */
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Address address = new Address();
            boolean result = false;
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                Logger.d("LocationService", "gps定位成功");
                result = true;
                address.setLocationType(1);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Logger.d("LocationService", "网络定位成功: " + " 运营商信息=" + location.getOperators());
                result = true;
                address.setLocationType(2);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Logger.d("LocationService", "离线定位成功，离线定位结果也是有效的");
                result = true;
                address.setLocationType(3);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Logger.d("LocationService", "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                address.setLocationType(4);
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Logger.d("LocationService", "网络不同导致定位失败，请检查网络是否通畅");
                address.setLocationType(5);
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Logger.d("LocationService", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                address.setLocationType(6);
            }
            if (result) {
                address.setLongitude(location.getLongitude());
                address.setLatitude(location.getLatitude());
                // The stored time is the device clock when this callback runs, formatted as
                // year-month-day hours:minutes:seconds, not a time read from the location.
                address.setLocationTime(TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                Logger.d("LocationService", "百度定位成功: " + "lat=" + location.getLatitude() + "  lon=" + location.getLongitude());
                saveAddress(address);
            }
        }
    };

    private void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(1000 * 30);// 设置发起定位请求的间隔时间为30s
        option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
        option.setProdName("rrkd");// 被定位方产品名称
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);// 可选，默认false，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(false);// 可选，默认false，设置是否需要POI结果
        option.setIgnoreKillProcess(true);// 可选，设置stop时是否不杀死定位SDK所在的进程
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集Crash信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        locationClient = new LocationClient(getApplicationContext());
        // The listener is registered and the options set before start, so the first report already
        // follows these options and reaches onReceiveLocation.
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void stopLocation() {
        // Relies on startLocation having run in onCreate, since locationClient is null until then.
        locationClient.stop();
        releaseWakeLock();
    }

    private void saveAddress(Address address) {
        if (this.address == null) {
            this.address = new Address(address);
        } else {
            this.address.copyFrom(address);
        }
        // The wake-lock decision is re-taken on every stored fix, so a screen turning on or off
        // takes effect with the next fix, up to 30 seconds later.
        updateWakeLock();
    }

    private void updateWakeLock() {
        // acquireWakeLock keeps the lock while the screen is off and frees it once it is on.
        acquireWakeLock();
    }

    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        // isInteractive exists from API 20; older releases fall back to the deprecated isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isInteractive();
        } else {
            isScreenOn = powerManager.isScreenOn();
        }
        // A lock is only created or taken while the screen is off, and is released with it on.
        if (!isScreenOn) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "LocationService");
            }

            if (!wakeLock.isHeld()) {
                Logger.d("LocationService", "call acquire WakeLock");
                // With reference counting off, the single release in releaseWakeLock frees the
                // lock no matter how many acquires came before.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        } else {
            releaseWakeLock();
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        // Releases only a lock that is held, so a call when the lock was never created or is
        // already free just logs.
        if (wakeLock != null && wakeLock.isHeld()) {
            Logger.d("LocationService", "call release WakeLock");
            wakeLock.release();
        } else {
            Logger.d("LocationService", "WakeLock under-locked");
        }
    }

}
