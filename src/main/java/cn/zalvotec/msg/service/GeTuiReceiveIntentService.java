package cn.zalvotec.msg.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.data.local.MsgDatabase;
import cn.zalvotec.msg.data.remote.BindGetuiRequest;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives GeTui callbacks for every role except agents (ComponentMsg registers it): binds the
 * client id to the user on the server, and stores and announces each pushed alarm.
 */
public class GeTuiReceiveIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.e("onReceiveServicePid " + pid);
    }

    // 接收 cid，保存并绑定到当前用户
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e("onReceiveClientId " + clientid);
        SPUtil.putString("clientID", clientid);
        bindGetui(clientid, true);
    }

    @SuppressLint("CheckResult")
    private void bindGetui(final String clientId, final boolean retry) {
        User user = CC.obtainBuilder("component_user").setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");
        if (user == null) {
            return;
        }
        BindGetuiRequest request = new BindGetuiRequest();
        Map<String, String> params = new HashMap<>();
        params.put("UserId", user.UserId);
        params.put("clientID", clientId);
        // An empty token binds; "close" unbinds (ComponentMsg)
        params.put("pushToken", "");
        params.put("Account", user.Account);
        params.put("password", Md5Util.encode(user.password));
        request.addParams(params);
        request.request().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                BaseModel model = new Gson().fromJson(s, BaseModel.class);
                if (!model.IsSuccess && retry) {
                    // 绑定失败时重试一次
                    bindGetui(clientId, false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(throwable.getMessage());
            }
        });
    }

    // 透传消息：一条告警
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        User user = CC.obtainBuilder("component_user").setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");
        try {
            String data = new String(payload, "UTF-8");
            Alarm alarm = new Gson().fromJson(data, Alarm.class);
            String alarmTime = new JSONObject(data).optString("AlarmTime", "");
            if (!alarmTime.isEmpty()) {
                alarm.CreateTime = alarmTime;
            }
            // Only the logged-in user's alarms are kept
            if (user == null || alarm.AlarmCode == null || !String.valueOf(alarm.UserId).equals(user.UserId)) {
                return;
            }
            // Same codes as MsgListFragment stores, so that each tab finds its messages
            if (alarm.AlarmCode.startsWith("LLK") && alarm.AlarmCode.endsWith("C")) {
                alarm.AlarmCode = "LLKC";
            } else if (alarm.AlarmCode.startsWith("LLK")) {
                alarm.AlarmCode = "LLK";
            } else if (alarm.AlarmCode.startsWith("GGG")) {
                alarm.AlarmCode = "GGG";
            }
            MsgDatabase.getInstance(getApplicationContext(), user.UserId)
                    .insertAlarms(Collections.singletonList(alarm));

            int count = SPUtil.getInt(user.UserId + "new_alarm_count", 0) + 1;
            SPUtil.putInt(user.UserId + "new_alarm_count", count);
            Intent intent = new Intent("action_send_agent_alarm_count");
            intent.putExtra("new_alarm_count", count);
            sendBroadcast(intent);

            showNotification(alarm.PushContent != null ? alarm.PushContent : alarm.AlarmContent, user.UserId);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void showNotification(String msg, String userId) {
        if (SPUtil.getBoolean(userId + "do_not_disturb", false)) {
            return;
        }
        boolean sound = SPUtil.getBoolean(userId + "sound_toggle", true);
        boolean vibrate = SPUtil.getBoolean(userId + "vibration_switches", true);
        long[] pattern = vibrate ? new long[]{400, 100, 400} : new long[]{0};
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = getString(R.string.app_name) + "_" + sound + "_" + vibrate;
        String title = getString(R.string.onlinemsg);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(vibrate);
            channel.setVibrationPattern(pattern);
            if (!sound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent content = launch == null ? null : PendingIntent.getActivity(getApplicationContext(), 0,
                launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setTicker(getString(R.string.jiankong))
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(content)
                .setAutoCancel(true)
                .setVibrate(pattern)
                .build();
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        manager.notify(1, notification);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.e("onReceiveOnlineState " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.e("onReceiveCommandResult " + cmdMessage.getAction());
    }
}
