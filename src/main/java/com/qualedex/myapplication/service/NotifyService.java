/*
 * Keeps a service that only logs its start; returning START_STICKY asks the system to recreate it
 * after its process is killed, without redelivering the last intent.
 */
package com.qualedex.myapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualedex.component.log.Logger;

public class NotifyService extends Service {
    public NotifyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("KL", "KEEP ALIVE SERVICE STARTED");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
