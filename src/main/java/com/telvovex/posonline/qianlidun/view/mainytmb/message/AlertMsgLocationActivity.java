/*
 * Shows one alarm on a map: the alarm entity from the launching intent is marked on the map, its
 * terminal name, time and text fill the info panel, and a background task looks up the street
 * address for its coordinates. All map work goes through the MapMethodInterface from
 * MapMethodFactory, and each lifecycle callback is passed on to it before the superclass call. The
 * alarm text is PushContent when present, otherwise AlarmContent cut after a split string.
 * initData copies the coordinates into fields before starting the task, because doInBackground
 * builds its query from those fields.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.message;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.entity.PushMsgPollEntity;
import com.telvovex.posonline.qianlidun.factory.MapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.util.HttpUtil;

/**
 * 报警位置地图界面
 */
public class AlertMsgLocationActivity extends BaseActivity {

	/**
	 * Intent extra key; the caller must put a PushMsgPollEntity under it, since onCreate casts it
	 * and initView and initData use it without a null check.
	 */
	public static final String KEY_ALERT_ENTITY = "AlertEntity";
	
	/**
	 * Created lazily in the task's onPreExecute on the UI thread, so onDestroy cancels a request
	 * only if a lookup was started.
	 */
	private HttpUtil mHttpUtil;//http请求
	
	/**进去逆地址的经纬度**/
	private double longitude;
	private double latitude;
	
	private PushMsgPollEntity entity;
	
	private MapMethodInterface mMapMethod;//地图接口
	
	private RelativeLayout zoomIn;//放大按钮
	private RelativeLayout zoomOut;//缩小按钮
	
	private RelativeLayout rl_map_type;//卫星地图
	private CheckBox cb_map_type;//卫星地图
	
	/**
	 * 路况选择
	 */
	private RelativeLayout rlLukuang;//路况
	private CheckBox cbLukuang;//路况
	
	private TextView tv_terName,tv_alert_time,tv_alert_content,tv_alert_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_msg_location);
		entity = (PushMsgPollEntity) getIntent().getSerializableExtra(KEY_ALERT_ENTITY);
		// Order matters: initListener and initData use the views and mMapMethod that initView sets
		// up.
		initView();
		initListener();
		initData();
	}
	
	private void initView(){
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.alert_detail);
		
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		// initMap runs before initView and addMarker so the map exists when the marker is placed.
		mMapMethod.initView(null, findViewById(R.id.rl_parent));
		
		//添加报警位置标注
		mMapMethod.addMarker(R.drawable.icon_alarmposition,entity);
		
		zoomIn = (RelativeLayout) findViewById(R.id.rl_zoomin);
		zoomOut = (RelativeLayout) findViewById(R.id.rl_zoomout);
		
		rlLukuang = (RelativeLayout) findViewById(R.id.rl_lukuang);
		cbLukuang = (CheckBox) findViewById(R.id.cb_lukuang);
		
		rl_map_type = (RelativeLayout) findViewById(R.id.rl_map_type);
		cb_map_type = (CheckBox) findViewById(R.id.cb_map_type);
		
		tv_terName = (TextView) findViewById(R.id.tv_terName);
		tv_alert_time = (TextView) findViewById(R.id.tv_alert_time);
		tv_alert_content = (TextView) findViewById(R.id.tv_alert_content);
		tv_alert_address = (TextView) findViewById(R.id.tv_alert_address);
	}
	
	private void initListener(){
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The direction comes from the flag: the zoom-in button calls zoomOut(false) and the
		// zoom-out button calls zoomOut(true).
		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapMethod.zoomOut(false);
			}
		});
		
		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapMethod.zoomOut(true);
			}
		});
		
		rlLukuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row only toggles the checkbox; its change listener below forwards
				// the new state to the map, so row and box share one path.
				cbLukuang.setChecked(!cbLukuang.isChecked());
			}
		});
		
		cbLukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMapMethod.luKuang(cbLukuang.isChecked());
			}
		});
		
		rl_map_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_map_type.setChecked(!cb_map_type.isChecked());
			}
		});
		
		// The checked state goes straight to mapTypeChange, so row taps and box taps both switch
		// the map type.
		cb_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mMapMethod.mapTypeChange(isChecked);
			}
		});		
	}
	
	private void initData(){

		tv_terName.setText(entity.TerName);
		tv_alert_time.setText(entity.AlarmTime);
		if (!TextUtils.isEmpty(entity.PushContent)) {
			tv_alert_content.setText(entity.PushContent);
		} else {
			String alert_msg_split_text = getString(R.string.alert_msg_split_text);
			String alertContent = null;
			if (entity.AlarmContent.contains(alert_msg_split_text)) {
				int index = entity.AlarmContent.indexOf(alert_msg_split_text);
				// The kept text starts 24 characters after the start of the split text, past the
				// split text and the alarm time that follows it ("报警事件:2017-05-10 14:39:00断电报警"
				// keeps "断电报警"). Shorter content keeps all that follows the split text.
				int start = entity.AlarmContent.length() >= index + 24 ? index + 24 : index + alert_msg_split_text.length();
				alertContent = entity.AlarmContent.substring(start, entity.AlarmContent.length());
			} else {
				alertContent = entity.AlarmContent;
			}
			tv_alert_content.setText(alertContent);
		}
		// The address label is a placeholder until the task posts its result; a failed lookup then
		// empties it.
		tv_alert_address.setText(R.string.address);
		
		latitude = entity.Latitude;
		longitude = entity.Longitude;
		// Type 1 is the only type doInBackground handles; any other type returns an empty string.
		new MyAsyncTask(1).execute();//逆地址
	}
	
	@Override
	protected void onStart() {
		mMapMethod.onStart();
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		mMapMethod.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mMapMethod.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		mMapMethod.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Null when the task never ran its onPreExecute, so there is no request to cancel.
		if (mHttpUtil!=null) {
			mHttpUtil.cancleHttpRequest();
		}
		mMapMethod.onDestroy();
		super.onDestroy();
	}
	
	public class MyAsyncTask extends AsyncTask<String,String,Object>{

		private int type;
		
		public MyAsyncTask(int type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (mHttpUtil==null) {
				mHttpUtil = new HttpUtil(AlertMsgLocationActivity.this);
			}
		}
		
		@Override
		protected Object doInBackground(String... params) {
			
			try {
				if (1==type) {
					// Latitude and longitude are read from the fields on the worker thread; the
					// reply is a plain string.
					String result = mHttpUtil.executeVolley("get", "geocoder/GetAddrByCulture?lat="+latitude+"&lng="+longitude+"&poiCount=2&key=YOUR_GEOCODER_KEY", null);
					// A timeout or any reply containing "Exception" becomes an empty string;
					// otherwise the first and last characters are dropped, so a 7-character reply
					// keeps its middle 5. A reply shorter than 2 characters throws, is caught, and
					// also gives an empty string.
					if (result.equals("com.android.volley.TimeoutError")) {
						result = "";
					} else if (result.contains("Exception")) {
						result = "";
					} else {
						result = result.substring(1, result.length()-1);
					}
					
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			try {
				String address = (String) result;
				if (address==null || TextUtils.isEmpty(address)) {
					tv_alert_address.setText("");
				} else {
					String addre = getS(R.string.address_text) + address;
					SpannableStringBuilder style = new SpannableStringBuilder(addre);
					// The span covers only the address part: with a 3-character label and a
					// 10-character address, addre has 13 characters and the span runs from 3 to
					// 13, so only the address is black.
					style.setSpan(new ForegroundColorSpan(Color.BLACK), addre.length() - address.length(), addre.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_alert_address.setText(style);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
