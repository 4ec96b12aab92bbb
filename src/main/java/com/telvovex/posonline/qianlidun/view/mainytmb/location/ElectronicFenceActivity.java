/*
 * Lists the fences bound to the current terminal and opens the add and modify screens.
 * MyAsyncTask(0) fetches the list for MyApplication.terId, and onPostExecute rebuilds two parallel
 * lists: list holds maps for ElectroAdapter and list1 holds TerFence objects. Each fence sits at
 * the same index in both, so a clicked position picks matching entries from each. onRestart
 * reloads the list whenever the user comes back from another screen. A click on a circular fence
 * stores its centre in the BaiduLatLng preferences and then starts ModifyFenceActivity with the
 * fence data as JSON, the TerFence and the device.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.ElectroAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.TerFence;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子围栏 主界面
 *
 */
public class ElectronicFenceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	/**
	 * Row data for the adapter, index-aligned with list1.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView mListView;
	private ElectroAdapter adapter;
	private ProgressBar loadListBar;
	/**
	 * The device from the intent, passed on unchanged to AddFencedActivity and
	 * ModifyFenceActivity.
	 */
	private Device mDevice;

	private HttpUtil httpUtil;
	private List<TerFence> list1 = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronicfence1);
		httpUtil = new HttpUtil(getApplicationContext());
		mDevice = (Device) getIntent().getSerializableExtra("mDevice");
		init();
	}

	private void init() {
		initView();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The progress bar shows again and stays until a response is parsed successfully.
		loadListBar.setVisibility(View.VISIBLE);
		initData();
	}

	private void initData() {

		new MyAsyncTask(0).execute();
	}

	private void initView() {
		RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.playback_head);
		// The same 48 dp header fix as on other screens, but this header sits in a LinearLayout,
		// so it uses LinearLayout params.
		if (Build.VERSION.SDK_INT < 19) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head
					.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}
		mListView = (ListView) findViewById(R.id.sv_safety);
		mListView.setOnItemClickListener(this);
		loadListBar = (ProgressBar) findViewById(R.id.tv_ele);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	public void doClick(View v) {
		Log.e("onClick", "onClick");

		switch (v.getId()) {
			case R.id.tv_return:
				finish();
				overridePendingTransition(R.anim.oppsite_sliding_in,
						R.anim.oppsite_sliding_out);
				break;
			case R.id.right_btn:
				// Opens the add screen with the same device, so it can centre the map without
				// fetching a position.
				Intent intent = new Intent(this, AddFencedActivity.class);
				intent.putExtra("mDevice", mDevice);
				startActivity(intent);
				this.overridePendingTransition(R.anim.sliding_in,
						R.anim.sliding_out);

				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Log.e("onItemClick", "onItemClick");
		SharedPreferences share1 = getSharedPreferences("BaiduLatLng",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = share1.edit();
		TextView text = (TextView) view.findViewById(R.id.tv3_item);
		String txt = text.getText().toString();

		// The fence kind is decided from the row's displayed text: only rows whose tv3_item
		// contains the circular label can be edited, and the rest get a toast.
		if(txt.contains(getS(R.string.circular))){
			Map<String, Object> map = this.list.get(position);

			Intent intent = new Intent(this, ModifyFenceActivity.class);
			String str = (String) map.get("BRegion");
			// BRegion is expected as two ';'-separated parts, with the first part as "x,y". For
			// "a,b;c", b is stored as lat and a as lon. Any other part count leaves the
			// preferences unchanged.
			String[] str1 = str.split(";");
			if (str1.length == 2) {
				String str2 = str1[0];
				String[] str3 = str2.split(",");
				editor1.putString("lat", str3[1]);
				editor1.putString("lon", str3[0]);
				editor1.commit();
			}
			JSONObject obj = new JSONObject();
			try {
				// Every value is turned into a string with "" +, so a missing key arrives as the
				// text "null".
				obj.put("FenceId", "" + map.get("FenceId"));
				obj.put("Name", "" + map.get("Name"));
				obj.put("FenceType", "" + map.get("FenceType"));
				obj.put("BRegion", "" + map.get("BRegion"));
				obj.put("CoordType", "" + map.get("CoordType"));
				obj.put("CreateTime", "" + map.get("CreateTime"));
				obj.put("CreateUser", "" + map.get("CreateUser"));
				obj.put("UpdateTime", "" + map.get("UpdateTime"));
				obj.put("UpdateUser", "" + map.get("UpdateUser"));
				obj.put("Remark", "" + map.get("Remark"));
				obj.put("TerCount", "" + map.get("TerCount"));
				obj.put("AlarmType", "" + map.get("AlarmType"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("data", obj.toString());
			// The same position indexes list1, which relies on both lists being filled in the same
			// order.
			intent.putExtra("FenceMsgEntity", list1.get(position));
			intent.putExtra("mDevice", mDevice);

			startActivity(intent);
			this.overridePendingTransition(R.anim.sliding_in,
					R.anim.sliding_out);
		}else{
			MyToast.makeText(getS(R.string.app_supports_circular));
		}

	}

	@Override
	protected void onDestroy() {
		httpUtil.cancleHttpRequest();
		super.onDestroy();
	}

	/**
	 * 异步方法,用来获取围栏列表
	 *
	 *
	 */
	public class MyAsyncTask extends AsyncTask<String, String, String> {
		public int type;

		public MyAsyncTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			String str = null;
			// Only type 0 does any work; any other type returns null, which onPostExecute ignores.
			if (type == 0) {
				int terId = MyApplication.terId;
				try {
					// A GET with no body. Any exception is caught, leaving str null.
					str = httpUtil.executeVolley("get", "TerFence/GetListByTerId?terid="
							+ terId + "&key=YOUR_API_KEY",null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return str;
		}

		// 主线程
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && result.length() > 0) {
				if (type == 0) {
					try {
						// Both lists are cleared first, so a reload replaces the rows rather than
						// appending them.
						list.clear();
						list1.clear();
						JSONArray ary = new JSONArray(result);
						int count = ary.length();
						for (int i = 0; i < count; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							TerFence fenceMsg = new TerFence();
							// AlarmType and FenceId come from the top-level element and everything
							// else from its nested "Fence" object. The opt getters give "" or 0
							// for missing keys, but a missing Fence object throws, and the catch
							// below ends the loop.
							map.put("AlarmType", ary.optJSONObject(i)
									.optString("AlarmType"));
							fenceMsg.setAlarmType(ary.optJSONObject(i)
									.optString("AlarmType"));
							map.put("FenceId",
									ary.optJSONObject(i).optInt("FenceId"));
							fenceMsg.setFenceId(ary.optJSONObject(i).optInt("FenceId"));
							map.put("Name",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("Name"));
							fenceMsg.setFenceName(ary.optJSONObject(i).optJSONObject("Fence").optString("Name"));
							map.put("FenceType",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optInt("FenceType"));
							fenceMsg.setFenceType(ary.optJSONObject(i).optJSONObject("Fence").optInt("FenceType"));
							map.put("BRegion",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("BRegion"));
							fenceMsg.setBaiduLatLngRadius(ary.optJSONObject(i).optJSONObject("Fence").optString("BRegion"));
							map.put("MRegion",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("MRegion"));
							fenceMsg.setGoogleLatLngRadius(ary.optJSONObject(i).optJSONObject("Fence").optString("MRegion"));
							map.put("CoordType",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optInt("CoordType"));
							fenceMsg.setCoordType(ary.optJSONObject(i).optJSONObject("Fence").optInt("CoordType"));
							map.put("CreateTime",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("CreateTime"));
							fenceMsg.setCreateTime(ary.optJSONObject(i).optJSONObject("Fence").optString("CreateTime"));
							map.put("CreateUser",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("CreateUser"));
							fenceMsg.setCreateUser(ary.optJSONObject(i).optJSONObject("Fence").optString("CreateUser"));
							map.put("UpdateTime",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("UpdateTime"));
							fenceMsg.setUpdateTime(ary.optJSONObject(i).optJSONObject("Fence").optString("UpdateTime"));
							map.put("UpdateUser",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("UpdateUser"));
							fenceMsg.setUpdateUser(ary.optJSONObject(i).optJSONObject("Fence").optString("UpdateUser"));
							map.put("Remark",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optString("Remark"));
							fenceMsg.setRemark(ary.optJSONObject(i).optJSONObject("Fence").optString("Remark"));
							map.put("TerCount",
									ary.optJSONObject(i).optJSONObject("Fence")
											.optInt("TerCount"));
							fenceMsg.setTerCount(ary.optJSONObject(i).optJSONObject("Fence").optInt("TerCount"));
							list.add(map);
							list1.add(fenceMsg);
						}
						// The adapter is created once around the list; later loads refill the same
						// list and only notify it.
						if (adapter == null) {
							adapter = new ElectroAdapter(ElectronicFenceActivity.this
									, list);
							mListView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						// The progress bar is hidden only when parsing completes; on an exception
						// it stays visible.
						loadListBar.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

}
