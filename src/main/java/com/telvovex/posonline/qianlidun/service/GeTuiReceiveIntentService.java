/*
 * Handles callbacks from the Getui SDK. Each transmitted payload is parsed into a
 * PushMsgPollEntity and stored per user through PushMsgPollDao. When its UserId matches the
 * logged-in user, the entity is also rebroadcast inside the app and shown as a notification whose
 * visibility, sound and vibration follow per-user preferences. A new client id starts MyAsyncTask,
 * which binds user, device and client id on the server and retries once on failure. unBindGeTui
 * stops both daemon services and clears "isRunService", so BootBroadcastReceiver stops relaunching
 * them.
 */
package com.telvovex.posonline.qianlidun.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.biz.MultiInterfaceBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.dao.poll.getpush.PushMsgPollDao;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.PushMsgPollEntity;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.TimeUtil;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.view.mainytmb.message.MainPollGetMsgCenterFragment;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br> 
 * onReceiveMessageData 处理透传消息<br> 
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知<br> 
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class GeTuiReceiveIntentService extends GTIntentService {
	/**
	 * Also used as the log tag by the receiver and both daemon services.
	 */
	public static final String TAG = "GetuiSdkDemo";

	
	private PushMsgPollDao mPushMsgPollDao;
	/**
	 * Static, so it keeps the last alert for the current user across service instances. It is
	 * overwritten on every matching push.
	 */
	private static PushMsgPollEntity mCurrentAlertEntity;
	private Vibrator mVibrator;
	private Timer mTimer;
	/**
	 * Static counter: each shown notification takes the current value and then increments it, so
	 * notifications stack rather than replace each other.
	 */
	public  static int mNotifycationId = 1;// 通知ID
	public final static String PUSH_TOKEN = "pushToken";
	/**
	 * Checked in onReceiveClientId. While true, a newly received client id is not bound on the
	 * server.
	 */
	public static boolean mIsMainActivityDestroy = false;// mainactivity是否销毁
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per service instance, so the DAO exists before any payload reaches handleData.
		if(mPushMsgPollDao == null){
			mPushMsgPollDao = new PushMsgPollDao(this);
		}
	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LogUtil.d(TAG, "onReceiveServicePid -> " + pid);
	}
	
	/**
	 * Static so that unBindGeTui and the static MyAsyncTask can read the ids captured in
	 * onReceiveClientId. Both stay null until that callback has run.
	 */
	private static String mClientId;
	private static String mGeTui_AppId;
	private String testString = "{\"AlarmId\":139780,\"TerId\":458130,\"IMEI\":\"862609000071543\",\"AlarmCode\":\"DDBJ\",\"IsAlarming\":null,\"AlarmContent\":\"862609000071543报警事件:2017-05-10 14:39:00断电报警,蓝牙防丢报警\",\"StartTime\":null,\"EndTime\":null,\"Interval\":0,\"IntervalDesc\":null,\"Longitude\":0.0,\"Latitude\":0.0,\"MLongitude\":0.0,\"MLatitude\":0.0,\"BLongitude\":0.0,\"BLatitude\":0.0,\"Addr\":null,\"CreateTime\":\"2017/5/10 14:39:00\",\"Remark\":null,\"IsNotice\":false,\"IsRead\":false,\"TerName\":\"862609000071543\",\"HandTime\":null,\"Handler\":null,\"HandRemark\":null,\"UserId\":"+ MyApplication.userId +"}";
	
	// 个推推送的消息
	@SuppressWarnings("static-access")
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		// A null payload is only logged, and the offline-message counter below is reset only when
		// a payload arrives.
		if (payload == null) {
			Log.e(TAG, "receiver payload = null");
		} else {
			// Decodes the bytes with the platform default charset.
			String data = new String(payload);
			LogUtil.d(TAG, "receiver payload = " + data);
			
			// After handling, the per-user key userId + "turnToPollGetMsgCount" is written as 0.
			handleData(data);
			
			//将系统离线消息置为0
			SPUtils.putInt(this, MyApplication.userId + "turnToPollGetMsgCount", 0);
		}
		LogUtil.d(TAG, "----------------------------------------------------------------------------------------------");
	}
	
	/**
	 * Parses the payload twice: as a JSONObject to read UserId as a string, and with Gson into the
	 * entity. Any exception, malformed JSON included, is printed and swallowed, so the SDK
	 * callback never throws from here.
	 */
	private void handleData(String data){
		try {
			JSONObject obj = new JSONObject(data);
			String userid = obj.optString("UserId");
			Gson gson = new Gson();
			PushMsgPollEntity entity = gson.fromJson(data, PushMsgPollEntity.class);
			//按属性赋值
			if(entity.AlarmTime != null){
				// When AlarmTime is present it replaces CreateTime, so the stored row carries the
				// alarm time.
				entity.CreateTime = entity.AlarmTime;
			}
			// Stored for every user id, not just the logged-in one. Only the broadcast and
			// notification below are limited to the current user.
			mPushMsgPollDao.insertTable(entity,userid);
			// optString never returns null; a missing UserId yields an empty string.
			if(userid.equals(MyApplication.userId)){
				//与当前登录用户Id保持一致
				Intent intent = new Intent("com.telvovex.posonline.qianlidun.view.mainytmb.message.GeTuiMsgReceiver");
				intent.putExtra("content", entity);
				sendBroadcast(intent);
				mCurrentAlertEntity = entity;
				String noticeTitle = "";
				// Example: TerName "A1 " with the StartTime in the comment gives the title
				// "A1:2017-03-18 02:51:10". A null StartTime, or one without a T, leaves the title
				// empty. A StartTime shorter than 19 characters throws and is caught below, so no
				// notification is shown.
				if(mCurrentAlertEntity.StartTime != null && mCurrentAlertEntity.StartTime.contains("T")){//2017-03-18T02:51:10.470Z
					noticeTitle =  mCurrentAlertEntity.TerName.trim() + ":" + mCurrentAlertEntity.StartTime.replace("T", " ").substring(0, 19);//YYYY-MM-DD HH:mm:ss
				}
				// The title is joined directly to AlarmContent with no separator.
				String content = noticeTitle + mCurrentAlertEntity.AlarmContent;
				
				// Computed once per service instance, so it keeps the year in which this instance
				// first handled a push.
				if(mCurrentYear == null){
					mCurrentYear = Calendar.getInstance().get(Calendar.YEAR) + "";
				}
				int index = content.lastIndexOf(mCurrentYear + "-");
				if(index >= 0){
					content.substring(index + 19);
				}
				//两条推送间隔小于5秒时视为关闭声音震动
				boolean isOff = false;
				// Example: a push 3,000 ms after the previous one gives isOff true, and
				// showNotification skips sound and vibration; one 6,000 ms later rings normally.
				// The timestamp is refreshed even for muted pushes, so a steady stream every 4 s
				// stays muted.
				synchronized(mNoticeTime){
					Long tempLong = mNoticeTime;
					if (System.currentTimeMillis() - tempLong > 5000) {
						isOff = false;
					}else{
						isOff = true;
					}
					if(!isOff){
						LogUtil.e(TAG, "是否关闭声音震动=" + isOff);
					}
					mNoticeTime = System.currentTimeMillis();
				}
				// noticeTitle is never null here; it is at least an empty string.
				showNotification(content, noticeTitle, isOff);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 接收 cid
	@Override
	public void onReceiveClientId(Context context, String clientid) {
		LogUtil.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
		mClientId = clientid;
		try {
			// Reads GETUI_APP_ID from the manifest meta-data. Only NameNotFoundException is caught
			// here.
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			mGeTui_AppId = appInfo.metaData.getString("GETUI_APP_ID");
			LogUtil.e(TAG, "AppId=" + mGeTui_AppId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Binds with type 1 and an empty pushToken, and only while the main activity is not marked
		// destroyed.
		if(!mIsMainActivityDestroy){
			new MyAsyncTask(1,"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		sendMessage(clientid, 1);
	}

	// cid 离线上线通知
	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		LogUtil.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	// 各种事件处理回执
	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		LogUtil.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

		int action = cmdMessage.getAction();

		if (action == 10009) {// 设置标签结果
			// Each cast relies on the SDK sending the matching message subclass for that action
			// code.
			setTagResult((SetTagCmdMessage) cmdMessage);
		} else if ((action == 10006)) {// 第三方回执
			feedbackResult((FeedbackCmdMessage) cmdMessage);
		}
	}

	private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
		String sn = setTagCmdMsg.getSn();
		String code = setTagCmdMsg.getCode();

		String text = "设置标签失败, 未知异常";
		// A non-numeric code throws NumberFormatException out of onReceiveCommandResult. Codes not
		// listed keep the default text, and the text is only logged.
		switch (Integer.valueOf(code)) {
			case 0:
			text = "设置标签成功";
			break;

			case 20001:
			text = "设置标签失败, tag数量过大, 最大不能超过200个";
			break;

			case 20002:
			text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
			break;

			case 20003:
			text = "设置标签失败, 标签重复";
			break;

			case 20004:
			text = "设置标签失败, 服务未初始化成功";
			break;

			case 20005:
			text = "设置标签失败, 未知异常";
			break;

			case 20006:
			text = "设置标签失败, tag 为空";
			break;

			case 20008:
			text = "还未登陆成功";
			break;

			case 20009:
			text = "该应用已经在黑名单中,请联系售后支持!";
			break;

			case 20010:
			text = "已存 tag 超过限制";
			break;

			default:
			break;
		}

		LogUtil.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
	}

	/**
	 * Only logs the receipt fields; nothing else reacts to them.
	 */
	private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
		String appid = feedbackCmdMsg.getAppid();
		String taskid = feedbackCmdMsg.getTaskId();
		String actionid = feedbackCmdMsg.getActionId();
		String result = feedbackCmdMsg.getResult();
		long timestamp = feedbackCmdMsg.getTimeStamp();
		String cid = feedbackCmdMsg.getClientId();

		LogUtil.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = "
				+ actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
	}

	private void sendMessage(String data, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = data;
	}

	//解除绑定
	public static void unBindGeTui(){
		// The server request runs only once both ids are known. It is still a type-1
		// GetBindGetuiInfo call, with "close" as the pushToken.
		if(mGeTui_AppId != null && mClientId != null){
			new MyAsyncTask(1,"close").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Stopping both services triggers their onDestroy, which ends their loops. Clearing
		// "isRunService" keeps BootBroadcastReceiver from starting DaemonService again.
		Intent pushService = new Intent(MyApplication.context, DaemonService.class);  
		MyApplication.context.stopService(pushService);  
		Intent pullService2 = new Intent(MyApplication.context, Daemon2Service.class);  
		MyApplication.context.stopService(pullService2);  
		SPUtils.putBoolean(MyApplication.context, "isRunService", false);
	}
	
	/**
	 * Inner receiver that starts a type-1 bind with the token from the PUSH_TOKEN extra.
	 * Broadcasts without that extra are ignored.
	 */
	class UnRegistRecevier extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String pushToken = intent.getStringExtra(PUSH_TOKEN);
			if(pushToken != null){
				new MyAsyncTask(1,pushToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Runs the bind request off the main thread. If a type-1 attempt fails, it schedules one
	 * type-2 retry with the same token. If the type-2 attempt fails, it shows the server message
	 * in a toast. Any other type does nothing.
	 */
	public static class MyAsyncTask extends AsyncTask<String, String, Object>{
		private final String pushToken;
		private HttpUtil mHttpUtil;
		private int type = 1;//1：首次请求   2：失败后重试
		public MyAsyncTask(int type,String pushToken){
			this.type = type;
			this.pushToken = pushToken;
		}
		@Override
		protected void onPreExecute() {
			// Created on the calling thread before doInBackground uses it. Each task builds its
			// own.
			if(mHttpUtil == null){
				mHttpUtil = new com.telvovex.posonline.qianlidun.util.HttpUtil(MyApplication.context);
			}
		}
		@Override
		protected Object doInBackground(String... arg0) {
			try{
				if(type == 1 || type == 2){
					// With no client id yet, no request is made. The null result makes
					// onPostExecute do nothing, so no retry follows.
					if (mClientId == null) {
						return null;
					}else{
						// The one-argument encode uses the platform default charset.
						String versionName = URLEncoder.encode(Tools.getCurrentVersion(MyApplication.context));
						// Only push type 0 sends a request; any other value falls through and
						// returns null.
						if(MainPollGetMsgCenterFragment.mPushType == 0){//个推
							String url = "auth/GetBindGetuiInfo?userId=" + MyApplication.userId + "&deviceId=" +
									Tools.getMyUUID(MyApplication.context) + "&deviceType=1&AppId=" + mGeTui_AppId + "&clientID=" + 
									mClientId + "&appVer=" + versionName + "&pushToken=" + 
									this.pushToken + "&sysId=" + Tools.getSysId(MyApplication.context) + "&account=" + MyApplication.userName +
									"&password=" + Md5Utils.encode(MyApplication.passWord) ;
							// The logged copy masks the password: "&password=abc&x=1" becomes
							// "&password=***&x=1". The match stops at the next '&' or at the end.
							LogUtil.e(TAG,url.replaceAll("&password=[^&]*", "&password=***"));
							String resultJson = mHttpUtil.executeVolley("get", url, null);
							LogUtil.e(TAG,resultJson);
							return resultJson;
						}
					}
					
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try{
				Gson gson = new Gson();
				if(type == 1 || type == 2){
					
					if(result != null){
						String resultJson = (String)result;
						HttpResult data = gson.fromJson(resultJson, HttpResult.class);
						// Only an explicit false triggers the retry. An unparsable response throws
						// and is swallowed, so no retry happens in that case.
						if(data.getIsSuccess() == false ){
							if(type == 1){
								//绑定失败，再重试一次
								new MyAsyncTask(2,pushToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								LogUtil.e(TAG, "第一次绑定失败，重新绑定一次");
							}else if(type == 2){
								LogUtil.e(TAG, "第二次绑定也失败，over");
								MyToast.makeText(data.getMsg());
							}
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads four preferences, each keyed with the current userId as a prefix. Voice and vibration
	 * default to on, and the ringtone choice defaults to null.
	 */
	private void showNotification(CharSequence content, String noticeTitle,boolean isOffVoiceVibrate) {
		SharedPreferences sp = SPUtils.getThis(this);
		String mianDaRaoValue = sp.getString(MyApplication.userId + "mian_da_rao_value", "");
		boolean valueVoice = sp.getBoolean(MyApplication.userId + "value_voice", true);//默认为打开即true
		boolean valueVibrate = sp.getBoolean(MyApplication.userId + "value_vibrate", true);
		String voiceValueItem = sp.getString(MyApplication.userId + "voice_value_item", null);
		
		boolean isShowNotify = true;
		// "open" always suppresses the notification. "night" suppresses it when
		// TimeUtil.isCurrentInTimeScope(22, 0, 8, 0) is true. Any other value, including the
		// default, shows it.
		if (mianDaRaoValue.equals("open")) {
			isShowNotify = false;
		} else if (mianDaRaoValue.equals("night")) {
			if (TimeUtil.isCurrentInTimeScope(22, 0, 8, 0)) {
				isShowNotify = false;
			} else {
				isShowNotify = true;
			}
		}
		if (!isShowNotify) {
			LogUtil.e("PollGetService", "在免打扰时间段内，不弹通知");
		} else {
			LogUtil.e("PollGetService", "在免打扰时间段之外，弹通知");
			//==============================================================================================
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	       // 实例化通知，指定图标、概要、时间
			Notification notification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
	        // Starts with lights only. The sound bit is added only when no ringtone choice is
	        // stored.
	        notification.defaults = Notification.DEFAULT_LIGHTS;
			if(valueVoice && !isOffVoiceVibrate){
    			// With no stored choice, the system default sound plays. "0" uses the current
    			// notification ringtone, while "1" and "2" use bundled raw resources. Any other
    			// value leaves no sound set.
    			if(voiceValueItem == null){
    				notification.defaults |= Notification.DEFAULT_SOUND;
    			}else if(voiceValueItem.equals("0")){
    				notification.sound = RingtoneManager.getActualDefaultRingtoneUri(this, 
    	                    RingtoneManager.TYPE_NOTIFICATION);
    			}else if(voiceValueItem.equals("1")){
    				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xx012);
    			}else if(voiceValueItem.equals("2")){
    				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.xx011);
    			}
    		}else{
    			notification.sound =null;
    		}
			
    		// Vibration is played directly through Vibrator, apart from the Notification object:
    		// 100 ms pause, 400 ms on, 100 ms pause, 400 ms on, about one second in all.
    		if(valueVibrate && !isOffVoiceVibrate){
    			if(mVibrator == null){
                    mVibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
                }

		        long[] pattern = {100,400,100,400};   // 停止 开启 停止 开启
		        mVibrator.vibrate(pattern,-1);           // 不重复
    		}
    			
	       	notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |=  Notification.FLAG_AUTO_CANCEL;
			// Blue LED held for 5000 ms; ledOffMS is left at its default.
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000;
			
			CharSequence contentTitle = noticeTitle;
			if(noticeTitle == null){
				contentTitle = getResources().getString(R.string.onlinemsg);
			}
			CharSequence contentText = content;
			
			//指定Activity为跳转路径
			Intent notificationIntent = new Intent(getApplicationContext(),MultiInterfaceBiz.getMainActivityClass());
			notificationIntent.putExtra("isFromPollGet", true);//从离线推送轮询而来
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, whose extras are refreshed by the latest one. A tap opens the main
			// activity with isFromPollGet true.
			PendingIntent contentItent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// setLatestEventInfo is gone from the SDK: a Builder lays out the same title and text
			Notification laidOut = new Notification.Builder(this).setSmallIcon(notification.icon)
					.setContentTitle(contentTitle).setContentText(contentText).build();
			// Only the Builder's view and extras are copied. The sound, flags, LED and defaults
			// set above on the older Notification stay in effect.
			notification.contentView = laidOut.contentView;
			notification.extras.putAll(laidOut.extras);
			notification.contentIntent = contentItent;
			notificationManager.notify(mNotifycationId, notification);
			//==============================================================================================
			mNotifycationId++;
			// Wraps back to 1 once the counter reaches Integer.MAX_VALUE - 20, so the increment
			// never overflows.
			if (mNotifycationId >= Integer.MAX_VALUE - 20) {
				mNotifycationId = 1;// 初始化
			}
		}
	}
	/**
	 * Time of the last handled push, shared by all instances. Starting at 0 means the first push
	 * is never muted.
	 */
	public static Long mNoticeTime = 0L;
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			
		}
	};
	private String mCurrentYear = null;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	
}
