/*
 * Lets the user edit or delete one stored circular geofence of a device on a map. onCreate reads
 * the fence entity and optional device from the intent and hands the device to a map helper from
 * MapMethodFactory. initView fills the trigger-type spinners and sets the radius seekbar from the
 * stored radius. initListener then redraws the circle on seekbar moves and draws the stored fence
 * after a delay. clickView dispatches the buttons: saving posts the shared sendJson geometry to
 * "fence/put" and deleting posts the fence id to "fence/delete", both through MyAsyncTask.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.TerFence;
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

public class ModifyFenceActivity extends BaseActivity {
	private SeekBar sp_fence1;
	Spinner sp_fence;
	TextView seek_meter;
	EditText ed_modify;
	private EditText ed_fence1;
	Spinner sp_modify;
	String ImeiNo, Loction, FenceName;
	String Id;
	String Radius;
	RelativeLayout rl;
	RelativeLayout rl_modify, rl_fence1;
	double latitude, longitude;
	int count;
	int defaultRadius = 300;
	TextView tv;
	/**
	 * Geometry payload shared between map and save: each drawclrcle call replaces it with the
	 * object the map helper returns, and a type 1 MyAsyncTask adds the id, name and user fields
	 * before sending it as "model".
	 */
	JSONObject sendJson = new JSONObject();
	String terid;
	/**
	 * Drawn points; save_modify turns each entry into one JSON object whose Sort is its index, and
	 * bt_reset empties it.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>(); // 描点
	boolean boo = false;
	JSONArray arr;
	private String userName;
	private String passWord;
	private HttpUtil http;
	boolean preview = false;

	boolean again = false;
	private MapMethodInterface mMapMethod;
	private Device mDevice;
	private TerFence mTerFence;
	/**
	 * Radius in meters the save button uses; 0 means no circle is drawn and save_fence1 refuses to
	 * continue.
	 */
	private int tempMeter;
	private String fenceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapMethod = MapMethodFactory.getInstance();
		mMapMethod.initMap(this);
		setContentView(R.layout.modify_activity);
		http = new HttpUtil(getApplicationContext());
		terid = MyApplication.terId + "";
		ImeiNo = getIntent().getStringExtra("imeiNo");
		Loction = getIntent().getStringExtra("Loction");
		FenceName = getIntent().getStringExtra("FenceName");
		//得到之前存的用户名密码
		userName = MyApplication.userName;
		passWord = MyApplication.passWord;
		mDevice = (Device) getIntent().getSerializableExtra("mDevice");
		// initView dereferences this without a null check, so callers must always pass
		// "FenceMsgEntity".
		mTerFence = (TerFence) getIntent().getSerializableExtra("FenceMsgEntity");
		if(mDevice != null){
			mMapMethod.setData(mDevice);
		}
		initView();
		initListener();
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.head);
		// Below KitKat the header is forced to 48 dp, converted to pixels by DensityUtil.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head
					.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.modifiy_weilan));
		findViewById(R.id.tv_clear).setVisibility(View.GONE);
		rl = (RelativeLayout) findViewById(R.id.rl_wei);
		rl_modify = (RelativeLayout) findViewById(R.id.rl_modify);
		rl_fence1 = (RelativeLayout) findViewById(R.id.rl_fence1);
		sp_fence1 = (SeekBar) findViewById(R.id.sp_fence1);
		sp_fence = (Spinner) findViewById(R.id.sp_fence);
		seek_meter = (TextView) findViewById(R.id.seek_meter);
		ed_modify = (EditText) findViewById(R.id.ed_modify);
		ed_fence1 = (EditText) findViewById(R.id.ed_fence1);
		ed_modify.setText(FenceName);
		sp_modify = (Spinner) findViewById(R.id.sp_modify);
		// One adapter backs both sp_fence and sp_modify; the entry order (outside, inside,
		// in-and-out) matches the codes 0, 1, 2 that getTepy returns.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		String[] level = { getS(R.string.out_weilan), getS(R.string.inside_weilan),
				getS(R.string.in_out_weilan) };
		for (int c = 0; c < level.length; c++) {
			adapter.add(level[c]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_fence.setAdapter(adapter);
		// The stored alarm type string becomes the spinner index; values above 2 are clamped to
		// the last entry, so "5" selects index 2.
		int selection = Integer.valueOf(mTerFence.getAlarmType());
		if(selection > level.length - 1){
			selection = level.length - 1;
		}
		sp_fence.setSelection(selection);//设置围栏触发类型
		// The radius is the second ";"-separated field, so a value ending in ";300" gives 300.0.
		String[] bt = mTerFence.getBaiduLatLngRadius().split(";");
		float meter = Float.valueOf(bt[1]);
		// Seekbar steps are 50 m each and the listener below maps progress p to (p + 1) * 50 m, so
		// 300 m is progress 5. A radius under 100 m gives progress 0.
		sp_fence1.setProgress((int) (meter / 50) - 1); // 设置进度 自动适配
		// Seeding tempMeter with the stored radius lets the fence be saved without touching the
		// seekbar.
		tempMeter = (int) meter; // 设置半径
		seek_meter.setText(getS(R.string.circular) + "(" + meter + getS(R.string.Meter) + ")");
		sp_modify.setAdapter(adapter);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ModifyFenceActivity.this.finish();
				overridePendingTransition(R.anim.oppsite_sliding_in,
						R.anim.oppsite_sliding_out);
			}
		});
		// Binds the map helper to the root layout; the first argument is passed as null.
		mMapMethod.initView(null,findViewById(R.id.rl_parent));
	}

	// 隐藏软键盘
	@Override
	public void closeKeyboard() {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (ModifyFenceActivity.this.getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Runs after initView, so the setProgress call there fires no listener; the stored fence is
	 * drawn by the delayed task below instead.
	 */
	private void initListener() {
		try {
			sp_fence1
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Progress p means (p + 1) * 50 m: progress 0 gives 50 m and progress
							// 5 gives 300 m, and each change redraws the circle.
							seek_meter
									.setText(getS(R.string.circular)
											+ "("
											+ (progress + 1)
											*50 + getS(R.string.Meter) + ")");
							drawclrcle((progress + 1)
									* 50);
						}
					});
			// Draws the stored fence 400 ms later with offset 0; the returned value is discarded,
			// so sendJson is not replaced here.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						mMapMethod.drawFenceCircleFromElectronicCenter(mTerFence,0,sendJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 400L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据进度画圆
	public void drawclrcle(int meter) {
		// Keeps the map helper's updated geometry and the chosen radius in step for a later save.
		sendJson = mMapMethod.drawFenceCircleFromElectronicCenter(meter,sendJson);
		tempMeter = meter;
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
		// Besides releasing the map, this stores autoLogin = true in the "autoConfig" preferences
		// and cancels pending requests on http.
		mMapMethod.onDestroy();
		SharedPreferences loginautoConfig = getSharedPreferences("autoConfig",
				MODE_PRIVATE);
		SharedPreferences.Editor logineditor = loginautoConfig.edit();
		logineditor.putBoolean("autoLogin", true);
		logineditor.commit();
		http.cancleHttpRequest();
		super.onDestroy();

	}

	// 监听点击事件
	public void clickView(View v) {
		switch (v.getId()) {
		case R.id.bt:
			closeKeyboard();
			break;
		case R.id.bt_delete:
			new AlertDialog.Builder(ModifyFenceActivity.this)
					.setMessage(R.string.Confirm_delete_weilan)
					.setNegativeButton(getResources().getString(R.string.cancel),
							null)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The delete request is sent only after the user confirms the
									// dialog.
									new MyAsyncTask(2).execute();

								}
							}).show();
			break;
		case R.id.bt_preview:
			// Opens the save panel with the name field prefilled from the stored fence.
			fenceName = mTerFence.getFenceName();
			ed_fence1.setText(fenceName);
			rl_fence1.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_reset:
			// 描点 重置
			list.clear();
			mMapMethod.moveCameraToCarLocationFromElectronic(false);
			// Clearing the radius makes save_fence1 show "please draw" until the seekbar is moved
			// again.
			tempMeter = 0;
			break;
		case R.id.cancel_fence1:
			rl_fence1.setVisibility(View.GONE);
			break;
		case R.id.cancel_modify:
			rl_modify.setVisibility(View.GONE);
			break;
		case R.id.save_fence1:
			// Two checks, in order: a radius must exist, then the name must be non-empty; the
			// panel hides only when both pass.
			if(tempMeter != 0 ){
			EditText ed_fence = (EditText) findViewById(R.id.ed_fence1);
			if (ed_fence.getText().toString().equals("")) {
				initToast(getS(R.string.please_enter_weilan));
				return;
			}else{
				rl_fence1.setVisibility(View.GONE);
				new MyAsyncTask(1).execute();
			}
			}else{
				initToast(getS(R.string.please_draw_weilan));
			}
			break;
		case R.id.save_modify:
			// Builds one object per drawn point with zero radius, the sp_modify type code, and the
			// name and location texts.
			arr = new JSONArray();
			int type = getTepy(sp_modify.getSelectedItem().toString());
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = list.get(i);
				JSONObject obj = new JSONObject();
				try {
					obj.put("TerId", terid);
					obj.put("ImeiNo", ImeiNo);
					obj.put("Sort", i + "");
					obj.put("OperateTypeId", "0");
					obj.put("Radius", "0");
					obj.put("Latitude", map.get("Latitude"));
					obj.put("Longitude", map.get("Longitude"));
					obj.put("MapType", "1");
					obj.put("EFenceType", "" + type);
					obj.put("FenceName", ed_modify.getText().toString());
					obj.put("Loction", tv.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arr.put(obj);
			}
			new MyAsyncTask(0).execute();
			break;
		}
	}

	private void initToast(String s) {
		MyToast.makeText(s);
	}

	/**
	 * type picks the request: 1 saves the fence, 2 deletes it; doInBackground returns the raw
	 * response text and onPostExecute reads IsSuccess and Msg from it.
	 */
	public class MyAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * int type 0增加围栏点 1 对已有围栏的修改 2 删除围栏
		 */

		int type;

		public MyAsyncTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String FenceId = mTerFence.getFenceId()+"";
			String result = null;
			String userMsg = null;
			if (type == 1) { // 保存
				JSONObject json = new JSONObject();
				try {
					EditText ed_fence = (EditText) findViewById(R.id.ed_fence1);
					// alarmType comes from sp_fence, not sp_modify.
					int types = getTepy(sp_fence.getSelectedItem().toString());
					String fenceName = ed_fence.getText().toString();
					json.put("account", userName + "");
					// The password is sent MD5-encoded via Md5Utils, not as plain text.
					json.put("password", "" + Md5Utils.encode(passWord));
					json.put("terId", terid);
					json.put("alarmType", types);
					// Identity and audit fields go into the map geometry object, which is then
					// nested under "model" next to the credentials.
					sendJson.put("FenceId", "" + FenceId);
					sendJson.put("Name", "" + fenceName);
					sendJson.put("FenceType", "1");
					sendJson.put("CreateUser", "" + userName);
					sendJson.put("UpdateUser", "" + userName);
					json.put("model", sendJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userMsg = http.executeVolley("post", "fence/put", json);
				return userMsg;
			}
			if (type == 2) { // 删除
				// This local object hides the field, so a delete carries only the fence id and
				// credentials, never the geometry.
				JSONObject sendJson = new JSONObject();
				try {
					sendJson.put("id", FenceId);
					sendJson.put("account", userName + "");
					sendJson.put("password", "" + Md5Utils.encode(passWord));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				userMsg = http.executeVolley("post", "fence/delete", sendJson);
				return userMsg;
			}
			// Any other type returns null, which onPostExecute ignores.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response ends here without a toast.
			if (result == null || result.length() <= 0)
				return;
			if (type == 1) {
				try {
					JSONObject obj = new JSONObject(result);
					// optBoolean yields false when IsSuccess is missing, so such a response shows
					// the server's Msg.
					boolean isSuccess = obj.optBoolean("IsSuccess");
					String msg = obj.optString("Msg");
					if (isSuccess) {
						initToast(getS(R.string.save_weilan_success));
					} else {
						initToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				try {
					Log.e("result", "--" + result);
					JSONObject obj = new JSONObject(result);
					boolean isSuccess = obj.optBoolean("IsSuccess");
					String msg = obj.optString("Msg");
					if (isSuccess) {
						initToast(getS(R.string.delete_weilan_success));
						// On a successful delete the screen closes with the same reverse slide as
						// the return button.
						ModifyFenceActivity.this.finish();
						overridePendingTransition(R.anim.oppsite_sliding_in,
								R.anim.oppsite_sliding_out);
					} else {
						initToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps a spinner label back to a code by comparing it with the localized strings: outside
	 * gives 0, inside gives 1, and any other text, including the in-and-out label, gives 2.
	 */
	public int getTepy(String str) {
		int type;
		if (str.equals(getS(R.string.out_weilan))) {
			type = 0;
		} else if (str.equals(getS(R.string.inside_weilan))) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}

}
