/*
 * Polls a server for the number of new alarm messages for one user, waiting 30 seconds between
 * requests, then broadcasts the count and raises a notification when it is above zero.
 * onStartCommand and onHandleIntent both pass the start intent to initData, which takes the user
 * id, credentials and base URL from the intent or, when they are absent, from saved preferences.
 * The worker loop in onHandleIntent reads its time window and message filter from the shared
 * "userMsgLastUpdateTime" preferences, which the inner receiver updates from broadcasts. The loop
 * sleeps on the service's monitor, so onDestroy or a refresh broadcast can wake it early through
 * notifyAll.
 */
package com.telvovex.posonline.qianlidun.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;

import com.telvovex.posonline.qianlidun.Manifest;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.biz.MultiInterfaceBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.MsgWarn;
import com.telvovex.posonline.qianlidun.util.EntityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.TimeUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PollGetService extends IntentService {

	/**
	 * Static, so it is shared by every instance; initData sets it true, onDestroy sets it false,
	 * and the polling loop runs only while it is true.
	 */
	public static boolean isRun = true;
	private String mUserName = null;
	private String mUserPwd = null;
	private String mUserId = null;

	private Vibrator mVibrator;
	private HttpUtil mHttpUtil;
	private PollGetBroadcastReceiver mPollGetBroadcastReceiver;

	/**
	 * Milliseconds the loop waits between requests unless it is notified earlier.
	 */
	private final static int mReGetTime = 30000;
	/**
	 * Days added to today when no start time is stored, giving a window that begins one day back.
	 */
	private final static int toOldDayCount = -1;

	private Handler mHandler = new Handler();
	private boolean isNotice = true;
	/**
	 * Comma-separated codes sent as the condition parameter; built by initCondition.
	 */
	private String mCondition = "";
	public final static String REFRESH_ALERT_COUNT = "refresh_alert_count";
	/**
	 * True when the last filter map had at least one closed entry; together with an empty
	 * condition it makes the loop skip broadcasting and notifying.
	 */
	private boolean mIsAddCondition = false;

	public PollGetService() {
		super("PollGetService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (mPollGetBroadcastReceiver == null) {
			mPollGetBroadcastReceiver = new PollGetBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter(
				"com.telvovex.posonline.qianlidun.service.PollGetService");
		// Only senders holding the app's MESSAGE permission can reach the receiver; it is
		// unregistered in onDestroy.
		registerReceiver(mPollGetBroadcastReceiver, filter,
				Manifest.permission.MESSAGE, null);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		LogUtil.e("PollGetService", "onStart");
		// Runs on the main thread, so the fields and saved preferences are updated at once while
		// the intent itself waits in the queue of the single worker thread.
		initData(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.e("PollGetService", "onHandleIntent");

		if (intent == null) {
			LogUtil.e("PollGetService", "intent为空，结束PollGetService");
			return;
		}
		// An intent carrying stopRun ends this handling without polling.
		boolean stopRun = (boolean) intent.getBooleanExtra("stopRun", false);
		if (stopRun) {
			LogUtil.e("PollGetService", "收到stopService Intent，停止运行");
			return;
		}

		initData(intent);
		String mStartTime;
		HashMap<String, MsgWarn> mCustomMsgMap;
		SharedPreferences sp = getSharedPreferences("userMsgLastUpdateTime",Context.MODE_PRIVATE);
		// Serialized map of per-type switches that the receiver saves per user; when it is absent,
		// mCondition keeps its current value.
		String srilzeableString = sp.getString(mUserId + "msg_custom_onoff",null);
		if(srilzeableString!=null){
			mCustomMsgMap = (HashMap<String, MsgWarn>) EntityUtil.stringToObject(srilzeableString);
			initCondition(mCustomMsgMap);
		}
		while (isRun) {
			String sp_USER_ID = SPUtils.getString(PollGetService.this,
					"USER_ID_for_push_thread", null);
			// A later start that stored a different user id ends this loop, so only the current
			// user is polled.
			if (sp_USER_ID == null || !sp_USER_ID.equals(mUserId)) {
				LogUtil.e("PollGetServiceC", "userId不同，结束当前线程！！！！！！");
				return;

			}
			// Read anew on each pass because initData and the receiver can move it between
			// requests.
			long newMsgStartTime = sp.getLong(mUserId + "newMsgStartTime", 0);
			if (newMsgStartTime == 0) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_YEAR, toOldDayCount);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(c.getTime());
				mStartTime = dateString;
			} else {

				// Starts one second after the stored time so that the boundary moment is not
				// counted again.
				mStartTime = TimeUtil
						.getStringFromLong(newMsgStartTime + 1000);
			}
			String mEndTime = TimeUtil
					.getStringFromLong(System.currentTimeMillis());
			LogUtil.e("PollGetServiceA", "报警数量 开始时间="+ mStartTime+ ",结束时间="+mEndTime);
				try {
					String json=mHttpUtil
							.executeVolley(
									"get",
									"TerAlarm/GetNewCountByUserId?UserId="
											+ mUserId + "&StartTime="
											+ (URLEncoder.encode(mStartTime))+ "&EndTime="
											+ (URLEncoder.encode(mEndTime)) +"&condition="+mCondition
											+ "&key=YOUR_API_KEY",
									null);
					LogUtil.e("PollGetServiceA", "报警数量=" + json+",mUserId="+mUserId);
				// Skips the broadcast when every message type is switched off, which initCondition
				// signals with mIsAddCondition true and an empty condition.
				if (json != null && !(mIsAddCondition && mCondition.length() == 0)) {
					Intent alertCountIntent = new Intent(
							"com.telvovex.posonline.qianlidun.view.mainytmb.message.PollGetBroadcastReceiver");
					// A non-numeric reply throws here and lands in the catch below, which logs the
					// stack trace and lets the loop go on.
					int newAlertCount = Integer.valueOf(json);
					alertCountIntent.putExtra("AlertCount", newAlertCount);
					// The start time is sent only when one was stored, not for the default one-day
					// window.
					if (newMsgStartTime != 0) {
						alertCountIntent.putExtra("mStartTime", TimeUtil.getStringFromLong(newMsgStartTime));
					}
					alertCountIntent.putExtra("mEndTime", mEndTime);
					sendBroadcast(alertCountIntent);

					String haveNewMessage = getResources().getString(
							R.string.have_duoshao_alert_msg);
					if (newAlertCount > 0) {
						showNotification(String.format(haveNewMessage,
								newAlertCount));
					}
				}
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String string = sw.toString();
				LogUtil.e("Error", string);
			}

			try {
				synchronized (this) {
					// Released early by notifyAll from onDestroy or from a REFRESH_ALERT_COUNT
					// broadcast; the isRun check then decides whether to poll again.
					wait(mReGetTime);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("PollGetService", " 111111 获取时间段内消息数量while循环结束");
	}

	private void initData(Intent intent) {
		// Re-arms the loop flag, since onDestroy of an earlier instance may have cleared the
		// static value.
		isRun = true;
		if (mHttpUtil == null)
			mHttpUtil = new HttpUtil(getApplicationContext());
		String mUserId = this.mUserId;
		// A null intent, as after a sticky restart, or one without userName falls back to the
		// values saved by an earlier start.
		if (intent == null || intent.getStringExtra("userName") == null) {
			this.mUserName = SPUtils.getString(PollGetService.this, "account",
					null);
			this.mUserPwd = SPUtils.getString(PollGetService.this, "password",
					null);
			this.mUserId = SPUtils.getString(PollGetService.this,
					"USER_ID_for_push_thread", null);
			HttpUtil.baseUrl = SPUtils.getString(PollGetService.this,
					"serverHttpUrl", null);
		} else {
			this.mUserName = intent.getStringExtra("userName");
			this.mUserPwd = intent.getStringExtra("password");
			this.mUserId = intent.getStringExtra("userId");
			HttpUtil.baseUrl = intent.getStringExtra("serverHttpUrl");

			// Persisting these lets the fallback branch and the user-id check in the loop see the
			// latest login.
			SPUtils.putString(getApplicationContext(), "account", mUserName);
			SPUtils.putString(getApplicationContext(), "password", mUserPwd);
			SPUtils.putString(getApplicationContext(), "USER_ID_for_push_thread", this.mUserId);
			SPUtils.putString(getApplicationContext(), "serverHttpUrl",HttpUtil.baseUrl);

			// A non-zero RefreshStartTime resets the start of the next polling window for this
			// user.
			if (intent.getLongExtra("RefreshStartTime", 0) != 0) {
				LogUtil.e("GetuiSdkDemo", "收到个推失效切换get轮询方法！！！！！！");
				long refreshStartTime = intent.getLongExtra(
						"RefreshStartTime", 0);
				SharedPreferences sp = getSharedPreferences(
						"userMsgLastUpdateTime", Context.MODE_PRIVATE);
				sp.edit()
						.putLong(this.mUserId + "newMsgStartTime", refreshStartTime)
						.commit();
			}
		}
	}

	/**
	 * Builds mCondition from the switch map by joining, with commas, the codes of entries whose
	 * isOpen is not 0, in the map's iteration order. The codes are sent only if some entry is
	 * closed: for example, A open with code 1, B closed and C open with code 3 gives "1,3"; all
	 * open gives ""; all closed gives "" with mIsAddCondition true.
	 */
	private void initCondition(HashMap<String, MsgWarn> mCustomMsgMap){
		mIsAddCondition = false;
		String tempCondition = "";
		Set set = mCustomMsgMap.keySet();
		Iterator it = set.iterator();
		while(it.hasNext()) {
			String key = (String) it.next();
			MsgWarn value = (MsgWarn) mCustomMsgMap.get(key);
			if(value.getIsOpen( )== 0){
				mIsAddCondition = true;
			} else {
				if(tempCondition.length()>0){
					tempCondition = tempCondition+","+value.getCode();
				}else{
					tempCondition = tempCondition+value.getCode();
				}
			}
		}
		if(mIsAddCondition){
			mCondition = tempCondition;
		}else{
			mCondition = "";
		}

	}

	private void showNotification(CharSequence content) {

		SharedPreferences sp = getSharedPreferences("userMsgLastUpdateTime",Context.MODE_PRIVATE);
		String mianDaRaoValue = sp.getString(mUserId + "mian_da_rao_value", "");
		boolean valueVoice = sp.getBoolean(mUserId + "value_voice", true);
		boolean valueVibrate = sp.getBoolean(mUserId + "value_vibrate", true);
		String voiceValueItem = sp.getString(mUserId + "voice_value_item", null);
		boolean isShowNotify = true;
		// Quiet mode "open" always suppresses the notification; "night" suppresses it when
		// TimeUtil reports the current time inside the 22:00 to 08:00 scope; any other value,
		// including the empty default, lets it show.
		if (mianDaRaoValue.equals("open")) {
			isShowNotify = false;
		} else if (mianDaRaoValue.equals("night")) {
			if (!TimeUtil.isCurrentInTimeScope(22, 0, 8, 0)) {
				isShowNotify = true;
			} else {
				isShowNotify = false;
			}
		}

		if (!isShowNotify) {
			LogUtil.e("PollGetService", "在免打扰时间段内，不弹通知");
			return;
		} else {
			LogUtil.e("PollGetService", "在免打扰时间段之外，弹通知");
		}

		// 在Android进行通知处理，首先需要重系统哪里获得通知管理器NotificationManager，它是一个系统Service。
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 将要推送的通知
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = getResources().getString(R.string.jiankong);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		notification.defaults = Notification.DEFAULT_LIGHTS;

		if (valueVoice) {
			// With no saved choice the system default sound plays; "0" picks the device's
			// notification ringtone, "1" and "2" pick bundled resources, and any other value sets
			// no sound.
			if (voiceValueItem == null) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else if (voiceValueItem.equals("0")) {
				notification.sound = RingtoneManager
						.getActualDefaultRingtoneUri(PollGetService.this,
								RingtoneManager.TYPE_NOTIFICATION);
			} else if (voiceValueItem.equals("1")) {
				notification.sound = Uri.parse("android.resource://"
						+ getPackageName() + "/2131492874");
			} else if (voiceValueItem.equals("2")) {
				notification.sound = Uri.parse("android.resource://"
						+ getPackageName() + "/2131492873");
			}
		}else{
			notification.sound = null;
		}

		if (valueVibrate) {
			if (mVibrator == null) {
				mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			}
			long[] pattern = { // 振动模式
			100, 400, 100, 400 };// OFF/ON/OFF/ON...
			// Repeat index -1 plays the pattern once.
			mVibrator.vibrate(pattern, -1);
		}

		// FLAG_AUTO_CANCEL 该标志设置后，通知在用户点击后自动删除。
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// FLAG_SHOW_LIGHTS 该标志设置后，使LED灯开启，闪烁
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 标志灯亮
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 标志通知点击后自动删除
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 闪光时间，毫秒

		// 通知的标题
		CharSequence contentTitle = getResources().getString(R.string.onlinemsg);
		// 通知的内容
		CharSequence contentText = content;

		// 开始设置通知的单击动作
		Intent notificationIntent = new Intent(getApplicationContext(),MultiInterfaceBiz.getMainActivityClass());
				// 用户点击它后才会启动该可执行的文件
		notificationIntent.putExtra("isFromPollGet", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// isFromPollGet extra.
		PendingIntent contentItent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置标题 文字 及单击事件
		// setLatestEventInfo is gone from the SDK: a Builder lays out the same title and text
		Notification laidOut = new Notification.Builder(this).setSmallIcon(notification.icon)
				.setContentTitle(contentTitle).setContentText(contentText).build();
		// Copying the Builder's view and extras onto the older Notification keeps the defaults,
		// sound and LED settings already set on it.
		notification.contentView = laidOut.contentView;
		notification.extras.putAll(laidOut.extras);
		notification.contentIntent = contentItent;

		// 固定id，新通知会覆盖之前的通知
		Integer status_id = 1;
		// Fixed id 1 replaces the previous alert instead of stacking a new one.
		notificationManager.notify(status_id, notification);

		// Posted to mHandler, which was created with the service on the main thread, because this
		// method runs on the worker; isNotice limits the toast to the first notification of this
		// service instance.
		mHandler.post(new Runnable() { // 使用通知栏中的新信息Toast提示
					@Override
					public void run() {
						if (isNotice) {
							String msg = getResources().getString(
									R.string.newmessage);
							MyToast.makeText(msg);
							isNotice = false;
						}
					}
				});
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) this
				.getSystemService(POWER_SERVICE);
		PowerManager.WakeLock m_wakeObj = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE
				| PowerManager.FULL_WAKE_LOCK, "");
		// The lock is acquired with a 2-second timeout and released right after.
		m_wakeObj.acquire(2000);
		m_wakeObj.release();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isRun before notifyAll means the woken loop sees false and exits.
		isRun = false;
		synchronized (this) {
			notifyAll();
		}
		if (mHttpUtil != null) {
			// Cancels any request the loop may be blocked on.
			mHttpUtil.cancleHttpRequest();
			LogUtil.e("GetuiSdkDemo", "httpUtil cancel===" + this + "===");
		}

		if (mPollGetBroadcastReceiver != null)
			unregisterReceiver(mPollGetBroadcastReceiver);
		LogUtil.e("PollGetService", " 222222 onDestroy() PollGetService服务结束");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// START_STICKY lets the system restart the service with a null intent, which initData
		// covers from saved preferences.
		return START_STICKY;
	}

	/**
	 * Each broadcast is handled by the first matching extra in the chain below, which writes one
	 * setting to the preferences that the loop and showNotification read. Most keys are prefixed
	 * with the UserId extra, but RefreshStartTime uses the service's own user id.
	 */
	public class PollGetBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences sp = context.getSharedPreferences(
					"userMsgLastUpdateTime", Context.MODE_PRIVATE);
			if (intent.getLongExtra("RefreshStartTime", 0) != 0) {
				long refreshStartTime = intent.getLongExtra(
						"RefreshStartTime", 0);
				sp.edit()
						.putLong(mUserId + "newMsgStartTime", refreshStartTime)
						.commit();
			} else if (intent.getStringExtra("Role") != null) {
				String UserId = intent.getStringExtra("UserId");
				String Role = intent.getStringExtra("Role");
				sp.edit().putString(UserId + "Role", Role)
						.commit();
			} else if (intent.getStringExtra("mian_da_rao_value") != null) {
				String UserId = intent.getStringExtra("UserId");
				String mianDaRaoValue = intent
						.getStringExtra("mian_da_rao_value");
				sp.edit()
						.putString(UserId + "mian_da_rao_value",
								mianDaRaoValue).commit();
			} else if (intent.getBooleanExtra("from_voice_set", false)) {
				String UserId = intent.getStringExtra("UserId");

				boolean valueVoice = intent.getBooleanExtra(UserId
						+ "value_voice", false);
				boolean valueVibrate = intent.getBooleanExtra(UserId
						+ "value_vibrate", false);
				sp.edit().putBoolean(UserId + "value_voice", valueVoice)
						.commit();
				sp.edit()
						.putBoolean(UserId + "value_vibrate",
								valueVibrate).commit();
				LogUtil.e("PollGetServiceE",
						"收到广播（keyVoice=" + UserId + "value_voice"
								+ " valueVoice=" + valueVoice + " keyVibrate="
								+ UserId + "value_vibrate"
								+ " valueVibrate=" + valueVibrate);
			} else if (intent.getStringExtra("voice_value_item") != null) {
				String UserId = intent.getStringExtra("UserId");
				String valueVoiceItem = intent
						.getStringExtra("voice_value_item");
				sp.edit()
						.putString(UserId + "voice_value_item",
								valueVoiceItem).commit();
				LogUtil.e("PollGetServiceE", "收到广播（keyVoice=" + UserId
						+ "voice_value_item" + " valueVoiceItem="
						+ valueVoiceItem);
			} else if (intent.getSerializableExtra("msg_custom_onoff") != null) {

				String UserId = intent.getStringExtra("UserId");
				HashMap<String, MsgWarn> mCustomData = (HashMap<String, MsgWarn>) intent.getSerializableExtra("msg_custom_onoff");
				sp.edit()
						.putString(UserId + "msg_custom_onoff",EntityUtil.objectToString(mCustomData)).commit();
				// Recomputing here makes the next poll use the new filter without a restart.
				initCondition(mCustomData);
				LogUtil.e("PollGetServiceE", "收到广播（keyCustomData=" + UserId
						+ "msg_custom_onoff" + " mCustomData="
						+ mCustomData);
			} else if (intent.getBooleanExtra(REFRESH_ALERT_COUNT, false)) {
				// Wakes the waiting loop so that a new count is fetched at once.
				synchronized (PollGetService.this) {
					PollGetService.this.notifyAll();
				}
			}

		}

	}

}
