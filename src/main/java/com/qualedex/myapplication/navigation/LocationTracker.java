/*
 * Tracks the device position through the Baidu location SDK, filters out implausible jumps, and
 * keeps the last accepted address both in memory and as JSON in the default shared preferences.
 * startLocation configures the client for a fix every 30 seconds and starts a repeating wake-up
 * alarm with the same period; stopLocation stops both. The started flag keeps the pair from being
 * started or stopped twice. Each fix goes through locationListener, which classifies it, checks it
 * against the previous accepted fix, stores it and notifies the one registered callback. Readers
 * get copies of the stored address, or the persisted one when nothing usable is held in memory.
 */
package com.qualedex.myapplication.navigation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.qualedex.component.log.Logger;
import com.qualedex.component.util.TimeUtils;
import com.qualedex.myapplication.model.Address;
import com.qualedex.myapplication.util.JsonUtils;

public class LocationTracker {

    /**
     * Only one callback is held, and a later setLocationCallback call replaces it.
     */
    public interface LocationCallback {
        void onAddressChanged(Address address);
    }

    private static LocationTracker instance;

    private Context context;
    private Address lastAddress = null;
    private LocationCallback callback;
    private boolean started = false;
    private LocationClient locationClient = null;
    private SharedPreferences preferences;

    private LocationTracker(Context context) {
        this.context = context;
        locationClient = new LocationClient(context.getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Wall-clock time of the last accepted fix. It is written only when a fix passes validation
     * and is read to work out the speed between fixes.
     */
    private long lastLocationTime;

    /**
     * Rejects a fix that implies more than 50 m/s within 300 s of the last accepted fix. For
     * example, 4000 m in 60 s is about 66.7 m/s, so that fix is rejected, while the same jump
     * after 301 s is accepted.
     */
    private boolean isLocationValid(LatLng oldLatlng, LatLng newLatlng) {
        boolean isValid = true;
        double distance = DistanceUtil.getDistance(oldLatlng, newLatlng);
        long diffTime = (System.currentTimeMillis() - lastLocationTime) / 1000;
        // diffTime is truncated to whole seconds. Under one second, any nonzero distance divided
        // by 0 gives infinity and the fix is rejected, while a zero distance gives NaN, which
        // fails the comparison, so the fix is kept.
        if (diffTime <= 300 && distance / diffTime > 50) {
            isValid = false;
            Logger.info("RrkdLocationManager", "异常坐标点：两点时间差：" + (diffTime) + "   两点距离：" + distance);
        }
        return isValid;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context argument.
     */
    public synchronized static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    private PendingIntent alarmIntent;

    /**
     * Schedules a repeating RTC_WAKEUP broadcast with a fixed action, first firing now and then
     * roughly every given number of seconds. Being inexact, the system may shift deliveries to
     * batch them. The PendingIntent is kept so cancelAlarm can cancel the same one.
     */
    private void startAlarm(long second) {
        Intent intent = new Intent();
        intent.setAction("cn.rrkd.courier.location.alarm_");
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long firstTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, second * 1000, alarmIntent);
    }

    private void cancelAlarm() {
        if (alarmIntent != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    /**
     * 开始获取定位信息
     */
    public synchronized void startLocation() {
        // Guarded by started, so repeated calls neither register the listener again nor add
        // another alarm.
        if (!started) {
            if (locationClient != null) {
                Logger.d("RrkdLocationManager", "===============Start Location==========");
                // 定位初始化
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                // The 30-second scan span matches the 30-second alarm set below.
                option.setScanSpan(30 * 1000);
                option.setIsNeedAddress(true);
                option.setProdName("k3");
                option.setOpenGps(true);
                option.setLocationNotify(true);
                option.setIsNeedLocationDescribe(false);//设置是否需要地址描述
                option.setIsNeedLocationPoiList(false);//设置是否需要周边POI信息
                option.setIgnoreKillProcess(true);
                option.SetIgnoreCacheException(false);
                option.setEnableSimulateGps(true);
                locationClient.registerLocationListener(locationListener);
                locationClient.setLocOption(option);
                locationClient.start();

                started = true;
                startAlarm(30);
            }
        }
    }

    public synchronized void stopLocation() {
        if (started) {
            if (locationClient != null) {
                Logger.d("RrkdLocationManager", "===============Stop Location==========");
                started = false;
                locationClient.stop();
                cancelAlarm();
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Address address = new Address();
            boolean success = false;
            // GPS定位结果
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                Logger.info("RrkdLocationManager", "gps定位成功");
                success = true;
                address.setLocationType(1);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                Logger.info("RrkdLocationManager", "网络定位成功:  " + "运营商信息=" + location.getOperators());
                success = true;
                address.setLocationType(2);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                Logger.info("RrkdLocationManager", "离线定位成功，离线定位结果也是有效的");
                success = true;
                address.setLocationType(3);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Logger.info("RrkdLocationManager",
                        "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                address.setLocationType(4);
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Logger.info("RrkdLocationManager", "网络不同导致定位失败，请检查网络是否通畅");
                address.setLocationType(5);
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Logger.info("RrkdLocationManager",
                        "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                address.setLocationType(6);
            }
            // Only GPS, network and offline fixes count as success. Error types, and any other
            // type, leave valid false, so they neither update the stored address nor reach the
            // callback.
            boolean valid = success;
            if (success) {
                // The first accepted fix has nothing to compare against and is taken as it is.
                if (lastAddress != null) {
                    valid = isLocationValid(
                            new LatLng(lastAddress.getLatitude(), lastAddress.getLongitude()),
                            new LatLng(location.getLatitude(), location.getLongitude()));
                }
                if (valid) {
                    // lastLocationTime is updated only here, so after a rejected fix the next one
                    // is still measured against the older accepted fix and its time.
                    lastLocationTime = System.currentTimeMillis();
                    address.setLongitude(location.getLongitude());
                    address.setLatitude(location.getLatitude());
                    address.setProvince(location.getProvince());
                    address.setCity(location.getCity());
                    address.setAddress(location.getStreet() + location.getStreetNumber());
                    address.setLocationTime(TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                    Logger.info("RrkdLocationManager", "百度定位成功" + ": lat="
                            + location.getLatitude() + "  lon=" + location.getLongitude());
                    updateLastAddress(address);
                }
            }
            // The callback fires only for an accepted fix; one rejected by isLocationValid is not
            // reported.
            if (callback != null && valid) {
                callback.onAddressChanged(address);
            }
        }
    };

    /**
     * 更新获取的最新地址
     *
     * @param addr
     */
    private void updateLastAddress(Address addr) {
        // Keeps a single Address instance and copies new values into it, then persists it with
        // apply, which writes asynchronously.
        if (lastAddress == null) {
            lastAddress = new Address(addr);
        } else {
            lastAddress.copyFrom(addr);
        }
        preferences.edit().putString("location_address", JsonUtils.toJson(lastAddress)).apply();
    }

    public Address getLastAddress() {
        // Returns a copy so callers can't change the held address. Before any accepted fix, this
        // falls back to getCurrentAddress and may return null.
        return (lastAddress != null) ? new Address(lastAddress) : getCurrentAddress();
    }

    public Address getCurrentAddress() {
        Address result;
        // 如果没有获取到位置，则返回缓存的地址
        if (lastAddress == null || TextUtils.isEmpty(lastAddress.getAddress())) {
            Logger.info("RrkdLocationManager", "返回缓存地址:" + loadCachedAddress());
            result = loadCachedAddress();
        } else {
            Logger.info("RrkdLocationManager", "返回当前地址:" + lastAddress.toString());
            result = new Address(lastAddress);
        }
        return result;
    }

    /**
     * 加载地址，如果不存在则返回null
     *
     * @return
     */
    private Address loadCachedAddress() {
        Address address = null;
        String json = preferences.getString("location_address", "");
        // A missing or empty key gives null without any parsing.
        if (!TextUtils.isEmpty(json)) {
            address = JsonUtils.parseObject(json, Address.class);
        }
        return address;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
