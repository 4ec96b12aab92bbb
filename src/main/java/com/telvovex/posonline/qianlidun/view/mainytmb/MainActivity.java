/*
 * Runs the app's main screen: a bottom bar of four tabs that swap four fragments inside one
 * container, plus a side drawer of account actions. onCreate first loads the saved device
 * selection into MyApplication statics. It then builds views, listeners, fragments and the drawer
 * in that order, starts an update check, and registers a receiver that adds pushed notices to the
 * shared notice list and refreshes the badge count. Tab switching is tracked by the holder pair
 * oldHolder/newHolder and the index fragmentOldCount, which MyOnClickListen keeps in step with the
 * fragments array. onDestroy saves or clears the home list and tears down requests, notifications
 * and the receiver.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.DialogLoginActivity;
import com.telvovex.posonline.qianlidun.Manifest;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.AppUpdateBiz;
import com.telvovex.posonline.qianlidun.custom.DialogActivity;
import com.telvovex.posonline.qianlidun.custom.EduSohoIconView;
import com.telvovex.posonline.qianlidun.custom.ImageMoreCircle;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.dao.LastOperationSql;
import com.telvovex.posonline.qianlidun.entity.AppUpdateEntity;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import cn.zalvotec.msg.service.GeTuiPushService;
import com.telvovex.posonline.qianlidun.service.GeTuiReceiveIntentService;
import com.telvovex.posonline.qianlidun.service.PushService;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.ScreenUtil;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.util.WebViewUtil;
import com.telvovex.posonline.qianlidun.view.mainytmb.device.MainDeviceManagerFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.MainLocationServerFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.main.MainMainFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.message.MainMsgCenterFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.message.MainPollGetMsgCenterFragment;
import com.telvovex.posonline.qianlidun.ui.GuideActivity;

import java.io.File;

public class MainActivity extends BaseActivity {
	private long mExitTime;
	private static final String TAG = "GetuiSdkDemo";
	private android.support.v4.app.FragmentManager fragmentManager;
	private RelativeLayout rlMainYtmb, rlMainLocationServer,rlMainShebeiGuanli, rl_main_msg_center;
	public TextView tv_alert_count;
	public Fragment mainFragment,locattionServerFragment,sheBeiManagerFragment,msgCenterFragment;
	private LinearLayout ll_main_four_button;
	public  DrawerLayout drawerLayout;
	private static final int REQUEST_PERMISSION = 0;
	private Class userPushService = GeTuiPushService.class;
	/**
	 * Per-tab icon strings loaded in initView, indexed like the fragments array: 0 main, 1
	 * location, 2 device, 3 message; the normal set is for unselected tabs and the select set for
	 * the current one.
	 */
	private String[] normalIconText = null, selectIconText = null;
	/**
	 * Display size captured in initView and shared statically with other classes.
	 */
	public  static int windowWidth = 0, windowHeight = 0;
	/**
	 * oldHolder and newHolder are the previous and current selected tabs; newHolder starts as
	 * holderMain so the first click is compared against the main tab.
	 */
	private ViewHolder oldHolder, newHolder, holderMain, holderLocation,holderSheBei, holderMsgCenter;
	/**
	 * Index into fragments of the tab shown now; -1 means no tab has been clicked since creation,
	 * while the main fragment is still the one initFragment showed.
	 */
	private  int fragmentOldCount = -1;
    /**
     * Filled by initFragment in the same order as the icon text arrays, so one index selects both
     * a fragment and its icon strings.
     */
    private Fragment[] fragments = new Fragment[4]; 
	/**
	 * Height of the bottom bar, measured before layout in initView and added to the bar's y
	 * position in onWindowFocusChanged.
	 */
	public  static int llHeight = 0;
	/**
	 * Starts as the raw display height and is replaced in onWindowFocusChanged by the measured
	 * bottom edge of the tab bar.
	 */
	public  static int screenReallyHeight = 0;
	/**
	 * Set only on the account-exit path in onActivityResult; it tells onDestroy to clear the home
	 * list instead of saving it.
	 */
	private boolean isSwitchLanguage = false;
	/**
	 * True between onStop and the next onResume.
	 */
	private boolean isOnPause = false;
	HttpUtil http;
	private MyBroadcastReceiver mMyBroadcastReceiver;
    private WebViewUtil mWebViewUtil=new WebViewUtil();
    public LoadingDialog loadingDialog;
    /**
     * Cached lazily by getTitleHeight; 0 means not computed yet.
     */
    private int titleBarHeight=0;
    /**
     * One day in milliseconds, 86,400,000, used as the minimum gap between update checks.
     */
    public  final static long mOneDayMs=24*60*60*1000;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1234 refreshes the location fragment whatever the result code is; 2345 acts
		// only when the result code is also 2345.
		if(requestCode==1234){
			MainLocationServerFragment.MainInterface(4);
		}else if(requestCode==2345&&resultCode==2345){
			 boolean isSuccess=data.getBooleanExtra("isSuccess", false);
		   	 // On success the stored last-operation object is deleted and isSwitchLanguage is set
		   	 // before exiting the account, so that the finish that follows makes onDestroy clear
		   	 // the home list instead of writing it back.
		   	 if(isSuccess){
				 ((MainMainFragment)mainFragment).los.deleteObject();
				 isSwitchLanguage = true;
			     MainMainFragment.exitAccount(MainActivity.this);
				 finish();
		   	 }
	   }
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept false while this activity lives; onDestroy sets it back to true.
		GeTuiReceiveIntentService.mIsMainActivityDestroy = false;
		setContentView(R.layout.activity_main);
		// Shared by the update task and cancelled in onDestroy.
		this.http = new HttpUtil(MainActivity.this.getApplicationContext());
		// Both calls post their work 200 ms later, so the fragments created further down in this
		// method exist by the time the posted code runs.
		getTheDevice();      // 获取设备信息
		resetDeviceStatus(); // 重置设备信息
		NetworkUtil mNetworkUtil=new NetworkUtil();
		mNetworkUtil.checkNetworkState(MainActivity.this);
		// Raw display size for ImageMoreCircle and the first value of screenReallyHeight;
		// onWindowFocusChanged later compares the two heights.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		ImageMoreCircle.screenWidth = wm.getDefaultDisplay().getWidth(); 
		ImageMoreCircle.screenHeight = wm.getDefaultDisplay().getHeight();  
		screenReallyHeight = wm.getDefaultDisplay().getHeight();  
		// Static reference to this activity; onDestroy clears it.
		MyApplication.currentMainActivity=MainActivity.this;
		// The order matters: initListen needs the holders built by initView, and initDrawerLayout
		// casts mainFragment, so it must follow initFragment.
		initView();
		initListen();
		initFragment();
		initDrawerLayout();
		//检测APP更新
		new  MyAsyncTask(1).execute();
		//首次引导页面
		boolean IS_RUN_YIN_DAO_PAGE=SPUtils.getBoolean(MainActivity.this, "IS_RUN_HELP_PAGE",true);
		// The guide page opens when the preference has never been written, because its default is
		// true.
		if(IS_RUN_YIN_DAO_PAGE){
			startActivity(new Intent(MainActivity.this,GuideActivity.class));
			this.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
		}
		if(mMyBroadcastReceiver==null){
			mMyBroadcastReceiver=new MyBroadcastReceiver();
		}
		 // Only senders holding the app's MESSAGE permission can deliver this action; the receiver
		 // is unregistered in onDestroy.
		 IntentFilter filter=new IntentFilter("com.telvovex.posonline.qianlidun.view.MyBroadcastReceiver");
		 registerReceiver(mMyBroadcastReceiver, filter,
				 Manifest.permission.MESSAGE, null);
		if(!MyApplication.isRelease){
		}
	}
	
	
	
	
	/**
	 * Returns 25 dp in pixels, computed once and cached; at density 3.0 that is 75 px.
	 */
	public int getTitleHeight(){
		if(titleBarHeight!=0){
			return titleBarHeight;
		 }else{
         //define title bar height
         titleBarHeight = DensityUtil.dip2px(this, 25);
		 }
	  return titleBarHeight;
	}
	
	
	/**
	 * 初始化浮标的windowManager
	 */
	private WindowManager mWindowManager = null;
	
	/**
	 * 对应的全局浮标窗口参数
	 */
	private android.view.WindowManager.LayoutParams wmParams = null;
	
	/**
	 * 左侧小浮标
	 */
	private ImageView leftbtn = null;
	protected TextView text;
	/**
	 * Builds a translucent, draggable "Log" window of 150 x 150 px at (250, 250) over the activity
	 * window. It is not focusable and not touch-modal, so touches outside it still reach the
	 * activity. mWindowManager and wmParams must be set before createLeftFloatView, which uses
	 * both.
	 */
	@SuppressLint("NewApi")
	private void initFloatView(){
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				PixelFormat.TRANSLUCENT);
		wmParams.x = 250;
		wmParams.y = 250;
		wmParams.width = 150;
		wmParams.height = 150;
		
		createLeftFloatView();
		text.invalidate();
		
	}
	
	/**
	 * 创建居左的LeftFloatView
	 */
	private void createLeftFloatView() {

		// The label shares the log on click and follows the finger while dragged.
		text=new TextView(MainActivity.this);
		text.setText("Log");
		text.setTextColor(getResources().getColor(R.color.text_yellow));
		text.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_02));
		text.setGravity(Gravity.CENTER);
		text.setBackgroundDrawable(getResources().getDrawable(R.drawable.yuan));
		text.setAlpha(0.5f);
		leftbtn=new ImageView(MainActivity.this);
		leftbtn.setImageResource(R.drawable.unread);
		leftbtn.setAlpha(100);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 LogUtil.shareMsg(MainActivity.this,"MainActivity", "魔环日志","", "");
			}
		});
		// Drag handling: on ACTION_DOWN the touch offset inside the view is recorded, and each
		// MOVE or UP moves the window. The raw y has the title height taken off. For example, a
		// raw touch of (400, 600) with a 75 px title and a down offset of (30, 40) gives a window
		// at (370, 485). Returning false lets the click listener still fire.
		text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int titleHeight=getTitleHeight();
				mRawX = event.getRawX();
				mRawY = event.getRawY()-titleHeight;// 减去状态栏高度
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mStartX = event.getX();
					mStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					updateWindowPosition();
					break;
				case MotionEvent.ACTION_UP:
					updateWindowPosition();
					break;
				}
				return false;
			}
		});
		
		// 起始重力向左上
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWindowManager.addView(text, wmParams);
	}
	
	
	/** 触摸点的X坐标 */
	protected float mRawX;
	/** 触摸点的Y坐标 */
	protected float mRawY;
	/** 按下时候x的坐标 */
	protected float mStartX;
	/** 按下的时候y的坐标 */
	protected float mStartY;
	/**
	 * 更新该view的position,可以进行拖动
	 */
	private void updateWindowPosition() {
			// Subtracting the grab offset keeps the point the finger first touched under the
			// finger, so the view does not jump to put its corner there.
			wmParams.x = (int) (mRawX - mStartX);
			wmParams.y = (int) (mRawY - mStartY);
			mWindowManager.updateViewLayout(text, wmParams);
	}
	
		
    //分享日志文件
	public void  shareMsg(String activityTitle, String msgTitle, String msgText,
		      String imgPath) {
			   // Uses text/plain when imgPath is null or empty. When the path names an existing
			   // file, the type becomes image/jpg and the file is attached as a stream; when it
			   // does not, no type is set. NEW_TASK is set and a chooser titled with activityTitle
			   // is shown.
			   Intent intent = new Intent(Intent.ACTION_SEND);
			      if (imgPath == null || imgPath.equals("")) {
			         intent.setType("text/plain"); // 纯文本
			       } else {
			       File f = new File(imgPath);
			        if (f != null && f.exists() && f.isFile()) {
			          intent.setType("image/jpg");
			          Uri u = Uri.fromFile(f);
			          intent.putExtra(Intent.EXTRA_STREAM, u);
			         }
			       }
			        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			        intent.putExtra(Intent.EXTRA_TEXT, msgText);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			        startActivity(Intent.createChooser(intent, activityTitle));
       }
		
	private void initView() {
		
		try {
				// Wrapped in try so a failure to set the translucent status flag only prints a
				// trace.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
				        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}catch (Exception e) {
			e.printStackTrace();
		}
		WindowManager wm = getWindowManager();
		windowWidth = wm.getDefaultDisplay().getWidth(); 
		windowHeight = wm.getDefaultDisplay().getHeight(); 
	    ll_main_four_button=(LinearLayout) findViewById(R.id.ll_main_four_button);
		// Measuring with 0, 0 (unspecified) gives the bar's natural height before any layout pass
		// has run.
		ll_main_four_button.measure(0, 0);  
		llHeight = ll_main_four_button.getMeasuredHeight(); 
		holderMain = new ViewHolder((EduSohoIconView)findViewById(R.id.iftv_main_ytmb), (TextView) findViewById(R.id.tv_main_body));
		holderLocation = new ViewHolder((EduSohoIconView)findViewById(R.id.iftv_main_location_server), (TextView) findViewById(R.id.tv_location_body));
		holderSheBei = new ViewHolder((EduSohoIconView)findViewById(R.id.iftv_main_shebei_guanli), (TextView) findViewById(R.id.tv_shebei_guanli_body));
		holderMsgCenter = new ViewHolder((EduSohoIconView)findViewById(R.id.iftv_main_msg_center), (TextView) findViewById(R.id.tv_msg_center_body));
		rlMainYtmb = (RelativeLayout) findViewById(R.id.rl_main_ytmb);
		rlMainLocationServer = (RelativeLayout) findViewById(R.id.rl_main_location_server);
		rlMainShebeiGuanli = (RelativeLayout) findViewById(R.id.rl_main_shebei_guanli);
		rl_main_msg_center = (RelativeLayout) findViewById(R.id.rl_main_msg_center);
		tv_alert_count =(TextView) findViewById(R.id.tv_alert_count);
		// The first badge value is the raw notice count with no "99+" cap; only the broadcast
		// receiver caps it.
		tv_alert_count.setText(MyApplication.noticeList.size()+"");
		rl_main_msg_center.measure(0, 0);
		int width = rl_main_msg_center.getMeasuredWidth();
    	int height = rl_main_msg_center.getMeasuredHeight();
    	height *=0;
    	ViewGroup.MarginLayoutParams pp = new ViewGroup.MarginLayoutParams(tv_alert_count.getLayoutParams());
    	pp.setMargins((int)(width*1.2), height, 0, 0);
    	RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(pp);
		// Both arrays must hold at least four entries, since tab indexes run from 0 to 3.
		normalIconText = getResources().getStringArray(R.array.normal_icontext);
		selectIconText = getResources().getStringArray(R.array.select_icontext);
		// All four tabs are disabled first, then the main tab gets its selected icon and is
		// enabled again, matching the fragment that initFragment shows.
		cancleEnabled(holderMain);
		holderMain.iconText.setText(selectIconText[0]);
		cancleEnabled(holderLocation);
		cancleEnabled(holderSheBei);
		cancleEnabled(holderMsgCenter);
		showEnabled(holderMain);
		newHolder = holderMain;
	}
	
	private void initListen() {
		// Each tab container gets its own listener bound to its holder; onClick then picks the
		// fragment from the clicked view's id.
		rlMainYtmb.setOnClickListener(new MyOnClickListen(holderMain));
		rlMainLocationServer.setOnClickListener(new MyOnClickListen(holderLocation));
		rlMainShebeiGuanli.setOnClickListener(new MyOnClickListen(holderSheBei));
		rl_main_msg_center.setOnClickListener(new MyOnClickListen(holderMsgCenter));
	}
	
	/**
	 * 
	 * 初始化主页FRAGMENT
	 * 
	 */
	private void initFragment() {
		// Creates all four fragments but adds only three to the container, with tags fragment1,
		// fragment2 and fragment4. The device fragment is added on its first visit by the isAdded
		// check in MyOnClickListen. Only the main fragment ends up shown.
		mainFragment = new MainMainFragment();
		locattionServerFragment = new MainLocationServerFragment();
		sheBeiManagerFragment = new MainDeviceManagerFragment();
		msgCenterFragment = new MainPollGetMsgCenterFragment();
		fragments[0] = mainFragment;
		fragments[1] = locattionServerFragment;
		fragments[2] = sheBeiManagerFragment;
		fragments[3] = msgCenterFragment;
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fl_main_all_fragment, mainFragment, "fragment1");
		transaction.add(R.id.fl_main_all_fragment, locattionServerFragment, "fragment2");
		transaction.add(R.id.fl_main_all_fragment, msgCenterFragment, "fragment4");
		transaction.show(mainFragment);
		transaction.hide(locattionServerFragment);
		transaction.hide(sheBeiManagerFragment);
		transaction.hide(msgCenterFragment);
		transaction.commit();

	}
	
	
	/**
	 * 
	 * 侧滑菜单
	 * 
	 */
	private void initDrawerLayout() {
		// Sizes the drawer panel to 2/5 of the screen width and the screen height minus 25 dp; on
		// a 1080 x 1920 screen at density 3 that is 432 x 1845.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		RelativeLayout navigation = (RelativeLayout) findViewById(R.id.navigation);
		int width =new ScreenUtil(MainActivity.this).getScreenWidth()*2/5 ;
	    int statusBarHeight=DensityUtil.dip2px(MainActivity.this,25);
	    int height=new ScreenUtil(MainActivity.this).getScreenHeight()-statusBarHeight;
	    LinearLayout ll_user_silding_menu = (LinearLayout) findViewById(R.id.ll_user_silding_menu);
		ViewGroup.LayoutParams lp = navigation.getLayoutParams();
		lp.width = width;
		lp.height = height;
		navigation.setLayoutParams(lp);
		TextView tv_version_text=(TextView) findViewById(R.id.tv_version_text);
		try {
			tv_version_text.setText(Tools.getCurrentVersion(MainActivity.this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MainMainFragment mmf=(MainMainFragment) mainFragment;
		// Every drawer item shares one listener instance created from MainMainFragment's inner
		// MyOnClick class; the items differ only by the identifier set on each HomeIcon.
		View.OnClickListener mOnClickListener=mmf.new MyOnClick();
		int imcWidth=width;
		// Item height is 100 dp times 1.2, so 360 px at density 3; every item is as wide as the
		// panel.
		int imcHeight=(int) (DensityUtil.dip2px(MainActivity.this, 100)*1.2);
	    //初始化用户名称滑块
		ImageMoreCircle imc=new ImageMoreCircle(MainActivity.this);
		HomeIcon homeIcon=new HomeIcon();
        homeIcon.setBackColor(Color.parseColor("#FDAA10"));
		homeIcon.setBodyText(SPUtils.getString(MainActivity.this, "account", "")+"white");
		homeIcon.setIconFont("\ue743");
		homeIcon.setTextColor(Color.WHITE);
		homeIcon.setOffset("0,-9");
		imc.setData(imcWidth, imcHeight, homeIcon);
		imc.setOnClickListener(mOnClickListener);
		ll_user_silding_menu.addView(imc);
		
		//初始化密码修改
        ImageMoreCircle imc1=new ImageMoreCircle(MainActivity.this);
		HomeIcon homeIcon1=new HomeIcon();
		homeIcon1.setBackColor(Color.parseColor("#FDAA10"));
		homeIcon1.setBodyText(getResources().getString(R.string.modify_pwd_text)+"white");
		homeIcon1.setIconFont("\ue810");
		homeIcon1.setIdentifier("editPassword");
		homeIcon1.setTextColor(Color.WHITE);
		homeIcon1.setOffset("4,0");
		imc1.setData(imcWidth, imcHeight, homeIcon1);
		imc1.setOnClickListener(mOnClickListener);
		ll_user_silding_menu.addView(imc1);
		
		//账号切换
		ImageMoreCircle imc2=new ImageMoreCircle(MainActivity.this);
		HomeIcon homeIcon2=new HomeIcon();
		homeIcon2.setBackColor(Color.parseColor("#FDAA10"));
		homeIcon2.setBodyText(getResources().getString(R.string.updateusename)+"white");
		homeIcon2.setIconFont("\ue811");
		homeIcon2.setIdentifier("exit_account");
		homeIcon2.setTextColor(Color.WHITE);
		homeIcon2.setOffset("0,-8");
		imc2.setData(imcWidth, imcHeight, homeIcon2);
		imc2.setOnClickListener(mOnClickListener);
		ll_user_silding_menu.addView(imc2);
		
		
		//告警设置
		ImageMoreCircle imc3=new ImageMoreCircle(MainActivity.this);
		HomeIcon homeIcon3=new HomeIcon();
		homeIcon3.setBackColor(Color.parseColor("#FDAA10"));
		homeIcon3.setBodyText(getResources().getString(R.string.device_btnsetting)+"white");
		homeIcon3.setIconFont("\ue603");
		homeIcon3.setIdentifier("alert_set");
		homeIcon3.setTextColor(Color.WHITE);
		homeIcon3.setOffset("0,-9");
		imc3.setData(imcWidth, imcHeight, homeIcon3);
		imc3.setOnClickListener(mOnClickListener);
		ll_user_silding_menu.addView(imc3);
		
		
		// The language switch item is added only in non-release builds.
		if(!MyApplication.isRelease){
			//初始化语言切换
			ImageMoreCircle imc4=new ImageMoreCircle(MainActivity.this);
			HomeIcon homeIcon4=new HomeIcon();
			homeIcon4.setBackColor(Color.parseColor("#FDAA10"));
			homeIcon4.setBodyText(getResources().getString(R.string.switch_language)+"white");
			homeIcon4.setIconFont("\ue728");
			homeIcon4.setIdentifier("switch_language");
			homeIcon4.setTextColor(Color.WHITE);
			homeIcon4.setOffset("0,-9");
			imc4.setData(imcWidth, imcHeight, homeIcon4);
			imc4.setOnClickListener(mOnClickListener);
			ll_user_silding_menu.addView(imc4);
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.e("focus", "onfocus");
		int[] location = new int[2];
		// The second call overwrites the array, so location[1] ends up as the bar's y position on
		// screen.
		ll_main_four_button.getLocationInWindow(location); 
		ll_main_four_button.getLocationOnScreen(location); 
		screenReallyHeight = location[1] + llHeight;
		// When the bar's bottom edge differs from the raw display height by more than 2 px, the
		// main fragment lays out its grid again. For example, a bar at y 1584 with height 168 ends
		// at 1752, which is 168 away from a 1920 display.
		if (Math.abs(ImageMoreCircle.screenHeight - screenReallyHeight) > 2) {
			MainMainFragment mmf=(MainMainFragment) mainFragment;
			mmf.initGridView();
		}
	}
	
	/**
	 * Switches tabs by simulating a click, so the holder and index state in MyOnClickListen stay
	 * consistent: 1 opens the location tab and 2 the message tab; any other value does nothing.
	 */
	public void MainInterface(int type){
		if(type==1){ 
			rlMainLocationServer.performClick();
		}else if(type==2){
			rl_main_msg_center.performClick();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		System.runFinalization();
		LogUtil.e("GC", "我执行了GC");
		// Records in preferences that the service should run each time the screen resumes.
		SPUtils.putBoolean(MainActivity.this, "isRunService", true);
		getTheDevice();
		isOnPause = false;
		// The fragment reset runs only when the device list flag was set elsewhere, and the flag
		// is cleared so the reset happens once.
		if(MyApplication.isDeviceListClick) {
			MainActivity.this.resetDeviceStatus();
			MyApplication.isDeviceListClick = false;
		}
		// The message fragment is created as MainPollGetMsgCenterFragment, so initRedCount runs
		// only if that type is a MainMsgCenterFragment.
		if(msgCenterFragment instanceof MainMsgCenterFragment){
			((MainMsgCenterFragment)msgCenterFragment).initRedCount();
		}
        refreshTVStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		isOnPause = true;
		super.onStop();
	}
	
	
	/**
	 * 
	 * 获取设备信息
	 * 
	 */
	public void getTheDevice() {
		// Reads the saved device id, IMEI and name into MyApplication. TER_ID is parsed first, so
		// an empty or non-numeric value throws before the IMEI and name are updated and before the
		// label refresh is posted; the catch only prints the trace.
		try{
			String IMEI_NUMBER = SPUtils.getString(MainActivity.this, "IMEI_NUMBER", "");
			String TER_ID = SPUtils.getString(MainActivity.this, "TER_ID", "");
			String TER_NAME = SPUtils.getString(MainActivity.this, "TER_NAME", "");
			MyApplication.terId = Integer.valueOf(TER_ID);
			MyApplication.imeiNumber = IMEI_NUMBER;
			MyApplication.terName = TER_NAME.trim();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 200 ms later, every shared device label gets the name: the view with id
					// tv_device_name gets a localized prefix plus the name, and all others get the
					// name alone.
					for (int i = 0; i < MyApplication.tvList.size(); i++) {
						if(MyApplication.tvList.get(i).getId()!=R.id.tv_device_name){
						   MyApplication.tvList.get(i).setText(MyApplication.terName+"");
						}else{
							MyApplication.tvList.get(i).setText(MainActivity.this.getResources().getString(R.string.current_device_text)+MyApplication.terName);	
						}
					}
				}
			}, 200);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * 重置设备
	 */
	private void resetDeviceStatus() {
		// Runs the location and device fragments' static refresh hooks 200 ms later and simulates
		// a tap on the vehicle chooser; any exception is printed and the rest of the reset is
		// skipped.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					MainLocationServerFragment.MainInterface(4);
					MainDeviceManagerFragment.MainInterface();
					MainLocationServerFragment.mRl_car_choose.performClick();
					MainLocationServerFragment.isPositionDevice = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200);
	}

	
	private void refreshTVStatus() {
		    // The badge hides only when its text is exactly "0"; "99+" and any other count show
		    // it.
		    if(tv_alert_count.getText().equals("0")){
		    	tv_alert_count.setVisibility(View.GONE);
		    }else{
		    	tv_alert_count.setVisibility(View.VISIBLE);
		    }
	}
	
	
	 private long exitTime = 0;  
     @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
       // Only the back key is acted on, and false is returned for every key. super is never
       // called, so the activity's default back handling does not run from here.
       if(keyCode==KeyEvent.KEYCODE_BACK){
           exitApp();
       }
       return false;   
     } 
	
	
    public void exitApp(){
    	// A first press, or one more than 2000 ms after the last, shows a toast and records the
    	// time. A second press within 2000 ms opens the home screen and leaves this activity
    	// running; for example, presses 1500 ms apart go home, while 2500 ms apart show the toast
    	// again.
    	if (System.currentTimeMillis() - exitTime > 2000) {  
            MyToast.makeText(getResources().getString(R.string.quitapp));       
            exitTime = System.currentTimeMillis();  
         } else {  
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
       }  
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the getIntent calls below read the new intent rather than the one that
		// first started the activity.
		setIntent(intent);
		boolean isFromPollGet=getIntent().getBooleanExtra("isFromPollGet", false);
		// Opening from a polled notice switches to the message tab and clears the app's
		// notifications.
		if(isFromPollGet){
			rl_main_msg_center.performClick();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(0);
			manager.cancelAll();
		}
		boolean isExitApp=getIntent().getBooleanExtra("exitApp", false);
		if(isExitApp){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The home list is saved for the next start unless the account-exit path set
		// isSwitchLanguage, in which case it is cleared instead.
		LastOperationSql los=new LastOperationSql(MainActivity.this);
		if(!isSwitchLanguage){
		   los.saveObject(MyApplication.homeList);
		}else{
		   MyApplication.homeList.clear();
		}
        http.cancleHttpRequest();
		GeTuiReceiveIntentService.mIsMainActivityDestroy = true;
        mWebViewUtil.cancelAll();
        NetworkUtil.dismiss();
		// The shared labels and the static activity reference are cleared so other code stops
		// updating this activity's views after it is gone.
		MyApplication.tvList.clear();
		MyApplication.currentMainActivity=null;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(0);
		manager.cancelAll();
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // onCreate.
        if(mMyBroadcastReceiver!=null){
        	unregisterReceiver(mMyBroadcastReceiver);
        }
		super.onDestroy();
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
	    public void onReceive(Context context, Intent intent) {
		  // A broadcast carrying passwordError shows the login dialog; any other broadcast must
		  // carry a NoticeType under PULLSERVICE, which is added to the shared notice list.
		  boolean passwordError=intent.getBooleanExtra("passwordError", false);
		  if(passwordError){
				 //密码错误
				  DialogLoginActivity dialog=new DialogLoginActivity(context);
				  dialog.show();
			}else{
				 NoticeType pushmsg=intent.getParcelableExtra("PULLSERVICE");
				   MyApplication.noticeList.add(pushmsg);
				   LogUtil.e("PollGetService", "收到广播："+pushmsg);
				   int index = MyApplication.noticeList.size();
				   // The badge is capped at "99+": 100 notices show "99+", while 99 show "99".
				   if(index >99) {
					   tv_alert_count.setText("99+");
				   }
				   else{
				     tv_alert_count.setText(index+"");
				   }
				  refreshTVStatus();
				  ((MainMainFragment)mainFragment).tv_pushmsg.setText(pushmsg.getCotent());
				  if(msgCenterFragment instanceof MainMsgCenterFragment){
						 ((MainMsgCenterFragment)msgCenterFragment).initRedCount();
					}
				  // When the notice text contains the localized push_offline string, the push
				  // service flag is cleared and DialogActivity is started with NEW_TASK.
				  if(pushmsg.getCotent().contains(context.getResources().getString(R.string.push_offline))){
					  PushService.isrun=false;
				      Intent dialog=new Intent(context,DialogActivity.class);
				      dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  context.startActivity(dialog);
				  }
			}
		}
	}

	/**
	 * 
	 * 显示头
	 */
	public void showEnabled(ViewHolder holder) {
		// Enabled marks the selected tab; initView and MyOnClickListen keep exactly one tab
		// enabled through this method and cancleEnabled.
		holder.iconText.setEnabled(true);
		holder.bodyText.setEnabled(true);
	}

	
	/**
	 * 
	 * 取消显示
	 */
	public void cancleEnabled(ViewHolder holder) {
		holder.iconText.setEnabled(false);
		holder.bodyText.setEnabled(false);
	}
	
	

	/**
	 * 
	 * 点击事件类
	 */
	class MyOnClickListen implements View.OnClickListener {
		/**
		 * One listener per tab, bound to that tab's holder.
		 */
		ViewHolder holder;

		public MyOnClickListen(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored while the activity is finishing, and clicking the current tab
			// does nothing because the holders are equal.
			if(!MainActivity.this.isFinishing()){
				oldHolder = newHolder;
		        newHolder = holder;
				if (oldHolder != newHolder) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
			         // Before any click, fragmentOldCount is -1 and the old tab must be the main
			         // one, so index 0 gets its normal icon and fragments[0] is hidden here; after
			         // that, each case below hides the old fragment.
			         if(fragmentOldCount != -1)
			               oldHolder.iconText.setText(normalIconText[fragmentOldCount]);
			         else if(fragmentOldCount == -1){
			        	   oldHolder.iconText.setText(normalIconText[0]);
			               transaction.hide((Fragment) fragments[0]);          
			         }
			         cancleEnabled(oldHolder);
			         showEnabled(newHolder);
					 // Each case hides the previous fragment, records its new index, adds the
					 // fragment if it is not yet added, shows it and commits. For example, a first
					 // click on location hides main, sets the index to 1 and shows the location
					 // fragment.
					 switch (v.getId()){
					case R.id.rl_main_ytmb:
						  if(fragmentOldCount!=-1)
								transaction.hide((Fragment) fragments[fragmentOldCount]);
						  fragmentOldCount = 0;
					    if (!fragments[fragmentOldCount].isAdded())
							transaction.add(R.id.fl_main_all_fragment, mainFragment, "fragment1");
					   transaction.show((Fragment) fragments[fragmentOldCount]);
					   transaction.commit(); 
					   break;
					case R.id.rl_main_location_server:
					       if(fragmentOldCount != -1)
					             transaction.hide((Fragment) fragments[fragmentOldCount]);
					     fragmentOldCount = 1;
					     if (!fragments[fragmentOldCount].isAdded())
			                 transaction.add(R.id.fl_main_all_fragment, locattionServerFragment, "fragment2");
					     transaction.show((Fragment) fragments[fragmentOldCount]);
					     transaction.commit();
					     break;
					case R.id.rl_main_shebei_guanli:
							  if(fragmentOldCount != -1)
								      transaction.hide((Fragment) fragments[fragmentOldCount]);
							    fragmentOldCount = 2;
							  // The device fragment reaches the container only here, tagged
							  // fragment3, the first time its tab is chosen.
							  if (!fragments[fragmentOldCount].isAdded())
								     transaction.add(R.id.fl_main_all_fragment,sheBeiManagerFragment, "fragment3");
							  transaction.show((Fragment) fragments[fragmentOldCount]);
							  transaction.commit();
							  break;
					case R.id.rl_main_msg_center:
					 		    if(fragmentOldCount != -1)
					                  transaction.hide((Fragment) fragments[fragmentOldCount]);
					         fragmentOldCount = 3;
					         if (!fragments[fragmentOldCount].isAdded())
							        transaction.add(R.id.fl_main_all_fragment,msgCenterFragment, "fragment4");
					         transaction.show((Fragment) fragments[fragmentOldCount]);
					         transaction.commit();
					         break;
					   }
			           // The new tab gets its selected icon, using the index set in the case
			           // above.
			           newHolder.iconText.setText(selectIconText[fragmentOldCount]);
				  }
			}
		}
	}

	/**
	 * 
	 * 底部按钮的图标与文字
	 */
	class ViewHolder {
		/**
		 * Icon view and label of one bottom tab.
		 */
		EduSohoIconView iconText;
		TextView bodyText;
		public ViewHolder(EduSohoIconView iconText, TextView bodyText) {
			this.iconText = iconText;
			this.bodyText = bodyText;
		}
	}
	
	
	
	/**
	 * Type 1 is the only kind handled: an update check run off the main thread.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Object> { 
		int type;
		
		public  MyAsyncTask(int type) {
			this.type=type;
		}

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Object doInBackground(String... params) {
			try {
				if(type==1){
					   long CHECK_UPDATE_TIME=SPUtils.getLong(MainActivity.this, "checkUpdateTime", 0);
					   //超过1天检查
					   if(System.currentTimeMillis()-CHECK_UPDATE_TIME>mOneDayMs){
						    return  AppUpdateBiz.getLastAppVersion(MainActivity.this,http);
					   }
				  }
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	   @Override
			protected void onPostExecute(Object result){
				try {
					super.onPostExecute(result);
					 // Runs on the main thread and hands a non-null result to AppUpdateBiz;
					 // exceptions are printed and otherwise ignored.
					 if(type==1&&result!=null){
						 AppUpdateEntity updateDetails=(AppUpdateEntity) result;
					     AppUpdateBiz.handleResult(MainActivity.this,updateDetails);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

}
