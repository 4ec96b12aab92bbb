/*
 * Lets the user lay out a circular fence around the map centre and post it to the server. All map
 * work goes through a MapMethodInterface from MapMethodFactory: onCreate either hands it the
 * Device from the intent or loads one in the background with MyAsyncTask(3), and then centres the
 * camera after a short delay. Moving the SeekBar calls drawclrcle, which has the map draw the
 * circle and returns the JSON it fills in; that JSON is kept in the shared json field. The
 * save_fence1 button then runs MyAsyncTask(1), which adds the name, alarm type and account fields
 * to that same json and posts it. On success, the returned fence id is kept in ExtraData.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.BaiduMapBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.factory.MapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加围栏
 *
 */
public class AddFencedActivity extends BaseActivity {
	boolean isFirstLoc = true;
	boolean boo = true;
	boolean preview = false;
	List<Map<String, String>> list = new ArrayList<>();

	RelativeLayout rl_wei;
	RelativeLayout rl_fence1;
	RelativeLayout rl_fence;
	Spinner sp_fence;
	private SeekBar sp_fence1;
	private ImageView center_imgp;
	private HttpUtil http;
	JSONArray arr;
	TextView seek_meter;
	/**
	 * Radius in metres of the last drawn circle, where 0 means no circle is drawn; save_fence1
	 * refuses to save while it is 0, and bt_reset sets it back to 0.
	 */
	private int tempMeter;
	/**
	 * Fence id returned by a successful create, which is 0 until then; the type 2 task sends it as
	 * fenceId.
	 */
	private int ExtraData;
	private String userName , passWord ;
	String terid;
	TextView tv;
	String ImeiNo;
	/**
	 * Request body shared between drawclrcle and the type 1 task. The map method receives and
	 * returns it, so it already holds the circle data before the save step adds its own fields.
	 */
	private JSONObject json = new JSONObject();
	private MapMethodInterface mMapMethod ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapMethod = MapMethodFactory.getInstance() ;
		mMapMethod.initMap(this);
		setContentView(R.layout.add_activity);
		http = new HttpUtil(getApplicationContext());
		Device mDevice = (Device) getIntent().getSerializableExtra("mDevice");
		if(mDevice != null){
			mMapMethod.setData(mDevice);
			// The camera move is posted to run after onCreate has returned, so initView has
			// already given the map method its view.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mMapMethod.moveCameraToCarLocationFromElectronic(true);
				}
			},400L);
		}else{
			// With no device in the intent, the position is fetched in the background, and the
			// type 3 result triggers the same delayed camera move.
			new MyAsyncTask(3).execute();
		}

		// Kept as a string and parsed back with Integer.parseInt when the fence is created.
		terid = MyApplication.terId + "";
		ImeiNo = getIntent().getStringExtra("imeiNo");
		userName = MyApplication.userName;
		passWord = MyApplication.passWord;
		initView();
		initListener();

	}

	/**
	 * view 的初始化
	 */
	public void initView() {

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(
				getResources().getString(R.string.fence_add));
		findViewById(R.id.tv_clear).setVisibility(View.GONE);
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head);
		// Below API 19 the header height is forced to 48 dp, converted to pixels.
		if (Build.VERSION.SDK_INT < 19) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headLayout
					.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			headLayout.setLayoutParams(lp);
		}
		rl_wei = (RelativeLayout) findViewById(R.id.rl_wei);
		rl_fence = (RelativeLayout) findViewById(R.id.rl_fence);
		rl_fence1 = (RelativeLayout) findViewById(R.id.rl_fence1);
		sp_fence1 = (SeekBar) findViewById(R.id.sp_fence1);
		sp_fence = (Spinner) findViewById(R.id.sp_fence);
		seek_meter = (TextView) findViewById(R.id.seek_meter);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		// The labels must match the strings that getTepy compares against: out maps to 0, inside
		// maps to 1, and any other label maps to 2.
		String[] level = new String[]{getS(R.string.out_weilan), getS(R.string.inside_weilan), getS(R.string.in_out_weilan)};
		for (int c = 0; c < level.length; c++) {
			adapter.add(level[c]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_fence.setAdapter(adapter);
		center_imgp = (ImageView) findViewById(R.id.center_img);
		// The naming panel stays hidden until bt_preview shows it.
		rl_fence1.setVisibility(View.GONE);


		mMapMethod.initView(null, findViewById(R.id.rl_parent));
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AddFencedActivity.this.overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});
	}

	@Override
	public void closeKeyboard() {// 关闭输入法
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (this.getCurrentFocus() != null) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 添加各种监听器
	 */
	private void initListener() {
		SharedPreferences share1 = getSharedPreferences("BaiduLatLng",
				Context.MODE_PRIVATE);
		center_imgp.setVisibility(View.VISIBLE);
		sp_fence1
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// The radius is (progress + 1) * 50, so progress 0 gives 50 m and progress
						// 3 gives 200 m; it is never 0, so any slider move makes tempMeter
						// non-zero.
						seek_meter.setText(getS(R.string.circular) + "(" + (progress + 1)
								* 50 + getS(R.string.Meter) + ")");
						AddFencedActivity.this.drawclrcle((progress + 1) * 50);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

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
	}

	@Override
	protected void onDestroy() {
		mMapMethod.onDestroy();
		// On exit, autoLogin is written as true, with a synchronous commit, and then any pending
		// requests are cancelled.
		SharedPreferences loginautoConfig = getSharedPreferences(
				"autoConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor logineditor = loginautoConfig.edit();

		logineditor.putBoolean("autoLogin", true);

		logineditor.commit();

		http.cancleHttpRequest();
		super.onDestroy();
	}

	/**
	 * 按钮点击事件
	 *
	 * @param v
	 */
	public void clickView(View v) {

		switch (v.getId()) {

			case R.id.bt:
				closeKeyboard();
				break;
			case R.id.bt_preview:
				rl_fence1.setVisibility(View.VISIBLE);
				break;
			case R.id.bt_reset:
				// Recentring clears tempMeter, so a new slider move is needed before saving.
				mMapMethod.moveCameraToCarLocationFromElectronic(false);
				tempMeter = 0;
				break;
			case R.id.cancel_fence:
				rl_fence.setVisibility(View.GONE);
				break;
			case R.id.cancel_fence1:
				rl_fence1.setVisibility(View.GONE);
				break;
			case R.id.save_fence:
				arr = new JSONArray();
				break;
			case R.id.save_fence1:
				// The checks run in order: a circle must be drawn, then the name must be
				// non-empty. Either failure shows a toast and sends nothing.
				if (tempMeter != 0) {
					EditText ed_fence = (EditText) findViewById(R.id.ed_fence1);
					if (ed_fence.getText().toString().equals("")) {
						initToast(getS(R.string.please_enter_weilan));
						return;
					}
					rl_fence1.setVisibility(View.GONE);
					//保存为圆形
					new MyAsyncTask(1).execute();

				} else {
					initToast(getS(R.string.please_draw_weilan));
				}
				break;
		}
	}

	/**
	 * 弹出Toast
	 *
	 * @param str
	 */
	private void initToast(String str) {
		MyToast.makeText(str);
	}

	/**
	 * 根据名字获得围栏报警规则
	 *
	 * @param tepy 报警类型
	 * @return 围栏报警规则
	 */
	public int getTepy(String tepy) {
		// The label is matched against the same resource strings the spinner was filled with; for
		// example, the inside label gives 1, and any unmatched text, including the in/out label,
		// gives 2.
		int ac = 0;
		if (tepy.equals(getS(R.string.out_weilan))) {
			ac = 0;
		} else if (tepy.equals(getS(R.string.inside_weilan))) {
			ac = 1;
		} else {
			ac = 2;
		}
		return ac;
	}

	/**
	 * 在地图上画圆
	 *
	 * @param meter 圆的半径
	 */
	public void drawclrcle(int meter) {
		// The current json is passed in and replaced by whatever the map method returns, so the
		// latest circle overwrites the earlier one.
		json = mMapMethod.drawFenceCircleFromElectronicCenter(meter,json);
		this.tempMeter = meter;
	}

	public void MyonClick(View v) {//按钮的点击事件
		int id = v.getId();
		switch (id) {
			case R.id.head:

				break;
		}

	}

	/**
	 * The value of type picks the job: 1 creates a fence, 2 binds one, and 3 loads the terminal
	 * position. doInBackground returns the response string, or null if an exception was caught,
	 * and onPostExecute ignores a null or empty result.
	 */
	public class MyAsyncTask extends AsyncTask<String, String, String> {
		int type = 0;

		MyAsyncTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {//1创建围栏，2绑定围栏，3获取终端位置
			String str = null;
			try {
				if (type == 1) {
					int tepy = getTepy(sp_fence.getSelectedItem().toString());
					EditText ed_fence = (EditText) AddFencedActivity.this
							.findViewById(R.id.ed_fence1);
					String fencename = ed_fence.getText().toString();
					// These fields are added to the json that already carries the circle. A terid
					// that isn't numeric throws here, and the catch below leaves str null.
					json.put("terId", Integer.parseInt(terid));
					json.put("fenceName", fencename + "");
					json.put("alarmType", tepy);
					json.put("account", userName + "");
					json.put("password", "" + Md5Utils.encode(passWord));
					str = http.executeVolley("post",
							"fence/PostOneKey", json);
				} else if (type == 2) {

					// A fresh local object hides the field, so the bind request carries no circle
					// data, only the ids and the alarm type.
					JSONObject json = new JSONObject();
					int tepy = getTepy(sp_fence.getSelectedItem().toString());

					json.put("terIds", "" + terid);
					json.put("fenceId", ExtraData);
					json.put("alarmType", tepy);
					json.put("account", userName + "");
					json.put("password", "" + Md5Utils.encode(passWord));
					Log.e("绑定围栏的数据", "" + json.toString());
					str = http.executeVolley("post",
							"terfence/PutTersToFence", json);
				} else if (type == 3) {
					// The map data is updated only if a device came back, but "ok" is returned
					// either way, so the camera move still runs.
					Device mDevice = new BaiduMapBiz().getPositionMessage(http);
					if(mDevice != null){
						mMapMethod.setData(mDevice);
					}
					SystemClock.sleep(50L);
					str = "ok";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				if (type == 1) {//创建围栏
					try {

						JSONObject obj = new JSONObject(result);
						// optBoolean gives false when IsSuccess is missing, so such a reply shows
						// Msg, which optString returns as "" when absent.
						boolean isSuccess = obj.optBoolean("IsSuccess");
						String msg = obj.optString("Msg");
						if (isSuccess) {//围栏创建成功
							AddFencedActivity.this.initToast(getS(R.string.create_weilan_success));
							// optInt gives 0 when ExtraData is missing.
							ExtraData = obj.optInt("ExtraData");
							Log.e("围栏创建返回数据", "" + ExtraData);
						} else {
							AddFencedActivity.this.initToast(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (type == 2) {//绑定围栏
					try {
						Log.e("绑定围栏", "" + result);
						JSONObject obj = new JSONObject(result);
						boolean isSuccess = obj.optBoolean("IsSuccess");
						String msg = obj.optString("Msg");
						// Binding reports only failures; success is silent.
						if (!isSuccess) {
							AddFencedActivity.this.initToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(type == 3){

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mMapMethod.moveCameraToCarLocationFromElectronic(true);
						}
					},400L);
				}

			}
		}

	}

}
