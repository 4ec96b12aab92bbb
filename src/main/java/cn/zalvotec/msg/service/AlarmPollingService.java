/*
 * Runs a loop on the IntentService worker thread that polls every 30 seconds while the current
 * user has the agent role. Each pass asks the server how many new alarms arrived since the stored
 * refresh time; if there are any, it broadcasts the count, posts a notification and shows a
 * one-time toast. The start time, filter condition and sound and vibration choices live in SPUtil
 * keyed by user. RefreshTimeReceiver, registered in onCreate and removed in onDestroy, writes
 * these values from broadcasts between passes. onDestroy clears isRunning to end the loop.
 */
package cn.zalvotec.msg.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.utils.TimeUtil;

import com.billy.cc.core.component.CC;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmPollingService extends IntentService {
    /**
     * Refreshed at the top of every pass. The receiver and showNotification read it, so they see
     * whichever user the last pass fetched, and the receiver ignores broadcasts until the first
     * fetch.
     */
    private User mUser;
    /**
     * Created in the constructor, which runs on the main thread, so runnables posted to it run
     * there rather than on the request's worker thread.
     */
    Handler mHandler;
    private RefreshTimeReceiver mRefreshTimeReceiver;
    //轮询默认从一天前开始询问告警信息
    private static final int toOldDayCount = -1;
    private boolean isRunning = true;
    /**
     * Starts true and is cleared after the first toast. The toast therefore shows at most once per
     * service instance, while notifications repeat on every positive count.
     */
    private boolean isNotice = true;


    public AlarmPollingService() {
        super("AlarmPollingService");
        mHandler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before onHandleIntent runs, so refresh-time broadcasts arriving during the
        // first wait are stored for the next pass.
        mRefreshTimeReceiver = new RefreshTimeReceiver();
        IntentFilter mIntentFilter = new IntentFilter("action_send_refresh_time");
        registerReceiver(mRefreshTimeReceiver, mIntentFilter);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onHandleIntent(Intent intent) {
        // The loop keeps this intent's worker busy, so later start intents queue behind it until
        // the loop exits.
        while (isRunning) {
            // The user is fetched through CC on every pass, so a logout or role change stops
            // polling at the next check.
            mUser = (User) CC.obtainBuilder("component_user")
                    .setActionName("user_get_user")
                    .build().call()
                    .getDataItem("user_key_user");
            //只针对 agent 角色
            if( mUser==null || !"agent".equalsIgnoreCase(mUser.Role)){
                // Leaving the loop ends onHandleIntent; the IntentService then stops itself once
                // no other intents are queued.
                break;//停止执行
            }
            LogUtil.e("当前用户" + mUser.Account);
            // Anonymous request that only supplies the count endpoint. The reply body is read as
            // the count in decimal.
            StringRequest mAlarmCountRequest = new StringRequest() {
                @Override
                public String getUrl() {
                    return "api/TerAlarm/GetNewCountByUserId";
                }
            };

            //获取最新刷新时间戳
            long newMsgStartTime = SPUtil.getLong(mUser.UserId + "refresh_start_time", 0) + 1000;
            // Exactly 1000 means nothing was stored (default 0 plus 1000), so the start falls back
            // to one day before now.
            if (newMsgStartTime == 1000) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, toOldDayCount);
                newMsgStartTime = c.getTimeInMillis();
            }
            //拿到用户的设置上传服务器
            String msg_condition = SPUtil.getString("MSG_WARN_TYPE" + mUser.Account, "");
            // The window runs from the computed start to the current time, both formatted by
            // TimeUtil.
            String startTime = TimeUtil.getStringFromLong(newMsgStartTime);
            String endTime = TimeUtil.getStringFromLong(System.currentTimeMillis());
            Map<String, String> params = new HashMap<>();
            params.put("UserId", mUser.UserId);
            params.put("condition", msg_condition);
            params.put("key", "YOUR_API_KEY");
            params.put("StartTime", startTime);
            params.put("EndTime", endTime);
            mAlarmCountRequest.addParams(params);
            // The request runs on the computation scheduler and the loop goes straight on to its
            // wait without awaiting the reply. Errors only reach the log.
            mAlarmCountRequest.request().subscribeOn(Schedulers.computation())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Only a positive count triggers the broadcast, notification and
                            // toast; zero or null does nothing.
                            if (s != null && Integer.valueOf(s) > 0) {
                                int alarmCount = Integer.valueOf(s);
                                Intent intent = new Intent("action_send_agent_alarm_count");
                                intent.putExtra("new_alarm_count", alarmCount);
                                // Listeners for action_send_agent_alarm_count read the count from
                                // the new_alarm_count extra.
                                sendBroadcast(intent);
                                // 通知栏显示有多少条报警信息
                                String haveNewMessage = getResources().getString(R.string.have_duoshao_alert_msg);
                                // The resource string is used as a format pattern with the count
                                // as its only argument.
                                String msg = String.format(haveNewMessage, alarmCount).toString();
                                showNotification(msg, AlarmPollingService.this, mUser.UserId);
                                // Posting through mHandler moves the toast onto the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isNotice) {
                                            ToastHelper.showToast(getResources().getString(R.string.newmessage));
                                            isNotice = false;
                                        }
                                    }
                                });

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(throwable.getMessage());
                        }
                    });
            try {
                // wait needs the monitor of this. Nothing in this class calls notify, so each pass
                // sleeps the full 30 seconds unless interrupted.
                synchronized (this) {
                    wait(30000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Does nothing while the user's do_not_disturb flag is set. Otherwise it reads the sound and
     * vibration choices, which default to off for agents and on for others. It always posts under
     * id 1, so each new count replaces the previous notification instead of stacking.
     */
    private void showNotification(String msg, Context context, String userId) {
        boolean doNotDisturb = SPUtil.getBoolean(userId + "do_not_disturb", false);
        if (!doNotDisturb) {
            boolean soundToggle = SPUtil.getBoolean(userId + "sound_toggle", !"agent".equalsIgnoreCase(mUser.Role));
            boolean vibrationSwitches = SPUtil.getBoolean(userId + "vibration_switches", !"agent".equalsIgnoreCase(mUser.Role));
            long[] vibrate_efects;
            if (vibrationSwitches) {
                // Pattern in milliseconds alternating off and on: pause 400, vibrate 100, pause
                // 400.
                vibrate_efects = new long[]{400, 100, 400};
            } else {
                vibrate_efects = new long[]{0};
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // The id encodes both toggles, e.g. "<app name>_true_false" for sound on and vibration
            // off, so each combination gets its own channel. Android does not let an app change a
            // channel's sound or vibration after creation.
            String chanelId = context.getResources().getString(R.string.app_name) + "_" + soundToggle + "_" + vibrationSwitches;
            String chinaseaAppName = context.getResources().getString(R.string.onlinemsg);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(chanelId,
                        chinaseaAppName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableVibration(vibrationSwitches);
                notificationChannel.setVibrationPattern(vibrate_efects);
                // With sound off the channel's sound is cleared; with sound on the channel keeps
                // its default sound.
                if (!soundToggle) {
                    notificationChannel.setSound(null, null);
                }
                notificationManager.deleteNotificationChannel(chanelId);
                notificationManager.createNotificationChannel(notificationChannel);

            }
            NotificationCompat.Builder builder;

            // From Android O a notification must name a channel; older versions use the
            // channel-less builder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(context, chanelId);
            } else {
                builder = new NotificationCompat.Builder(context);
            }
            Intent notificationIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            // Tapping opens the app's launch activity. FLAG_UPDATE_CURRENT reuses the
            // PendingIntent for request code 0 and updates its extras.
            PendingIntent contentItent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification noti = builder.setTicker(context.getString(R.string.jiankong))
                    .setContentTitle(chinaseaAppName)
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.ic_launcher)// 设置Notification的小图标
                    .setWhen(System.currentTimeMillis()).setContentIntent(contentItent)
                    .setAutoCancel(true).setVibrate(vibrate_efects)
                    .setLights(Color.BLUE, 5000, 2000).build();
            // Assigning defaults replaces any defaults the builder set; on devices before O, sound
            // comes from this field.
            if (soundToggle) {
                noti.defaults = Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(1, noti); // 显示通知
        }
    }


    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens without the receiver having been created.
        if (mRefreshTimeReceiver != null) {
            unregisterReceiver(mRefreshTimeReceiver);
        }
        // The loop notices this at its next check, after the current 30-second wait ends.
        this.isRunning = false;
        super.onDestroy();
    }


    /**
     * Receives action_send_refresh_time broadcasts and stores their extras in SPUtil under the
     * current user's keys. The polling loop reads them on its next pass.
     */
    public class RefreshTimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or zero extra leaves the stored start time untouched.
            long refreshStartTime = intent.getLongExtra("refresh_start_time", 0);
            User user = mUser;
            if (user == null) {
                return;
            }
            LogUtil.e(user.UserId + " 接收刷新时间广播" + refreshStartTime);
            if (refreshStartTime != 0) {
                SPUtil.putLong(user.UserId + "refresh_start_time", refreshStartTime);
            }
            String msgWarnSet = intent.getStringExtra("MSG_WARN_SET");
            if (msgWarnSet != null) {
                // The first two comma-separated entries are the sound and vibration flags, with
                // "1" meaning on; e.g. "1,0" stores sound on and vibration off. With fewer than
                // two entries the method returns before MSG_WARN_TYPE is read.
                String[] data = msgWarnSet.split(",");
                if (data.length < 2) {
                    return;
                }
                SPUtil.putBoolean(user.UserId + "sound_toggle", data[0].equals("1"));//是否启用声音提示
                SPUtil.putBoolean(user.UserId + "vibration_switches", data[1].equals("1"));//是否启用震动提示
            }
            String msgWarnType = intent.getStringExtra("MSG_WARN_TYPE");
            if (msgWarnType != null) {
                // Stored by account rather than user id, matching the key the loop reads as its
                // condition.
                SPUtil.putString("MSG_WARN_TYPE" + user.Account, msgWarnType);//消息设置的条件
            }

        }
    }

}
