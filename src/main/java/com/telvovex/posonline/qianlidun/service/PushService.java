/*
 * Keeps a raw TCP connection open to a push server in a long-running background worker, logs in
 * with the stored user id and hashed password, and polls the socket every two seconds for pushed
 * notices. onStartCommand routes through onStart, which records credentials from the intent or
 * reloads them from SharedPreferences. onHandleIntent then connects and loops receiveMsg while the
 * static isrun flag holds. Incoming bytes are hex-encoded, split into messages, decoded into
 * "@"-separated fields, deduplicated, stored through PushMsgDao, broadcast, acknowledged and shown
 * as a delayed notification. Every outgoing frame carries one device-id prefix and the next bao
 * sequence number.
 */
package com.telvovex.posonline.qianlidun.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.biz.MultiInterfaceBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.dao.pushmsg.PushMsgDao;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushService extends IntentService {

	private PushMsgDao mPMDao;
	private Timer timer;
	/**
	 * Static so that clearNotification can reach a context; it is set in onCreate, so
	 * clearNotification needs an instance to have been created first.
	 */
	private static Context context;
	private String mUserName = null;
	private String mUserPwd = null;
	private String mUserId = null;
	/**
	 * These are only defaults: connectSocket picks host and port from the device locale before
	 * every connection.
	 */
	private String serverIp = "203.0.113.10";
	private int port =30007;
	private Socket socket = null;
	private BufferedReader reader = null;  
	private InputStream in;
	private OutputStream out;
	/**
	 * Packet sequence number. bao() reads and increments it for each outgoing frame, and it is
	 * reset to 1 before every reconnect that follows a failure.
	 */
	private int bao = 1;
	/**
	 * Time of the last heartbeat; receiveMsg sends another once more than three minutes have
	 * passed.
	 */
	private long mTime= System.currentTimeMillis();  
	/**
	 * onStart sets it and onDestroy clears it. The onHandleIntent loop and connectSocket both
	 * check it.
	 */
	public static boolean isrun=true;
	private boolean flag=false;
	private int number=0;
	/**
	 * Limits the "new message" toast to once per service instance.
	 */
	private boolean isNotice=true;
	/**
	 * In-memory ids of notices already handled, checked before the database lookup.
	 */
	private ArrayList<String> pushId=new ArrayList<String>();
	/**
	 * A single NoticeType is reused for every message, and the broadcast, the delayed TimerTask
	 * and showNotification all read it. A later message therefore overwrites what an earlier
	 * pending timer will show.
	 */
	private NoticeType notice=new NoticeType();
	private String date;
	/**
	 * Bound to the main looper so that showNotification, which runs on a Timer thread, can post
	 * its toast to the UI thread.
	 */
	private Handler handler;

	public PushService() {//必须要实现一个带参的父类构造器，action name随意
		super("PushService");
		handler = new Handler(Looper.getMainLooper());
	}
    
	public void onCreate() {
		super.onCreate();
		if (mPMDao==null) {
			mPMDao = new PushMsgDao(this);
		}
		context=getApplicationContext();
	}
	
	/**
	 * Runs on the IntentService worker thread and returns only after isrun turns false, so later
	 * intents queue behind it. Each pass restarts DaemonService and then spends about two seconds
	 * inside receiveMsg.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {//该方法内实现真正的逻辑代码，在工作线程
		LogUtil.e("pushService", "服务启动");
		connectSocket(); 
		while (isrun) {                                                      
			startService(new Intent(this, DaemonService.class));
			receiveMsg(); 
		}
		stopSelf();
		LogUtil.e("pushService", "pushService服务停止运行");
	}
	/**
	 * Credentials from an intent take precedence and are persisted. A null intent from a sticky
	 * restart falls back to the saved values. tempUserId is captured before the update, so
	 * switching accounts reconnects at once, while the first start (tempUserId null) does not.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		isrun=true;
		String tempUserId=mUserId;
		if (intent != null && intent.getStringExtra("userName") != null ) {
			mUserName = intent.getStringExtra("userName");
			mUserPwd = intent.getStringExtra("password");
			mUserId=intent.getStringExtra("userId");
			SPUtils.putString(getApplicationContext(), "account", mUserName);
			SPUtils.putString(getApplicationContext(), "password", mUserPwd);
			SPUtils.putString(getApplicationContext(), "USER_ID_for_push_thread", mUserId);
		} else {
			mUserName = SPUtils.getString(this, "account", null);
			mUserPwd = SPUtils.getString(this, "password", null);
			mUserId = SPUtils.getString(this, "USER_ID_for_push_thread", null);
		}
		super.onStart(intent, startId);
		//切换账号时，连接socket
		if (tempUserId!=null && !tempUserId.equals(mUserId)) {
			connectSocket();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("pushService", "推送服务的onDestroy方法结束守护进程");
		// The receive loop stops at its next check, and connectSocket sends a sign-off frame if it
		// runs after this.
		isrun = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed; the null intent
		// that follows is handled by the SharedPreferences branch of onStart.
		onStart(intent,startId);  
		return START_STICKY;
	}

	//连接socket
	public void connectSocket(){
		// Any language tag containing "zh" selects the first fixed endpoint; every other locale
		// selects the second.
		Configuration config = this.getResources().getConfiguration();
		if (config.locale.getLanguage().contains("zh")) {    //中文
			 serverIp = "203.0.113.10";
			 port =30007;
		}else {    //英文
			serverIp = "203.0.113.20";
			port =30010;
		}
		try {
			// The previous streams and socket are closed first so that a reconnect never leaves
			// two connections open.
			if(reader!= null){
				reader.close();
			}
			if(in!= null){
				in.close();
			}
			if(out!= null){
				out.close();
			}
			if(socket!= null){
				socket.close();
			}
			LogUtil.e("pushService", "连接socket serverIp="+serverIp+",port="+port+",userId="+this.mUserId);
			socket = new Socket(serverIp, port);
			out = socket.getOutputStream();
			in = socket.getInputStream();
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// The login frame goes out right after connecting. A null mUserId makes
			// userId.length() throw, and the catch only prints the exception.
			out.write(sendMessage(mUserId,mUserPwd));
			// If the service was stopped while connecting, a sign-off frame is sent and everything
			// is closed.
			if(!isrun){
				    out.write(cancelSocket());
					out.flush();
					reader.close();
					in.close();
					out.close();
					socket.close();
				}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销终端上下线       
	 */
	public byte[] cancelSocket(){    
		// The device id is the fixed prefix followed by the user id left-padded with zeros to nine
		// characters; for example, user id "1234" becomes prefix plus "000001234". Ids of nine or
		// more characters are appended unpadded.
		String fasImei="168680";
		String u = mUserId;
		String tempu="";
		int length = u.length(); 
		for (int i = 0; i < 9 - length; i++) {
			tempu = tempu + "0";
		}
		String ImeiNo=fasImei+tempu+u;
		StringBuilder sb = new StringBuilder();
		sb.append("*MG201");
		sb.append(ImeiNo);
		sb.append(","+"EC&A"+"0732142233550011405829060520190600"+"&T"+bao()+"#");
		return sb.toString().getBytes();
	}

	
	//接收数据
	public void receiveMsg() {
		try {
			// A fixed two-second poll, combined with in.available() below, means reads never block
			// waiting for data.
			SystemClock.sleep(2000);
			// 1000*60*3 = 180000 ms. The heartbeat is followed by urgent data, which throws on a
			// broken connection and so leads into the reconnect branches below.
			if(System.currentTimeMillis()-mTime>1000*60*3){//超过三分钟发一个心跳
				out.write(xinTiaoBao());
				mTime= System.currentTimeMillis(); 
				socket.sendUrgentData(0xFF); 
				LogUtil.e("pushService", "心跳发送成功");
			}
			if (socket!= null&&socket.isConnected()&&!socket.isInputShutdown()&&in!= null) {
				// Only bytes already buffered are taken. With size 0, an empty array still reaches
				// soveData, where the one-character hex string " " matches neither branch.
				int size = in.available();
				byte[] bytt = new byte[size];
				if (size > 0) {
					bytt = receiceBytes( in ,size);
				}
				soveData(bytt,size);
			} else {
				LogUtil.e("pushService", "连接不成功");
				// After the reset, the login frame on the new connection carries sequence 0001.
				bao=1;
				connectSocket();
			}
		} catch (SocketException e) {
			e.printStackTrace();
			LogUtil.e("pushService", "SocketException");
			bao=1;
			connectSocket();
		} catch (Exception e) {
			LogUtil.e("pushService", "连接不成功");
			e.printStackTrace();
			bao=1;
			connectSocket();
		}
	}

	private byte[] receiceBytes(InputStream in ,int size){
		byte bytes[] =new byte[size];
		try {
			// A single read returns whatever arrives; any slot it does not fill stays zero.
			in.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	//心跳
	public byte[] xinTiaoBao (){    
		String fasImei="168680";
		String u = mUserId;
		String tempu="";
		int length = u.length(); 
		for (int i = 0; i < 9 - length; i++) {
			tempu = tempu + "0";
		}
		String ImeiNo=fasImei+tempu+u;
		StringBuilder sb = new StringBuilder();
		sb.append("*MG201");
		sb.append(ImeiNo);
		// Heartbeat frame: device id plus the AH marker and the next sequence number.
		sb.append(","+"AH&T"+bao()+"#");
		LogUtil.e("pushService-->心跳", sb.toString());
		return sb.toString().getBytes();
	}

	/**
	 * 终端上传数据
	 */
	public byte[] sendMessage(String userId, String passWord) {
		String fasImei="168680";
		String tempu="";
		// The body is (userId, md5(password), date, md5(token)), where token is the user id plus
		// the timestamp plus a fixed suffix. The timestamp is kept in the date field so that
		// soveData can check the server's reply against it.
		int length = userId.length(); 
		for (int i = 0; i < 9 - length; i++) {
			tempu = tempu + "0";
		}
		String ImeiNo = fasImei+tempu+userId;
		date = getDate();
		String IME="&A"+"0732142233550011405829060520190600"+"&T"+bao()+"#";
		String token=userId+date+"TOKEN_SALT_PLACEHOLDER";
		StringBuilder sb = new StringBuilder();
		sb.append("*MG201");
		sb.append(ImeiNo).append(",EA").append("(").append(userId).append(",")
		.append(Md5Utils.encode(passWord)).append(",")
		.append(date).append(",")
		.append(Md5Utils.encode(token)).append(")")
		.append(IME);
		return sb.toString().getBytes();
	}
	/**
	 * 获取当前系统时间
	 */
	public String getDate() {
		Date date = new Date(System.currentTimeMillis());
		// Fourteen digits, from year down to seconds, with no separators.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date); 
	}
	/**  
	 * 包序号，不够4位前边补0
	 */
	public String bao() {
		// For example, bao=7 returns "0007" and leaves bao at 8; values of four or more digits,
		// such as 12345, come back unpadded.
		String activestring = "" + bao;
		String tempbao="";
		for (int i = 0; i < 4 - activestring.length(); i++) {
			tempbao = tempbao + "0";
		}
		String sendmsg = tempbao + bao;
		bao++;
		return sendmsg;
	}
	/**
	 * 解析后台推送回来的信息
	 */
	private void soveData(byte bytes[],int sizez) {  
		try {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (bytes[i] < 0 ? bytes[i] + 256 : bytes[i]);
			}
			// The whole buffer becomes lowercase hex, two digits per byte, behind a leading space.
			// content[0] is therefore the text before the first separator, which the loop below
			// skips.
			String temp1=" "+toHexString1(bytes);//收到的服务器推送过来的信息
			String content[]=temp1.split("2a4d47");//切割整个msg推送过来的信息，因为每条之间用“2a4d47”分隔
			// A buffer without a separator is treated as the authentication reply.
			if(content.length>1){
				LogUtil.e("pushService", "temp1=="+temp1+"  content=="+content.length);
				List<String> list = new ArrayList<String>(); 
				for(int i = 1;i<content.length;i++){
					list.add(content[i]);
				}
				for(int i=0;i<list.size();i++){		//一次循环有多少条消息
					// Each message is split on "2c". The first two pieces are dropped, and the
					// rest are rejoined with "2c" so that separators inside the payload survive.
					String[] list2=list.get(i).toString().split("2c");	//也是切割字符串，
					String Num="";
					String str5 = "";
					for(int j2 =2; j2 < list2.length;j2++){
						if(j2>2){
						str5 = str5+"2c"+list2[j2].toString();
						}else{
							str5 = list2[j2].toString();
						}
					}
					for(int j1=0;j1<(str5.length()/4);j1++){
						Num=Num+"\\u"+str5.substring(j1*4, (j1*4)+4);
					}
					// "$$" and "@" both act as field separators, and tpd[0] is the push id.
					String tps=unicodeToString(Num).replace("$$", "@");
					String tpd[]=tps.split("@");
					LogUtil.e("pushService", "tps==>"+tps.toString());
					if(tpd!=null && tpd.length > 1){
						// An id already seen in this instance ends the whole call, so later
						// messages in the same buffer are not processed.
						for (int j = 0; j < pushId.size(); j++) {
							if(pushId.get(j).equals(tpd[0])){
								LogUtil.e("pushService", "====  return  ====");
								return;
							}
						}
						for(int l = 0;l<tpd.length;l++){
							LogUtil.e("pushService-->tpd["+l+"]", "="+tpd[l]);
						}
						// An id already in the database shows the repeat toast and also ends the
						// call.
						if (mPMDao .isPushMsgIdExist(tpd[0])) {
							LogUtil.e("pushService", "推送重复");
							MyToast.makeText(context.getResources().getString(R.string.repush));
							return;
						}
						pushId.add(tpd[0]);
						// Records with fewer than four fields are stored as type "4", taking title
						// and content from fields 1 and 2; longer records carry their own type in
						// field 1. With only two fields, tpd[2] throws and the catch drops the
						// rest of the buffer.
						if(tpd.length<4){
							notice.set_id(tpd[0]);
							notice.setType("4");
							notice.setTitle(tpd[1]);
							notice.setCotent(tpd[2]);
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
							String date = sDateFormat.format(System.currentTimeMillis());
							notice.setTime(date);
							notice.setUserid(mUserName);
							notice.setIsRead(0);
							mPMDao.insertTable(notice);
							LogUtil.e("pushService", "pushId==>"+pushId.toString());
							String stb=tpd[1];
							if(stb.equals("")||stb==null){
								stb=context.getResources().getString(R.string.onlinemsg)+"\n";
							}else{
								stb=tpd[1]+"\n";
							}
							stb=stb+tpd[2];
						}else{
							notice.set_id(tpd[0]);
							notice.setType(tpd[1]);
							notice.setTitle(tpd[2]);
							notice.setCotent(tpd[3]);
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
							String date = sDateFormat.format(System.currentTimeMillis());
							notice.setTime(date);
							notice.setUserid(mUserName);
							notice.setIsRead(0);
							LogUtil.e("pushService", "pushId==>"+pushId.toString());
							String stb=tpd[2];
							if(stb.equals("")||stb==null){
								stb=context.getResources().getString(R.string.onlinemsg)+"\n";
							}else{
								stb=tpd[2]+"\n";
							}
							stb=stb+tpd[2];


	                        // Content containing the push_online string is skipped entirely: it is
	                        // not stored, broadcast or acknowledged, and number does not increase.
	                        if (notice.getCotent().contains(context.getResources().getString(R.string.push_online))){
	                        	continue;
	                        }
							mPMDao.insertTable(notice);
						}
						number++;
						// Each notice cancels the previous pending timer, so a burst of notices
						// produces one notification about five seconds after the last one.
						if(timer!= null){
							timer.cancel();
						}
						timer = new Timer(true);
						Intent intent = new Intent();  
						intent.setAction("com.telvovex.posonline.qianlidun.view.MyBroadcastReceiver");  
						Bundle bundle = new Bundle();
						bundle.putParcelable("PULLSERVICE", notice);
						intent.putExtras(bundle);
						sendBroadcast(intent);
						TimerTask task = new TimerTask(){  
							public void run() {  
								// The task runs on the Timer's daemon thread and reads the shared
								// notice when it fires. Content containing push_offline is stored
								// and broadcast but not notified.
								if (!notice.getCotent().contains(context.getResources().getString(R.string.push_offline))){
									showNotification();
								}
							}
						};
						timer.schedule(task, 1000 * 5);
						// Each processed push id is acknowledged with an ED frame.
						out.write(dataBack(tpd[0])); 
						flag=true;
					}

				}
			}else{
				// Shorter replies are ignored. Otherwise characters 9 through length-2 are
				// compared with the MD5 of the user id, the login date and a fixed suffix; a match
				// is only logged.
				if(temp1.length()>10){
					LogUtil.e("pushService-->鉴权码验证", temp1+"");
					String str=temp1.substring(9, temp1.length()-2);
					if(Md5Utils.encode(mUserId+date+"AUTH_SALT_PLACEHOLDER").equals(str)){
						LogUtil.e("pushService-->鉴权码验证通过", "鉴权码验证通过");
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//返回包
	public byte[] dataBack(String push_id){
		String fasImei="168680";
		String u = mUserId;
		String tempu="";
		int length = u.length(); 
		for (int i = 0; i < 9 - length; i++) {
			tempu = tempu + "0";
		}
		String ImeiNo=fasImei+tempu+u;
		StringBuilder sb = new StringBuilder();
		sb.append("*MG200");
		sb.append(ImeiNo);
		// Acknowledgement frame: *MG200 header, the push id, an MD5 of a fixed string and the next
		// sequence number.
		sb.append(",ED,").append(push_id).append(",").append(Md5Utils.encode("AUTH_SALT_PLACEHOLDER")).append("&T"+bao()+"#");
		return sb.toString().getBytes();
	}

	//消息编码1
	public String unicodeToString(String str) {
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(str);
		char ch;
		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			str = str.replace(matcher.group(1), ch + "");
			}
		return str;
		}
	// 消息编码2
		public String toHexString1(byte[] b) {
			StringBuffer buffer = new StringBuffer();
			for (int i=0;i<b.length;++i) {
				buffer.append(toHexString1(b[i]));
			}
			return buffer.toString();
		}

		public String toHexString1(byte b) {
			// Masking with 0xFF maps negative bytes into 128–255, so (byte)-1 gives "ff". A single
			// digit gets a leading zero, so 10 gives "0a".
			String s = Integer.toHexString(b & 0xFF);
			return s.length() == 1 ? "0" + s : s;
		}
		
		/** 
		 * 创建通知栏通知 
		 */  
		private void showNotification() { 
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);   
			Notification notification = new Notification(R.drawable.ic_launcher,context.getResources().getString(R.string.jiankong), System.currentTimeMillis());    
			/**点击后自动清除*/  
			notification.flags |= Notification.FLAG_AUTO_CANCEL;   
			/**闪灯*/
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;    
			/**常驻状态条*/
			notification.flags |= Notification.FLAG_ONGOING_EVENT;   
			notification.flags |= Notification.FLAG_AUTO_CANCEL;    
			/**震动*/
			notification.vibrate = new long[] { 0, 100, 200, 300 };
			notification.defaults = Notification.DEFAULT_LIGHTS;    
			// Opaque blue LED, on for 5000 ms.
			notification.ledARGB = 0xff0000ff;
			notification.ledOnMS = 5 * 1000;   
			CharSequence contentTitle =context.getResources().getString(R.string.onlinemsg);// 下拉通知栏标题    
			CharSequence contentText = notice.getCotent(); // 下拉通知栏内容     
			flag=true;
			Intent notificationIntent = new Intent(getApplicationContext(), MultiInterfaceBiz.getMainActivityClass());    
			PendingIntent contentItent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);   
			// setLatestEventInfo is gone from the SDK: a Builder lays out the same title and text
			Notification laidOut = new Notification.Builder(this).setSmallIcon(notification.icon)
					.setContentTitle(contentTitle).setContentText(contentText).build();
			// Only the layout and extras are copied from the builder's notification, so the flags,
			// vibration, LED and icon set above stay in force.
			notification.contentView = laidOut.contentView;
			notification.extras.putAll(laidOut.extras);
			notification.contentIntent = contentItent;
			// Every notice uses id 0, so each new one replaces the previous one in the status bar.
			notificationManager.notify(0, notification);  
			handler.post(new Runnable() {
				@Override  
				public void run() {
					if(isNotice){
						MyToast.makeText(context.getResources().getString(R.string.newmessage));
						isNotice=false;
					}
				}  	
			});	
			acquireWakeLock();  
		}
		
		public static void clearNotification(){
			// Needs the static context, which onCreate sets.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);   
			notificationManager.cancelAll();
		}
		// 消息到来时亮屏     
		private void acquireWakeLock() {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and
			// ON_AFTER_RELEASE keeps it lit briefly after the release that immediately follows.
			PowerManager.WakeLock m_wakeObj = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");   
			m_wakeObj.acquire(2000);    
			m_wakeObj.release();
		}

		
		
}
