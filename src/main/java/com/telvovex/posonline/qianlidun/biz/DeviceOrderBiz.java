/*
 * Turns a user's action on a device order into a request to the server. addRequestListener picks a
 * path from the order's type: send at once, show a confirm or query dialog, or collect a new value
 * in an input dialog. Every send goes through MyAsTask, which posts the order code, new value and
 * stored credentials. On reply it shows the server message, then either updates the order's stored
 * value or rolls back the tapped widget, and records the order as a HomeIcon. Query orders first
 * run MyTask to fetch the current value from the order list so the dialog can display it.
 */
package com.telvovex.posonline.qianlidun.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.custom.ImageMoreCircle;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.DeviceOrder;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.device.MainDeviceManagerFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOrderBiz {

	private final HttpUtil mHttpUtil;
	private MainDeviceManagerFragment mMainDeviceManagerFragment;
	private Context mContext;
	/**
	 * Set true when a MyAsTask is constructed and cleared at the end of its onPostExecute; being
	 * public and static, it is one flag shared by all instances and readable from other classes.
	 */
	public static boolean isRunningAsyncTask = false;
	
	/**
	 * The Context must be the MainActivity, since it is cast to reach its sheBeiManagerFragment;
	 * any other Context throws ClassCastException here. The fragment is kept so a successful
	 * ImageMoreCircle toggle can refresh its list.
	 */
	public DeviceOrderBiz(Context mContext, HttpUtil mHttpUtil) {
		this.mContext = mContext;
		this.mHttpUtil = mHttpUtil;
		final MainActivity mMainActivity = (MainActivity) mContext;
		mMainDeviceManagerFragment = (MainDeviceManagerFragment) mMainActivity.sheBeiManagerFragment;
	}

	/**
	 * Does nothing unless valueMsg equals the order's Description, so only the matching order
	 * acts. Type 100 sends at once with the given view, 101 shows a confirm or query dialog, 102
	 * asks for a new value, and any other type is ignored. Description must be non-null, and for
	 * 101 and 102 OrderValue too, or a NullPointerException is thrown.
	 */
	public void addRequestListener(final View v, final DeviceOrder order, final String valueMsg, final int type) {
		if(order.Description.equals(valueMsg)){
			if(type == 100){
				if(order.Description.equals(valueMsg)){
					new MyAsTask(order, type,v).execute();
				}
			}else if(type == 101){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// An order counts as a query if its description starts with the literal 查询 or its
				// code without the VK prefix is 1032, e.g. OrderCode "VK1032" gives "1032".
				boolean isQuery = order.Description.startsWith("查询")  || "1032".equals(paserOrderCodeToInt(order.OrderCode));
				if(isQuery){
					// For a query MyTask shows the builder itself when it finishes, which is why
					// the show call below is skipped for queries.
					new MyTask(order, builder).execute();
					if(!TextUtils.isEmpty(order.OrderValue)){
						// Sets a provisional message from the cached value; MyTask may replace it
						// with the freshly fetched one before showing.
						builder.setMessage(tagValueRegu(order.OrderValue));
					}else if(!TextUtils.isEmpty(order.OptionLabels)){}
				}
				String positiveButton  = null;
				// A stored value longer than five characters labels the button with the research
				// string, shorter ones with confirm, e.g. "1" gives confirm.
				if(order.OrderValue.length() > 5){
					positiveButton = mContext.getResources().getString(R.string.research);
				}else{
					positiveButton = mContext.getResources().getString(R.string.confirm);
				}
				builder.setTitle(order.Description);
				builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
						null)
				.setPositiveButton(positiveButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// No view is passed, so MyAsTask changes no widget or stored value
								// here, only shows the toast and updates the home list.
								new MyAsTask(order, type, null).execute();
							}
						});
				if(!isQuery){
					builder.show();
				}
			}else if(type == 102){
				// Code 1072, compared without VK, gets a dialog with two radio pairs and two text
				// fields; every other type-102 order gets one free-text field.
				if(paserOrderCodeToInt(order.OrderCode).equals("1072")){
					View v_dialog = View.inflate(mContext, R.layout.dialog_tracking, null);
					TextView tv_title = (TextView)v_dialog.findViewById(R.id.tv_title);
					tv_title.setText(order.Description);
					final RadioButton rb_saving = (RadioButton)v_dialog.findViewById(R.id.rb_saving);
					final RadioButton rb_tracking = (RadioButton) v_dialog.findViewById(R.id.rb_tracking);
					final RadioButton rb_continue = (RadioButton) v_dialog.findViewById(R.id.rb_continue);
					final RadioButton rb_deadline = (RadioButton) v_dialog.findViewById(R.id.rb_deadline);
					final EditText et_continue = (EditText) v_dialog.findViewById(R.id.et_continue);
					final EditText et_deadline = (EditText) v_dialog.findViewById(R.id.et_deadline);
					final LinearLayout ll_tracking = (LinearLayout) 
						v_dialog.findViewById(R.id.ll_tracking);
					
					
					// The stored value is a comma list. The first field 0 checks rb_saving and
					// hides ll_tracking, anything else checks rb_tracking. The second field 0
					// checks rb_continue, else rb_deadline, and the third fills the matching text
					// box. E.g. "1,1,30" checks rb_tracking and rb_deadline and puts 30 in
					// et_deadline. The literal string "null" means no stored value and leaves the
					// defaults.
					if(!order.OrderValue.equals("null")){
						
						String[] values = order.OrderValue.split(",");
						if(values[0].equals("0")){
							rb_saving.setChecked(true);
							
							ll_tracking.setVisibility(View.GONE);
							
						}else{// 则选中 记录 类型
							rb_tracking.setChecked(true);
				
							ll_tracking.setVisibility(View.VISIBLE);
						}
						
						if(values.length>1){
							if(values[1].equals("0")){
								rb_continue.setChecked(true);
								rb_deadline.setChecked(false);
								
								if(values.length>2){
									et_continue.setText(values[2]);
									// Places the cursor after the prefilled text.
									et_continue.setSelection(et_continue.getText().toString().length());
								}
								
							}else{// 则,选中按时类型
								rb_deadline.setChecked(true);
								rb_continue.setChecked(false);
								
								if(values.length>2){
									et_deadline.setText(values[2]);
									et_deadline.setSelection(et_deadline.getText().toString().length());
								}
							}
						}
						
					} 
					
					
					// Keeps ll_tracking visible only while rb_saving is unchecked.
					rb_saving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								ll_tracking.setVisibility(View.GONE);
							}else{
								ll_tracking.setVisibility(View.VISIBLE);
							}
						}
					});
						
					// This listener and the next make rb_continue and rb_deadline exclude each
					// other.
					rb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								rb_deadline.setChecked(false);
							}
						}
					});
							
					rb_deadline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								rb_continue.setChecked(false);
							}
						}
					});
		
					// Focusing a text field checks its radio button, so typing in a field also
					// picks which field's text is sent.
					et_continue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
									rb_continue.setChecked(true);
									rb_deadline.setChecked(false);
								}
						}
					});
	
					et_deadline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
								rb_continue.setChecked(false);
								rb_deadline.setChecked(true);
								
							}
						}
						
						
					});
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setView(v_dialog);
					builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String orderValue = null;
							
							// Builds the value in the same comma format the dialog parsed: 0 or 1
							// for rb_saving checked or not, 0 or 1 for rb_continue or rb_deadline,
							// then only the chosen field's text. E.g. rb_tracking, rb_deadline and
							// "30" give "1,1,30".
							if(rb_saving.isChecked()){
								if(rb_continue.isChecked()){
									orderValue = "0,0,"+et_continue.getText().toString();
								}else{
									orderValue = "0,1,"+et_deadline.getText().toString();
								}
							}else{
								if(rb_continue.isChecked()){
									orderValue = "1,0,"+et_continue.getText().toString();
								}else{
									orderValue = "1,1,"+et_deadline.getText().toString();
								}
							}
							
							// NewValue holds the pending value; passing rb_saving, a RadioButton,
							// makes MyAsTask copy it into OrderValue only when the server reports
							// success.
							order.NewValue = orderValue;
							new MyAsTask(order, type,rb_saving).execute();
						}
					}).setNegativeButton(mContext.getResources().getString(R.string.cancel),null).show();
					
				}else{
						View v_dialog = View.inflate(mContext, R.layout.alert_dialog, null);
						TextView tv_title = (TextView)v_dialog.findViewById(R.id.tv_title);
						TextView tv_help = (TextView)v_dialog.findViewById(R.id.tv_help);
						final EditText et_msg = (EditText)v_dialog.findViewById(R.id.et_msg);
						
						tv_title.setText(order.Description);
						tv_help.setText(order.HelpText);
						
						// The string "null" is shown as an empty field.
						if(order.OrderValue.equals("null")){
							et_msg.setText("");
						}else{
							et_msg.setText(order.OrderValue);
						}
						
						et_msg.setSelection(et_msg.getText().toString().length());
						
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setView(v_dialog);
						builder.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String orderValue = et_msg.getText().toString();
								
								order.NewValue = orderValue;
								// Passing the EditText lets MyAsTask copy its text into OrderValue
								// after a successful reply.
								new MyAsTask(order, type,et_msg).execute();
							}
						}).setNegativeButton(mContext.getResources().getString(R.string.cancel),null).show();
				}
			}
		}
	}

	/**
	 * Sends one order to the server. The constructor runs on the caller's thread, so the loading
	 * dialog is shown and isRunningAsyncTask raised before execute starts the background work.
	 */
	private class MyAsTask extends AsyncTask<String, String, String> {

		private DeviceOrder mOrder;
		private String mUrl;
		private View mV;
		private int mType;
		private LoadingDialog mDialog;
		public MyAsTask(DeviceOrder order, int type, View v) {
			this.mOrder = order;
			this.mType = type;
			mV = v;
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(mContext);
			isRunningAsyncTask = true;
			if (mDialog == null)
				mDialog = new LoadingDialog(mContext);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// A JSONException while building the body is only printed, and the request still goes
			// out with whatever fields were set.
			JSONObject model = new JSONObject();
			try {
				model.put("terId", MyApplication.terId);
				model.put("orderCode", mOrder.OrderCode);
				model.put("orderValue", mOrder.NewValue);
				model.put("account", MyApplication.userName);
				// The password is passed through Md5Utils.encode before sending, as MyTask also
				// does.
				model.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Codes 1072, 1081 and 1087, compared without the VK prefix, go to sendorder/postspec;
			// all others go to sendorder/post.
			if(paserOrderCodeToInt(mOrder.OrderCode).equals("1072") 
					|| paserOrderCodeToInt(mOrder.OrderCode).equals("1081")
					|| paserOrderCodeToInt(mOrder.OrderCode).equals("1087")){
				mUrl = "sendorder/postspec";
			}else{
				mUrl = "sendorder/post";
			}
			return mHttpUtil.executeVolley("post", mUrl, model);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result is treated as a lost connection and nothing else is updated.
				if (result == null) {
					MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
				} else {
					Gson gson = new Gson();
					OrderResult orderResult = gson.fromJson(result,OrderResult.class);
					MyToast.makeText(orderResult.Msg);
					// On success the stored value is made to match the widget, which already shows
					// the new state; on failure a CheckBox is flipped back to its state before the
					// tap.
					if(mV != null){
						if(mV instanceof CheckBox){
							CheckBox cb = (CheckBox) mV;
							if(orderResult.IsSuccess){
								if(cb.isChecked()){
									mOrder.OrderValue = "1";
								}else{
									mOrder.OrderValue = "0";
								}
							}else{
								if(cb.isChecked()){
									cb.setChecked(false);
								}else{
									cb.setChecked(true);
								}
							}
							
						}else if(mV instanceof EditText){
							EditText et = (EditText) mV;
							if(orderResult.IsSuccess){
								mOrder.OrderValue = et.getText().toString();
							}
						}else if(mV instanceof RadioButton){
							if(orderResult.IsSuccess){
								mOrder.OrderValue = mOrder.NewValue;
							}
						}else if(mV instanceof ImageMoreCircle){
							// On success an ImageMoreCircle toggles OrderValue: "0" becomes "1"
							// and any other value becomes "0", then the device list is redrawn.
							if (orderResult.IsSuccess) {
								if(mOrder.OrderValue.equals("0")){
									mOrder.OrderValue = "1";
								}else{
									mOrder.OrderValue = "0";
								}
								mMainDeviceManagerFragment.refreshListView();
							}
						}
					}
					
					// Runs after every parsed reply, success or not, registering the order with
					// its type on the home list; a reply that fails to parse skips this through
					// the catch.
					HomeIcon icon = new HomeIcon();
					icon.setTypeID(mType);
					icon.setOrder(mOrder);
					MyApplication.addHomeList(icon, false);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These steps sit outside the try so the dialog closes and the flag clears even when
			// handling the reply throws.
			if (mDialog != null)
				mDialog.dismiss();
			isRunningAsyncTask = false;
		}
	}
	
	/**
	 * Turns each carriage return into CR LF so the dialog message breaks lines, e.g. "a\rb"
	 * becomes "a\r\nb".
	 */
	public String tagValueRegu(String value){
		value = value.replace("\r", "\r\n");
		return value;
	}
	
	/**
	 * Fetches the terminal's whole order list, copies the matching entry's current value into the
	 * order, then shows the dialog builder with that value as its message.
	 */
	private class MyTask extends AsyncTask<String, String, String> {

		private DeviceOrder mOrder;
		private AlertDialog.Builder builder;
		private LoadingDialog mDialog;
		
		public MyTask(DeviceOrder order, AlertDialog.Builder builder) {
			mOrder = order;
			this.builder = builder;
	
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(mContext);
			if (mDialog == null)
				mDialog = new LoadingDialog(mContext);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Credentials travel in the query string of a GET request.
				String url = "order/getlist?terid=" + MyApplication.terId + "&account="
						+ MyApplication.userName + "&password="
						+ Md5Utils.encode(MyApplication.passWord);
				String result = mHttpUtil.executeVolley("get", url, null);


				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					JSONObject obj = jarr.getJSONObject(i);
					DeviceOrder order = new DeviceOrder();
					order.Description = obj.getString("Description");
					order.OrderValue = obj.getString("OrderValue");
					// Matching is by Description, not code; if several entries match, the last one
					// wins.
					if(order.Description.equals(mOrder.Description)){
						mOrder.OrderValue = order.OrderValue;
					}
				}
				s = "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			if (result == null) {
				MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
			} else {
				if (result.equals("ok") && !TextUtils.isEmpty(mOrder.OrderValue)) {
					builder.setMessage(tagValueRegu(mOrder.OrderValue));
				}
			}
			// The dialog is shown on both outcomes; after a failure it keeps the message
			// addRequestListener set from the cached value, if any.
			builder.show();
		}
	}
	
	/**
	 * Removes every "VK" from the code and returns the rest as a string, e.g. "VK1072" gives
	 * "1072"; a null code throws.
	 */
	public static String paserOrderCodeToInt(String orderCode){
		orderCode = orderCode.replace("VK", "");
		return orderCode;
	}
	
	/**
	 * Prefixes a bare code with VK, e.g. "1072" gives "VK1072".
	 */
	public static String paserOrderCodeToString(String orderCode){
		String orderCodeType = "VK";
		return orderCodeType+orderCode;
	}
}
