/*
 * Shows live vehicle diagnostics for the terminal in MyApplication.terId: gauges, mileage and fuel
 * figures, engine and run state, and open doors, all refreshed from the server every fifteen
 * seconds. Every network call goes through MyAsyncTask, whose type picks one of three jobs:
 * fetching the OBD detail, loading the car-type list, or posting the settings edited in the
 * dialog. A type 1 result is stored in mEntity and updates the screen, then schedules
 * mRefreshStateRunnable, which starts the next type 1 task. The settings dialog reads mEntity to
 * fill its fields. The car-type popup reads the two parallel lists that a type 2 task fills, and
 * writes the choice into mSelectedCarDetails, which the type 3 task sends.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.ObdDetailEntity;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObdControlActivity extends BaseActivity {
	/**
	 * Fixed at false, so initData always starts the network tasks; the looping startAnimator path
	 * is reached only if this is set to true.
	 */
	private final boolean mIsTestPointerRotate = false;
	public LoadingDialog loadingDialog;
	public HttpUtil mHttpUtil;
	public ObdDetailEntity mEntity;
	private ImageView iv_speed_surface_pointer,iv_oil_meter_pointer,iv_tachometer_pointer,iv_water_thermometer_pointer;
	private AnimateBiz mSpeedPointer,mOilMeterPointer,mTachometerPointer,mWaterThermometerPointer;
	private TextView tv_car_type_name,tv_tername,tv_data_upload_time,tv_speed,tv_odo,tv_voltage,tv_today_odo,tv_average_fuel_consumption,tv_xu_hang_odo
	,tv_car_ping_pai,tv_run_state;
	private EditText et_pai_qi_liang,et_you_xiang_rong_ji,et_vin,et_dian_ping_dian_ya,et_zong_li_cheng,et_sheng_yu_you_liang,et_fa_dong_ji_zhuang_tai;
	private ImageView iv_zhong_kong,iv_car_is_run_state,iv_engine_state;
	private Button btn_save;
	private View mDialogView;
	private TextView tv_refresh;
	private View iv_left_front_door,iv_left_back_door,iv_right_front_door,iv_right_back_door;
	/**
	 * Delay in milliseconds between the end of one type 1 task and the start of the next.
	 */
	private static final int mRefreshTime = 15000;
	private static final String ITEM_DICTID = "DictId";
	private static final String ITEM_TEXT = "Text";
	private static final String ITEM_VALUE = "Value";
	private Handler mHandler = new Handler();
	/**
	 * Runs on the main thread through mHandler; each run starts a new type 1 task, and that task's
	 * onPostExecute schedules this runnable again, which forms the refresh loop.
	 */
	private Runnable mRefreshStateRunnable = new Runnable(){
		@Override
		public void run() {
			new MyAsyncTask(1).execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obd_control);
		initView();
		initListener();
		initData();
		initDialogCarType();
	}

	private void initView(){
		View blockView = (View) findViewById(R.id.block);
		// android 4.4 设置沉浸式状态栏
		if (Build.VERSION.SDK_INT < 19) {
			blockView.setVisibility(View.GONE);
		} else {
			blockView.setVisibility(View.VISIBLE);
		}

		iv_speed_surface_pointer = (ImageView) findViewById(R.id.iv_speed_surface_pointer);
		iv_oil_meter_pointer = (ImageView) findViewById(R.id.iv_oil_meter_pointer);
		iv_tachometer_pointer = (ImageView) findViewById(R.id.iv_tachometer_pointer);
		iv_water_thermometer_pointer = (ImageView) findViewById(R.id.iv_water_thermometer_pointer);
		tv_car_type_name = (TextView) findViewById(R.id.tv_car_type_name);
		tv_tername = (TextView) findViewById(R.id.tv_tername);
		tv_tername.setText(MyApplication.terName);
		tv_data_upload_time = (TextView) findViewById(R.id.tv_data_upload_time);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		tv_odo = (TextView) findViewById(R.id.tv_odo);
		tv_voltage = (TextView) findViewById(R.id.tv_voltage);
		tv_today_odo = (TextView) findViewById(R.id.tv_today_odo);
		tv_average_fuel_consumption = (TextView) findViewById(R.id.tv_average_fuel_consumption);
		tv_xu_hang_odo = (TextView) findViewById(R.id.tv_xu_hang_odo);

		iv_zhong_kong = (ImageView) findViewById(R.id.iv_zhong_kong);
		// The dialog layout is inflated once here and its view is reused by every showing of
		// mDialog, so text in its fields stays between openings until the next fill.
		mDialogView = View.inflate(this, R.layout.dialog_zhong_kong, null);
		rl_car_type_buttom = (RelativeLayout) mDialogView.findViewById(R.id.rl_car_type_buttom);
		tv_car_ping_pai = (TextView) mDialogView.findViewById(R.id.tv_car_ping_pai);
		et_pai_qi_liang = (EditText) mDialogView.findViewById(R.id.et_pai_qi_liang);
		et_you_xiang_rong_ji = (EditText) mDialogView.findViewById(R.id.et_you_xiang_rong_ji);
		et_vin = (EditText) mDialogView.findViewById(R.id.et_vin);
		et_dian_ping_dian_ya = (EditText) mDialogView.findViewById(R.id.et_dian_ping_dian_ya);
		et_zong_li_cheng = (EditText) mDialogView.findViewById(R.id.et_zong_li_cheng);
		et_sheng_yu_you_liang = (EditText) mDialogView.findViewById(R.id.et_sheng_yu_you_liang);
		et_fa_dong_ji_zhuang_tai = (EditText) mDialogView.findViewById(R.id.et_fa_dong_ji_zhuang_tai);
		btn_save = (Button) mDialogView.findViewById(R.id.btn_save);

		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_run_state = (TextView) findViewById(R.id.tv_run_state);
		iv_car_is_run_state = (ImageView) findViewById(R.id.iv_car_is_run_state);
		iv_left_front_door = (View) findViewById(R.id.iv_left_front_door);
		iv_left_back_door = (View) findViewById(R.id.iv_left_back_door);
		iv_right_back_door = (View) findViewById(R.id.iv_right_back_door);
		iv_right_front_door = (View) findViewById(R.id.iv_right_front_door);
		iv_engine_state = (ImageView) findViewById(R.id.iv_engine_state);

	}

	private void initListener() {
		final EditText et = (EditText) findViewById(R.id.editText1);
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				double speed = Double.valueOf(et.getText().toString());
				// Uses the same speed-to-angle mapping as onPostExecute, applied to the number
				// typed into editText1; for example, 60 gives 54 - 108 = -54 degrees.
				float yiDuDuoShaoMi = 1.1111112f;
				float yuanJiaoDu = (float) (speed / yiDuDuoShaoMi);
				float normalJiaoDu = -108f;
				float newJiaoDu = yuanJiaoDu + normalJiaoDu;
				mSpeedPointer.startAnimate(newJiaoDu, 500);
			}    	
		});

		iv_zhong_kong.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 用当前OBD数据填充中控对话框
				if(mEntity!=null){
					et_pai_qi_liang.setText(mEntity.Displacement);
					// Negative capacity is clamped on mEntity itself, so the stored entity keeps
					// the 0 after the dialog closes.
					if(mEntity.OilTankCapacity<0){
						mEntity.OilTankCapacity = 0f;
					}
					et_you_xiang_rong_ji.setText(""+mEntity.OilTankCapacity);
					et_vin.setText(mEntity.Vin);
					et_dian_ping_dian_ya.setText(mEntity.Battery+"");
					et_zong_li_cheng.setText(mEntity.TotalMileage+"");
					// RemainOil is divided by 1000 and then capped at a positive tank capacity;
					// for example, RemainOil 45000 with capacity 40 gives 45.0, which the cap
					// reduces to 40.0.
					float remainOil = mEntity.RemainOil/1000f;
					if(mEntity.OilTankCapacity > 0 && remainOil > mEntity.OilTankCapacity){
						remainOil = mEntity.OilTankCapacity;
					}
					if(remainOil<=0){
						remainOil = 0f;
					}
					et_sheng_yu_you_liang.setText(remainOil+"");
				}

				// The AlertDialog is built once, on the first click, and later clicks show the
				// same instance again.
				if(mDialog==null){
					AlertDialog.Builder builder = new AlertDialog.Builder(ObdControlActivity.this);
					builder.setView(mDialogView);
					mDialog = builder.show();
				}else{
					mDialog.show();
				}
			}
		});

		rl_car_type_buttom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only after a type 2 task has filled both lists; the adapter is
				// rebuilt first so it holds the current list contents.
				if(mCarTypeStringList.size()>0&&mCarTypeList.size()>0){
					// 显示下拉以后的车辆品牌
					initDialogCarType();
					showPopwindow();
				}else{
					MyToast.makeText(R.string.obd_not_get_detail_obd);
				}

			}
		});

		tv_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyAsyncTask(1).execute();
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyAsyncTask(3).execute();
			}
		});

	}

	private void initData() {

		// Each AnimateBiz constructor turns its needle from 0 to the given rest angle over 500 ms;
		// these rest angles are the offsets that the gauge formulas add in onPostExecute.
		mSpeedPointer = new AnimateBiz(iv_speed_surface_pointer, -108f);
		mOilMeterPointer = new AnimateBiz(iv_oil_meter_pointer, -90f);
		mTachometerPointer = new AnimateBiz(iv_tachometer_pointer, -120f);
		mWaterThermometerPointer = new AnimateBiz(iv_water_thermometer_pointer, -90f);
		if(!mIsTestPointerRotate){
			// Both tasks run at startup: type 1 supplies mSelectedCarDetails, which the type 2
			// result uses to find the brand name to show.
			new MyAsyncTask(1).execute();
			new MyAsyncTask(2).execute();
		}else{
			// 测试下背景指针转动的状态
			startAnimator(null, 0, 120, 8000);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable ends the refresh loop so that no new task starts after the
		// activity is gone.
		mHandler.removeCallbacks(mRefreshStateRunnable);
		mHttpUtil.cancleHttpRequest();
	};

	/** 背景指针转动的效果 */
	private void startAnimator(View v,int startJiaoDu,int endJiaoDu,int duration){
		// When the animation ends, the listener starts the same rotation again, so the needle
		// cycles endlessly; only the test branch of initData uses this.
		ObjectAnimator rotateObj =  ObjectAnimator.ofFloat(v, "rotation",startJiaoDu,endJiaoDu);
		rotateObj.setDuration(duration);
		rotateObj.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				startAnimator(v, startJiaoDu, endJiaoDu, duration);
			}
		});
		rotateObj.start();
	}

	class AnimateBiz{
		private View animateView;
		private float currentJiaoDu;
		/**
		 * currentJiaoDu is not stored from the argument here; it keeps its default of 0, and
		 * startAnimate then sets it to the target.
		 */
		public AnimateBiz(View animateView,float currentJiaoDu){
			this.animateView = animateView;
			startAnimate(currentJiaoDu, 500);
		}
		/**
		 * Each animation starts from the previous target angle rather than from the angle now on
		 * screen, and currentJiaoDu is updated at once to the new target.
		 */
		public void startAnimate(float newJiaoDu,int duration){
			ObjectAnimator rotateObj =  ObjectAnimator.ofFloat(animateView, "rotation",currentJiaoDu,newJiaoDu);
			rotateObj.setDuration(duration);
			rotateObj.start();
			currentJiaoDu = newJiaoDu;
		}
	}

	public class MyAsyncTask extends AsyncTask<String, String, Object> {
		/**
		 * 类型
		 * 1 获取obd
		 * 2 获取车辆品牌
		 * 3 保存中控设置
		 * */
		private int type;
		public MyAsyncTask(int type){
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share one LoadingDialog and one HttpUtil, both created lazily here on the
			// main thread before doInBackground needs them.
			if(loadingDialog == null)
				loadingDialog = new LoadingDialog(ObdControlActivity.this);
			loadingDialog.show();
			if (mHttpUtil == null) {
				mHttpUtil = new HttpUtil(getApplicationContext());
			}
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(ObdControlActivity.this);

		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				if(type==1){
					String json = mHttpUtil.executeVolley("get", "car/getobdinfo?terid="+MyApplication.terId+"&key=YOUR_API_KEY",null);
					Gson gson = new Gson();
					ObdDetailEntity entity = gson.fromJson(json, ObdDetailEntity.class);
					return entity;
				}else if(type==2){
					// The list is fetched once; if both lists already hold entries, the task
					// returns without a network call.
					if(mCarTypeList.size()>0&&mCarTypeStringList.size()>0){
						return "ok";
					}
					String json = mHttpUtil.executeVolley("get", "car/getobdcartype?key=YOUR_API_KEY",null);
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj =  (JSONObject) jsonArray.get(i);
						HashMap<String, String> map = new HashMap<>();
						map.put(ITEM_DICTID, obj.optString(ITEM_DICTID));
						map.put(ITEM_TEXT, obj.optString(ITEM_TEXT));
						map.put(ITEM_VALUE, obj.optString(ITEM_VALUE));

						// mCarTypeStringList and mCarTypeList are added to together, so index i in
						// one matches index i in the other; the popup's item positions rely on
						// this.
						mCarTypeStringList.add(obj.optString("Text"));
						mCarTypeList.add(map);
					}
					return "ok";
				}else if(type==3){
					JSONObject obj = new JSONObject();
					obj.put("terId", MyApplication.terId);
					// When no car type has a Value, "0000" is sent.
					obj.put("OBDCarType", mSelectedCarDetails.get("Value")==null ? "0000" : mSelectedCarDetails.get("Value"));
					String paiLiang = et_pai_qi_liang.getText().toString();
					String tempPaiLiang = "";
					// The unit is upper-cased and L is appended when no unit is given; each
					// character is then kept only if it is a digit, a dot, or T or L. For example,
					// "1.6 t" becomes "1.6T", and "2.0" becomes "2.0L".
					paiLiang = paiLiang.replace("l", "L");
					paiLiang = paiLiang.replace("t", "T");
					if(!paiLiang.contains("L")&&!paiLiang.contains("T")){
						paiLiang = paiLiang+"L";
					}
					Pattern p = Pattern.compile("^[0-9]|[.]|[tTlL]$");
					Matcher m;
					for(int i=0;i<paiLiang.length();i++){
						String s = paiLiang.substring(i, i+1);
						m = p.matcher(s);
						if(m.find())
							tempPaiLiang = tempPaiLiang+s;
					}
					String youXiangRongJi = et_you_xiang_rong_ji.getText().toString();
					OrderResult result;
					// 提前验证油箱容积
					if(TextUtils.isEmpty(youXiangRongJi)){
						result = new OrderResult();
						result.Msg = "油箱容积不能为空";
						return result;
					}else{
						try{
							Float youRongJiF = Float.valueOf(youXiangRongJi);
							if(youRongJiF<=0){
								result = new OrderResult();
								result.Msg = "油箱容积必须大于0";
								return result;
							}
						}catch(Exception e){
							e.printStackTrace();
							result = new OrderResult();
							result.Msg = "油箱容积格式有误";
							return result;
						}
					}
					obj.put("Displacement", tempPaiLiang);
					obj.put("OilTankCapacity", youXiangRongJi);
					obj.put("account", MyApplication.userName);
					obj.put("password", Md5Utils.encode(MyApplication.passWord));
					// The initial mileage comes from the displayed odometer text, not from
					// mEntity. Commas are turned into dots for locales that use a comma as the
					// decimal mark, and the value is truncated; for example, "12345,6" is sent as
					// "12345".
					String odo = tv_odo.getText().toString();
					double odoDouble;
					try{
						odoDouble = Double.valueOf(odo.replace(',', '.'));
					}catch(NumberFormatException e){
						e.printStackTrace();
						result = new OrderResult();
						result.Msg = "里程数据尚未获取";
						return result;
					}
					int odoInt = (int) odoDouble;
					obj.put("InitMileage", odoInt+"");
					String json = mHttpUtil.executeVolley("post", "sendorder/postobd",obj);
					Gson gson = new Gson();
					try {
						OrderResult result1 = gson.fromJson(json, OrderResult.class);
						return result1;
					} catch (Exception e) {
						e.printStackTrace();
						result = new OrderResult();
						// When the response does not parse as an OrderResult, the raw text is
						// shown as the message unless it is missing or the literal "null".
						if(json!=null && !json.equals("null")){
							result.Msg = json;
						}else{
							result.Msg = getS(R.string.pai_qi_liang_dan_wei_obd);
						}
						return result;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when an exception is caught above or when type is not 1, 2 or 3; a null type
			// 1 result still schedules the next refresh.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// "#.#" shows at most one decimal and drops a trailing zero, so 12.34 becomes
				// "12.3" and 12.0 becomes "12"; the voltage uses "0.0" so that 12 becomes "12.0
				// V".
				DecimalFormat df = new DecimalFormat("#.#");
				if(type==1){
					if(result == null){
						mHandler.removeCallbacks(mRefreshStateRunnable);
						mHandler.postDelayed(mRefreshStateRunnable, mRefreshTime);
						loadingDialog.dismiss();
						return;
					}
					mEntity = (ObdDetailEntity) result;

					tv_car_type_name.setText(mEntity.BrandCode);
					tv_speed.setText(""+df.format(mEntity.Speed));
					tv_odo.setText(""+df.format(mEntity.TotalMileage));
					tv_voltage.setText(new DecimalFormat("0.0").format(mEntity.Battery)+" V");
					tv_today_odo.setText(""+df.format(mEntity.TodayMileage));
					tv_average_fuel_consumption.setText(""+df.format(mEntity.AvgOil));
					tv_xu_hang_odo.setText(""+df.format(mEntity.EnduranceMileage));
					// Only an EngineException of exactly "1" selects the yellow engine icon; null
					// or any other value keeps it blue.
					if(mEntity.EngineException!=null && mEntity.EngineException.equals("1")){
						iv_engine_state.setImageResource(R.drawable.obd_engine_yellow);
					}else{
						iv_engine_state.setImageResource(R.drawable.obd_engine_blue);
					}
					et_fa_dong_ji_zhuang_tai.setText(mEntity.EngineStatus);
					tv_data_upload_time.setText(getS(R.string.obd_data_upload_time)+mEntity.ComTime);
					// Only the Value key is stored here, which is enough for the type 2 lookup and
					// for the type 3 request.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Value", mEntity.ObdCarType);
					mSelectedCarDetails = map;

					// 车辆状态：1 显示行驶，其余显示停车
					if(mEntity.RunStatus==9){
						iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
					}else if(mEntity.RunStatus==1){
						iv_car_is_run_state.setImageResource(R.drawable.obd_state_run);
					}else if(mEntity.RunStatus==2){
						iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
					}else if(mEntity.RunStatus==3){
						iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
					}else{
						iv_car_is_run_state.setImageResource(R.drawable.obd_state_stop);
					}
					iv_car_is_run_state.setVisibility(View.VISIBLE);
					tv_run_state.setText(mEntity.CarGears);

					// 开始设置指针的转动角度
					if(mEntity.Speed>-1){
						float yiDuDuoShaoMi = 1.1111112f;
						float yuanJiaoDu = (float) (mEntity.Speed / yiDuDuoShaoMi);
						float normalJiaoDu = -108f;
						float newJiaoDu = yuanJiaoDu + normalJiaoDu;
						mSpeedPointer.startAnimate(newJiaoDu, 500);
					}
					// Fuel angle = percent / 0.5555556 - 90, so 0% gives -90, 50% gives 0, and
					// 100% gives 90; values outside 0 to 100 leave the needle where it is.
					if(mEntity.RemainOilPer>=0&&mEntity.RemainOilPer<=100){
						float yiDuDuoShaoYou = 0.5555556f;
						float yuanJiaoDu = (float) (mEntity.RemainOilPer / yiDuDuoShaoYou);
						float normalJiaoDu = -90f;
						float newJiaoDu = yuanJiaoDu + normalJiaoDu;
						mOilMeterPointer.startAnimate(newJiaoDu, 500);
					}
					// Tachometer angle = RPM / 33.333333 - 120, so 4000 rpm gives 0 and 8000 rpm
					// gives 120.
					if(mEntity.EngineRPM>-1){
						float yiDuDuoShaoMi = 33.333333f;
						float yuanJiaoDu = (float) (mEntity.EngineRPM / yiDuDuoShaoMi);
						float normalJiaoDu = -120f;
						float newJiaoDu = yuanJiaoDu + normalJiaoDu;
						mTachometerPointer.startAnimate(newJiaoDu, 500);
					}
					// One degree per unit of coolant temperature, so 90 gives 0 degrees, the
					// middle of the gauge.
					if(mEntity.CoolantT>-1){
						float yiDuDuoShaoMi = 1f;
						float yuanJiaoDu = (float) (mEntity.CoolantT / yiDuDuoShaoMi);
						float normalJiaoDu = -90f;
						float newJiaoDu = yuanJiaoDu + normalJiaoDu;
						mWaterThermometerPointer.startAnimate(newJiaoDu, 500);
					}
					// The first four characters of the code map in order to left front, right
					// front, left back and right back doors; '0' hides that door's overlay and any
					// other character shows it.
					if(mEntity.OBDStatusCode!=null){
						char leftFront = mEntity.OBDStatusCode.charAt(0);
						if(leftFront=='0'){			// 关
							iv_left_front_door.setVisibility(View.GONE);
						}else{						// 开
							iv_left_front_door.setVisibility(View.VISIBLE);
						}

						char rightFront = mEntity.OBDStatusCode.charAt(1);
						if(rightFront=='0'){			// 关
							iv_right_front_door.setVisibility(View.GONE);
						}else{						// 开
							iv_right_front_door.setVisibility(View.VISIBLE);
						}

						char leftBack = mEntity.OBDStatusCode.charAt(2);
						if(leftBack=='0'){			// 关
							iv_left_back_door.setVisibility(View.GONE);
						}else{						// 开
							iv_left_back_door.setVisibility(View.VISIBLE);
						}

						char rightBack = mEntity.OBDStatusCode.charAt(3);
						if(rightBack=='0'){			// 关
							iv_right_back_door.setVisibility(View.GONE);
						}else{						// 开
							iv_right_back_door.setVisibility(View.VISIBLE);
						}
					}


					// Any pending refresh is removed before the next one is posted, so only one is
					// ever queued even when a manual refresh overlaps the timed one.
					mHandler.removeCallbacks(mRefreshStateRunnable);
					mHandler.postDelayed(mRefreshStateRunnable, mRefreshTime);
				}else if(type==2){
					// Shows the name of the first list entry whose Value matches the selected car
					// type; if none matches, tv_car_ping_pai is left unchanged.
					for (int i = 0; i < mCarTypeList.size(); i++) {
						String value = mSelectedCarDetails.get("Value");
						if(mCarTypeList.get(i).get("Value").equals(value)){
							tv_car_ping_pai.setText(mCarTypeList.get(i).get("Text"));
							break;
						}
					}
				}else if(type == 3 && result != null){
					OrderResult orderResult = (OrderResult) result;
					MyToast.makeText(orderResult.Msg+"");
					// On success the dialog closes and a type 1 task reloads the data, which
					// reflects the saved settings and restarts the refresh timer.
					if(orderResult.IsSuccess){
						mDialog.dismiss();
						new MyAsyncTask(1).execute();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs for every type, even after an exception is caught above; only the null
			// type 1 path dismisses early and returns.
			loadingDialog.dismiss();
		}
	}





	/**
	 * Holds either the full map picked in the popup or a map with only Value from the latest OBD
	 * data; whichever was set last is what the save sends.
	 */
	protected HashMap<String, String> mSelectedCarDetails;
	protected AlertDialog mDialog;
	private PopupWindow mPopWindow;
	private ArrayList<String> mCarTypeStringList = new ArrayList<>();
	private ArrayList<HashMap<String, String>> mCarTypeList = new ArrayList<>();
	private ListView mDialogCarTypeListView;
	private RelativeLayout rl_car_type_buttom;

	/**
	 * Runs once in onCreate, when the lists are still empty, and again before each popup so that
	 * the adapter wraps the filled list.
	 */
	private void initDialogCarType() {

		if (mDialogCarTypeListView == null) {
			mDialogCarTypeListView = new ListView(this);
		}
		mDialogCarTypeListView.setDividerHeight(0);
		mDialogCarTypeListView.setEnabled(true);
		mDialogCarTypeListView.setBackgroundColor(Color.WHITE);
		mDialogCarTypeListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				android.R.id.text1, mCarTypeStringList));
		mDialogCarTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 回传选中的品牌并关闭弹窗
				tv_car_ping_pai.setText(mCarTypeStringList.get(position));
				// Stores the map at the same index as the clicked name, which relies on the two
				// lists staying aligned.
				mSelectedCarDetails = mCarTypeList.get(position);
				mPopWindow.dismiss();
			}
		});
	}

	private void showPopwindow() {

		if (mPopWindow == null) {
			// Created once, 320 dp wide and focusable, and then reused below the car-type row.
			mPopWindow = new PopupWindow(mDialogCarTypeListView,
					DensityUtil.dip2px(ObdControlActivity.this, 320),
					LayoutParams.WRAP_CONTENT, true);
		}
		// 点击外部消失
		mPopWindow.setOutsideTouchable(true);
		// A background drawable is set along with outside touchability so that a touch outside the
		// popup dismisses it.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAsDropDown(rl_car_type_buttom);

	}


}
