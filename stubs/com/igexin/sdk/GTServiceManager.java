package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GeTui SDK's service manager that the app's push service hands its lifecycle
 * to; starting it brings the stand-in push connection online.
 */
public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Service service) {
        PushManager.getInstance().onServiceStarted();
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
    }
}
