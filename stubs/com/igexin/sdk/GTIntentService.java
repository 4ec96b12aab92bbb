package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the GeTui SDK's callback service: the app subclasses it, and the stand-in
 * PushManager starts it with the client id; each intent is turned into the matching callback on
 * the service's worker thread.
 */
public abstract class GTIntentService extends IntentService {

    static final String EXTRA_ACTION = "gt_action";
    static final String EXTRA_CLIENT_ID = "gt_client_id";
    static final int ACTION_CLIENT_ID = 10002;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getIntExtra(EXTRA_ACTION, 0) == ACTION_CLIENT_ID) {
            onReceiveServicePid(this, android.os.Process.myPid());
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            onReceiveOnlineState(this, true);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
