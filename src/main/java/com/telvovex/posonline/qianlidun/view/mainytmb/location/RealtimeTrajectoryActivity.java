/*
 * Shows a device's live position on a map with an optional street panorama, polls for its newest
 * position every ten seconds, and extends the drawn track whenever that position moves. onCreate
 * sets up the map wrapper, wires the views and listeners, then starts a Timer whose task launches
 * a MyAsyncTask on each tick. The task fetches a Device in the background through BaiduMapBiz and
 * HttpUtil, and its onPostExecute fills the info panel, records new points in mDeviceList and
 * hands them to huaXian for drawing. mDevice and mDeviceList are shared by the poll results, the
 * location button and the street-view toggle. Lifecycle callbacks are forwarded to the map
 * wrapper, and onDestroy stops the polling, requests and callbacks before it drops its references.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.BaiduMapBiz;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.factory.MapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时轨迹Activity
 */
public class RealtimeTrajectoryActivity extends BaseActivity{

	private RelativeLayout zoomIn,zoomOut;
	private RelativeLayout rlLukuang;
	private CheckBox cbLukuang;
	private RelativeLayout rl_map_type;
	private CheckBox cb_map_type;
	private LinearLayout ll_view;
	private TextView device_address;
	private CheckBox iv_map_now;
	private RelativeLayout rl_baidumap_type_background;
	private RelativeLayout rl_quanjin;
	private RelativeLayout device_location;
	private TextView device_name;
	private TextView device_status;
	private TextView device_speed;
	private TextView device_time;
	private TextView ll_detail1;
	private LinearLayout ll_detail2;
	private RelativeLayout rl_map_now;
	private RelativeLayout rl_parent;
	/**
	 * Created in onCreate with the application context and passed to every background fetch;
	 * onDestroy cancels its requests and sets it to null.
	 */
	private HttpUtil httpUtil;
	
	/**
	 * Kept as a field so onDestroy can remove the delayed camera move if it has not run yet.
	 */
	private Runnable mRunnable;
	/**
	 * Kept so the street-view toggle can build the panorama later with the same bundle that
	 * onCreate received.
	 */
	private Bundle mSavedInstanceState;
	private Device mDevice;//车辆信息
	/**
	 * True until the first non-null poll result arrives; that result starts the track, and later
	 * results draw only when the position differs from the last recorded point.
	 */
	private boolean isQiDian = true;
	private boolean isFirst = true;
	/**
	 * Track points in arrival order; the last element is the newest drawn position, which the
	 * street-view toggle also reads.
	 */
	private List<Device> mDeviceList = new ArrayList<>();
	private Timer timer;
	/**
	 * Holds only the most recently started task, so onDestroy can cancel only that one.
	 */
	private MyAsyncTask asyncTask;
	private MapMethodInterface mMapMethod;
	private BaiduMapBiz mBaiduMapBiz = new BaiduMapBiz();
	private Handler myHandler = new Handler();
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSavedInstanceState = savedInstanceState;
		// The map wrapper must exist before initView, which hands it rl_parent, and before the
		// panorama is shown below.
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		mMapMethod.initPanorama(this);
		setContentView(R.layout.activity_realtime_trajectory);
		httpUtil = new HttpUtil(getApplicationContext());
		initView();//控制器初始化
		initListen();//设置监听器
		//街景初始化
		mMapMethod.showPanoramaView(this, rl_quanjin,
				savedInstanceState);
		//传过来的值
		mDevice = (Device) this.getIntent().getSerializableExtra(
				"mDevice");
		// A latitude or longitude of exactly 0 counts as no position, and then neither setData nor
		// the delayed camera move happens.
		if (mDevice != null && mDevice.getLat() != 0 && mDevice.getLon() != 0) {
			// 初始化地图
			mMapMethod.setData(mDevice);
			mDeviceList.clear();
			mRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						mMapMethod.moveCameraToCarLocation();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The camera move runs 666 ms after this post on the main thread; any exception it
			// throws is printed and ignored.
			myHandler.postDelayed(mRunnable, 666L);
		}
		// Restores the saved street-view choice below API 26: performClick flips iv_map_now, whose
		// listener shows the panorama and saves the preference again.
		if (SPUtils.getBoolean(RealtimeTrajectoryActivity.this, "isShowStreetView", false) && Build.VERSION.SDK_INT < 26) {
			rl_map_now.performClick();
		}
		// 每10秒获取一次最新位置
		timer = new Timer();
		// With a delay of 0 and a period of 10000 ms, the first fetch starts at once. A new
		// AsyncTask is built on each tick because one AsyncTask instance can execute only once.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				asyncTask = new MyAsyncTask(1);
				asyncTask.execute();
			}
		}, 0, 10000);
		
	}

	/**
	 * 控制器初始化函数
	 */
	private void initView(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.text_realtime_trajectory));
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head);
		// Below API 19 the header height is fixed at 48 dp, converted to pixels by DensityUtil.
		if(Build.VERSION.SDK_INT < 19){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			headLayout.setLayoutParams(lp);
		}
		
		zoomIn = (RelativeLayout) findViewById(R.id.rl_zoomin);
		zoomOut = (RelativeLayout) findViewById(R.id.rl_zoomout);
		
		rlLukuang = (RelativeLayout) findViewById(R.id.rl_lukuang);
		cbLukuang = (CheckBox) findViewById(R.id.cb_lukuang);
		
		rl_map_type = (RelativeLayout) findViewById(R.id.rl_map_type);
		cb_map_type = (CheckBox) findViewById(R.id.cb_map_type);
		
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		
		rl_quanjin = (RelativeLayout) findViewById(R.id.rl_quanjin);
		rl_map_now = (RelativeLayout) findViewById(R.id.rl_map_now);
		iv_map_now = (CheckBox) findViewById(R.id.iv_map_now);
		
		device_location = (RelativeLayout) findViewById(R.id.device_location);
		
		ll_detail1 = (TextView) findViewById(R.id.ll_detail1);
		ll_detail2 = (LinearLayout) findViewById(R.id.ll_detail2);
		
		device_name = (TextView) findViewById(R.id.device_name);
		device_status = (TextView) findViewById(R.id.device_status);
		device_speed = (TextView) findViewById(R.id.device_speed);
		device_time = (TextView) findViewById(R.id.device_time);
		device_address = (TextView) findViewById(R.id.device_address);
		
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		// rl_parent is given to the map wrapper here and later to every trajectory draw, so it
		// must be assigned before the first poll result arrives.
		rl_parent.setFocusableInTouchMode(true);
		rl_parent.setFocusable(true);
		mMapMethod.initView(null, rl_parent);
	}
	
	/**
	 * 监听事件初始化函数
	 */
	private void initListen(){
		//返回
		findViewById(R.id.tv_return)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						RealtimeTrajectoryActivity.this.overridePendingTransition(R.anim.oppsite_sliding_in,
								R.anim.oppsite_sliding_out);
					}
				});
		//放大
		zoomIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both zoom buttons call zoomOut, and the boolean picks the direction: false for
				// rl_zoomin and true for rl_zoomout.
				mMapMethod.zoomOut(false);
			}
		});
		//缩小
		zoomOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMapMethod.zoomOut(true);
			}
		});
		//普通，卫星
		rl_map_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row only flips the checkbox; the map change itself happens in the checkbox
				// listener, so a tap on the row and a tap on the box take the same path.
				cb_map_type.setChecked(!cb_map_type.isChecked());
			}
		});
		
		cb_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMapMethod.mapTypeChange(isChecked);
			}
		});
		
		//路况
		rlLukuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbLukuang.setChecked(!cbLukuang.isChecked());
			}
		});
		cbLukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMapMethod.luKuang(cbLukuang.isChecked());
			}
		});
		
		//选择是否要街景
		rl_map_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_map_now.setChecked(!iv_map_now.isChecked());
			}
		});
		iv_map_now.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The panorama view is created only when the container is empty, so repeated
				// toggles do not add a second one. When a track point exists, the panorama then
				// jumps to the newest one.
				if (iv_map_now.isChecked()) {
					rl_quanjin.setVisibility(View.VISIBLE);
					if(rl_quanjin.getChildCount() == 0) {
						isFirst = false;
						//街景初始化
						mMapMethod.showPanoramaView(RealtimeTrajectoryActivity.this, rl_quanjin, mSavedInstanceState);
					}
					if(mDeviceList.size() != 0 && mDevice !=null){
						Device mdeviceTemp = mDeviceList.get(mDeviceList.size()-1);
						mMapMethod.showStreetPano(mdeviceTemp);
					}
					SPUtils.putBoolean(RealtimeTrajectoryActivity.this, "isShowStreetView", true);
				}else {
					rl_quanjin.setVisibility(View.GONE);
					// The panorama view is removed only when the container holds exactly one
					// child.
					if(rl_quanjin.getChildCount() == 1) {
						mMapMethod.deletePanoramaView(RealtimeTrajectoryActivity.this, rl_quanjin);
					}
					SPUtils.putBoolean(RealtimeTrajectoryActivity.this, "isShowStreetView", false);
				}
				// Makes ll_view measure and draw again after the panorama container's visibility
				// changes.
				ll_view.requestLayout();
				ll_view.invalidate();
			}
		});
		
		//点击车辆位置
		device_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the newest poll result, or the intent's device if no poll has succeeded
				// yet.
				mMapMethod.animateCamera(mDevice);
			}
		});
		
		//点击车辆信息，展开和收缩
		ll_detail1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collapsed and expanded detail panels swap, so one tap shows one and hides
				// the other.
				ll_detail1.setVisibility(View.GONE);
				ll_detail2.setVisibility(View.VISIBLE);
			}
		});
		ll_detail2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_detail2.setVisibility(View.GONE);
				ll_detail1.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Type 1, the only value handled here, fetches the latest position; any other type returns
	 * null and onPostExecute does nothing.
	 */
	public class MyAsyncTask extends AsyncTask<String, String, Object> {

		private int type;

		/**
		 * @param type 1：获取最新位置
		 */
		public MyAsyncTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected Object doInBackground(String... params) {
			Device device = null;
			// Any exception during the fetch leaves device null, and onPostExecute then skips all
			// updates.
			try {
				if (type == 1) {
					if (mBaiduMapBiz != null) {
						device = mBaiduMapBiz.getPositionMessage(httpUtil);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return device;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				if (type == 1) {
					if (result != null) {
						//获取最新的车辆信息
						mDevice = (Device) result;
						// Falls back to the IMEI when the terminal name is null or empty.
						if (mDevice.getTerName() != null && !mDevice.getTerName().equals("")) {
							device_name.setText(mDevice.getTerName());
						} else {
							device_name.setText(mDevice.getImeiNo());
						}
						String deviceState = mDevice.getRunStatusName();
						// run 车辆启动或行驶中
						// stop 车辆熄火或停止
						if (deviceState != null) {
							// "run" and "stop" are matched case-insensitively and shown as Moving
							// and Static; any other status text is shown unchanged.
							if ("run".equalsIgnoreCase(deviceState)){
								deviceState = "Moving";
							} else if ("stop".equalsIgnoreCase(deviceState)) {
								deviceState = "Static";
							}
						}
						device_status.setText(deviceState);
						device_speed.setText(mDevice.getRate()+" Km/h");
						
						// A time in yyyy-MM-dd HH:mm:ss form is shown as MM/dd HH:mm, dropping the
						// year and the seconds. Null, empty or the literal "null" show as empty
						// text, and a parse failure leaves the raw string in place.
						String locateTime = mDevice.getLocateTime();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							if(locateTime != null && !locateTime.equals("") && !locateTime.equals("null")){
								Date date = simpleDateFormat.parse(locateTime);
								SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd HH:mm");
								locateTime = simpleDateFormat2.format(date);
							} else {
								locateTime = "";
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						device_time.setText(locateTime);
						
						if(mDevice.getAddress() != null){
							// Drops the first and last character: an address of length 5 keeps the
							// characters at indices 1 to 3. A string shorter than two characters
							// makes substring throw, and the outer catch then skips the drawing
							// below.
							device_address.setText(""+mDevice.getAddress().substring(1, mDevice.getAddress().length()-1));
						}
						// The first result is always added and drawn as the start point. A later
						// result is added only if its latitude or longitude differs from the last
						// point: a repeat of the last point is skipped, while a change in
						// longitude alone is appended and drawn.
						if(isQiDian){
							// 第一次定位：显示街景位置并画起点
							mMapMethod.showStreetPano(mDevice);
							mDeviceList.add(mDevice);
							huaXian(isQiDian,mDeviceList);
							isQiDian = false;
						}else if(mDeviceList != null && mDevice != null && mDeviceList.size() > 0 && (mDeviceList.get(mDeviceList.size()-1).getLat() != mDevice.getLat() || mDeviceList.get(mDeviceList.size()-1).getLon() != mDevice.getLon())){
							// 位置变化后更新街景并继续画线
							mMapMethod.showStreetPano(mDevice);
							mDeviceList.add(mDevice);
							huaXian(isQiDian,mDeviceList);
						}
						System.gc();
						System.runFinalization();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Each lifecycle event goes to the map wrapper before the superclass call.
		mMapMethod.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		mMapMethod.onStop();
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		mMapMethod.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapMethod.onResume();
		super.onResume();
		System.gc();
		System.runFinalization();
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no new fetch tasks start while the rest is released.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(httpUtil != null){
			httpUtil.cancleHttpRequest();
			httpUtil = null;
		}
		if (mMapMethod != null) {
			mMapMethod.deletePanoramaView(this,rl_quanjin);
			mMapMethod.onDestroy();
			mMapMethod = null;
		}
		if(mDeviceList != null){
			mDeviceList.clear();
			mDeviceList = null;
		}
		if(mDevice != null){
			mDevice = null;
		}
		if(mBaiduMapBiz != null){
			mBaiduMapBiz = null;
		}
		if(rl_parent != null){
			rl_parent.removeAllViews();
			rl_parent.destroyDrawingCache();
			rl_parent = null;
		}
		// Removes the delayed camera move and any other pending messages, so none of them runs
		// after mMapMethod has been set to null.
		if (myHandler != null) {
			myHandler.removeCallbacks(mRunnable);
			myHandler.removeCallbacksAndMessages(null);
			myHandler = null;
		}
		if(mRunnable != null){
			mRunnable = null;
		}
		// cancel(true) interrupts a running fetch, and a cancelled AsyncTask does not get
		// onPostExecute, so no update touches the views once they are set to null.
		if(asyncTask != null){
			asyncTask.cancel(true);
			asyncTask = null;
		}
			
		if(rlLukuang != null){
			rlLukuang.removeAllViews();
			rlLukuang = null;
		}
		if(rl_baidumap_type_background != null){
			rl_baidumap_type_background.removeAllViews();
			rl_baidumap_type_background = null;
		}
		if(rl_map_now != null){
			rl_map_now.removeAllViews();
			rl_map_now = null;
		}
		if(rl_map_type != null){
			rl_map_type.removeAllViews();
			rl_map_type = null;
		}
		if(rl_quanjin != null){
			rl_quanjin.removeAllViews();
			rl_quanjin = null;
		}
		if(zoomIn!= null){
			zoomIn.removeAllViews();
			zoomIn = null;
		}
		if(zoomOut != null){
			zoomOut.removeAllViews();
			zoomOut = null;
		}
		
		if(cbLukuang != null){
			cbLukuang = null;
		}
		if(device_address != null){
			device_address = null;
		}
		if(device_location != null){
			device_location = null;
		}
		if(device_name != null){
			device_name = null;
		}
		if(device_speed != null){
			device_speed = null;
		}
		if(device_status != null){
			device_status = null;
		}
		if(device_time != null){
			device_time = null;
		}
		if(iv_map_now != null){
			iv_map_now = null;
		}
		if(ll_detail1 != null){
			ll_detail1 = null;
		}
		if(ll_detail2 != null){
			ll_detail2 = null;
		}
		if(ll_view != null){
			ll_view = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 画线
	 */
	private void huaXian(final Boolean qidian,final List<Device> devicelist) {
		// Callers run on the main thread already, so the runnable runs at once. It gets the live
		// list itself, the same one that later results append to.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mMapMethod.drawRealTimeTrajectory(qidian, devicelist,rl_parent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
