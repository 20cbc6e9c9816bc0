// Plain stand-in for the Getui push SDK's GTServiceManager, not the SDK: what the app's push
// service forwards its lifecycle to. While that service runs, the intent service hears the
// service pid and that the client is online; when it ends, that the client is offline.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

public class GTServiceManager {

    private static final GTServiceManager instance = new GTServiceManager();

    private Service service;

    public static GTServiceManager getInstance() {
        return instance;
    }

    public void onCreate(Service service) {
        this.service = service;
        GTIntentService receiver = PushManager.getInstance().receiver();
        if (receiver != null) {
            receiver.onReceiveServicePid(service, Process.myPid());
            receiver.onReceiveOnlineState(service, true);
        }
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        // Restarted by the system after being killed, like a push connection should be.
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        GTIntentService receiver = PushManager.getInstance().receiver();
        if (receiver != null && service != null) {
            receiver.onReceiveOnlineState(service, false);
        }
        service = null;
    }

    public void onLowMemory() {
        // Nothing is cached here to release.
    }
}
