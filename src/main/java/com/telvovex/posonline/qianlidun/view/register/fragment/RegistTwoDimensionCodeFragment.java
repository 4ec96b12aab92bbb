/*
 * Registration step that binds a device by its 15-character IMEI and device password, which the
 * user types in or fills by scanning a code. Both text watchers keep the next button enabled only
 * while both fields are non-empty. A click checks the IMEI length and the password, then
 * ImeiAsyncTask asks the server whether the IMEI is valid and, only on success, starts
 * BindAsyncTask with the same IMEI and the current mIMEI_password. Both tasks send their request
 * off the UI thread through the shared HttpUtil and parse the reply as an OrderResult on the UI
 * thread.
 */
package com.telvovex.posonline.qianlidun.view.register.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Tools;
import cn.zalvotec.camera.ui.CaptureActivity;

import java.net.URLEncoder;

/**
 * 注册的 二维码
 */
public class RegistTwoDimensionCodeFragment extends Fragment {

	private View view;
	private Button nextBu, btn_scan_input;
	private EditText regist_enter_imei, regist_enter_device_password;
	/**
	 * Set to true once the server accepts the IMEI; nothing in this class sets it back to false.
	 */
	private boolean isSuccess;// 标识是否该IMEI是可用

	HttpUtil mhttp;
	/**
	 * Public and empty by default; while it is still empty, BindAsyncTask uses
	 * MyApplication.userId instead.
	 */
	public String userId = "",
	account = "";
	/**
	 * Refreshed by both text watchers and by the next click; the bind step reads mIMEI_password at
	 * the moment the validity reply arrives.
	 */
	private String mIMEI_value, mIMEI_password;// IMEI号码/密码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_two_dimension_code, null);
		// Created before initListen because both async tasks send their requests through it.
		mhttp = new HttpUtil(MyApplication.context);
		initView();
		initListen();
		setButtonEnable();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void setButtonEnable() {
		nextBu.setEnabled(false);
		nextBu.setBackgroundResource(R.drawable.login_loginbtn_press);
	}

	private void setButtonAbled() {
		nextBu.setBackgroundResource(R.drawable.login_loginbtn);
		nextBu.setEnabled(true);
	}

	private void initView() {
		

		RelativeLayout rl_head = (RelativeLayout) view.findViewById(R.id.head);
		if(Build.VERSION.SDK_INT<19){
			 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
			 lp.height= DensityUtil.dip2px(getActivity(), 48);
			 rl_head.setLayoutParams(lp);
		}
		nextBu = (Button) view.findViewById(R.id.next_bu);
		btn_scan_input = (Button) view.findViewById(R.id.btn_scan_input);
		regist_enter_imei = (EditText) view.findViewById(R.id.regist_enter_imei);
		view.findViewById(R.id.tv_clear).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.bind_device_imei);
		view.findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();// 关闭当前Activity
			}
		});
		regist_enter_device_password = (EditText) view.findViewById(R.id.regist_enter_device_password);
	}

	private void initListen() {
		btn_scan_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 102 is the value onActivityResult checks before it takes the scan
				// result.
				startActivityForResult(intent, 102);
			}
		});
		regist_enter_device_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mIMEI_value = regist_enter_imei.getText().toString();
				mIMEI_password = regist_enter_device_password.getText().toString();
				// Both fields are read on every change to either one, so the button is enabled
				// only when neither field is empty.
				if (!mIMEI_password.isEmpty() && !mIMEI_value.isEmpty()) {
					setButtonAbled();
				} else {
					setButtonEnable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		regist_enter_imei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mIMEI_value = regist_enter_imei.getText().toString();
				mIMEI_password = regist_enter_device_password.getText().toString();
				if (!mIMEI_password.isEmpty() && !mIMEI_value.isEmpty()) {
					setButtonAbled();
				} else {
					setButtonEnable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nextBu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!Tools.isFastClick()) {// 防止快速点击导致叠层
					
					mIMEI_value = regist_enter_imei.getText().toString();
					mIMEI_password = regist_enter_device_password.getText().toString();
					// Any length other than exactly 15 is rejected first, so an empty IMEI also
					// gets the length message.
					if (regist_enter_imei.getText().toString().length() != 15) {
						MyToast.makeText(R.string.imei_length_error_text);
					} else if (TextUtils.isEmpty(mIMEI_password)) {
						MyToast.makeText(R.string.lengthno);
					} else if (TextUtils.isEmpty(mIMEI_value)) {
						MyToast.makeText(R.string.imei_not_null);
					} else {
						// Only the IMEI goes to the validity task; the password is read later from
						// mIMEI_password when binding starts.
						new ImeiAsyncTask(mIMEI_value).execute();
					}
				}
			}

		});
		view.findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();// 关闭当前Activity

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/* 处理二维码扫描结果 */
		if (resultCode == 102 && requestCode == 102) {
			String result = data.getStringExtra("result");
			// 处理扫描结果（在界面上显示）
			regist_enter_imei.setText(result);
		}
	}

	// 绑定IMEI
	class BindAsyncTask extends AsyncTask<String, String, Object> {
		private String userId, password, imei;

		public BindAsyncTask(String userId, String imei, String password) {
			// An empty userId is replaced by MyApplication.userId, and both the parameter and the
			// field are reassigned.
			this.userId = userId = userId.isEmpty() ? MyApplication.userId : userId;
			this.imei = imei;
			this.password = password;
		}
		public BindAsyncTask(String userId, String isAccount, String imei, String password) {// 重载函数
			this.userId = userId = userId.isEmpty() ? MyApplication.userId : userId;
			this.imei = imei;
			this.password = password;
		}
		@Override
		protected Object doInBackground(String... params) {
			String s = null;
			try {
				// Each value is URL-encoded as UTF-8; any exception, including one from the
				// request itself, leaves s null.
				String url = "uc/getbind?userId=" + URLEncoder.encode(userId, "UTF-8")
						+ "&imei=" + URLEncoder.encode(imei, "UTF-8")
						+ "&password=" + URLEncoder.encode(password, "UTF-8") + "&key=YOUR_API_KEY";
				s = mhttp.executeVolley("get", url, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// A null result, coming from a failed or thrown request, is reported as a lost
				// connection.
				if (result == null) {
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				} else {
					Gson gson = new Gson();
					String json = (String) result;
					OrderResult bindRes = gson.fromJson(json, OrderResult.class);
					if (bindRes.IsSuccess){
						MyToast.makeText(getResources().getString(R.string.imei_bind_success));
						// Clearing both fields fires the watchers, which disable the next button
						// until new values are entered, and its label changes to offer binding
						// again.
						regist_enter_imei.setText("");
						regist_enter_device_password.setText("");
						nextBu.setText(getResources().getString(R.string.imei_bind_again));
					}else{
						MyToast.makeText(bindRes.Msg);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 判断IMEI是否可用
	class ImeiAsyncTask extends AsyncTask<String, String, Object> {
		private String imei;

		public ImeiAsyncTask(String imei) {
			this.imei = imei;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Asks the server whether the IMEI is valid; an error leaves the result null,
				// which onPostExecute reports as a lost connection.
				String url = "uc/getimeiisvalid?imei=" + URLEncoder.encode(imei, "UTF-8") + "&key=YOUR_API_KEY";
				s = mhttp.executeVolley("get", url, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (result == null) {
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				} else {
					Gson gson = new Gson();
					String json = (String) result;
					OrderResult imeiRes = gson.fromJson(json, OrderResult.class);
					// A rejected IMEI shows the server's Msg and goes no further; only an accepted
					// one proceeds to binding.
					if (!imeiRes.IsSuccess) {
						MyToast.makeText(imeiRes.Msg);
					} else {
						isSuccess = true;
						if (isSuccess) {
							// Binds with the IMEI checked above and whatever password
							// mIMEI_password holds now, using userId or its fallback.
							new BindAsyncTask(userId, imei, mIMEI_password).execute();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
