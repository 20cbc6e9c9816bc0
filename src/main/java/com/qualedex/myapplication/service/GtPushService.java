/*
 * Hosts the push SDK's background service by forwarding each Service lifecycle callback to the
 * GTServiceManager singleton, after the framework's own handling in every callback except onBind.
 */
package com.qualedex.myapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

public class GtPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The restart mode handed back to the system is the SDK's value; the result of
        // super.onStartCommand is discarded.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 在内存低的时候执行
        GTServiceManager.getInstance().onLowMemory();
    }

}
