package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the GeTui push SDK's entry point (the SDK is not served). There is no push cloud:
 * initialize starts the app's push service, whose GTServiceManager hand-over "connects" and gets
 * a client id for this install; the id is handed to the registered GTIntentService as the SDK
 * does. Messages reach that service only through its callbacks.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context mContext;
    private Class mPushServiceClass;
    private Class<? extends GTIntentService> mIntentServiceClass;
    private String mClientId;
    private boolean mOnline;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class userPushService) {
        mContext = context.getApplicationContext();
        mPushServiceClass = userPushService;
        mContext.startService(new Intent(mContext, userPushService));
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        mContext = context.getApplicationContext();
        mIntentServiceClass = userIntentService;
        if (mOnline) {
            deliverClientId();
        }
    }

    public synchronized void stopService(Context context) {
        mOnline = false;
        if (mPushServiceClass != null) {
            context.getApplicationContext().stopService(new Intent(context, mPushServiceClass));
        }
    }

    /** Called by GTServiceManager when the push service has started. */
    synchronized void onServiceStarted() {
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        mOnline = true;
        if (mIntentServiceClass != null) {
            deliverClientId();
        }
    }

    private void deliverClientId() {
        mContext.startService(new Intent(mContext, mIntentServiceClass)
                .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, mClientId));
    }
}
