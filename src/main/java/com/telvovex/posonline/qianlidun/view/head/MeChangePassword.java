/*
 * An activity that changes the logged-in user's password in two steps on one screen. On the first
 * press of the next button, the typed text is compared with the password held in MyApplication. On
 * a match, the confirmation field appears, the input is cleared and buShu moves to step 2. In step
 * 2, the new password must be non-empty, must match its confirmation and must be 6 to 16
 * characters; MyAsyncTask then posts it to the server while a loading dialog shows. On success the
 * account is logged out through MainMainFragment and the screen closes.
 */
package com.telvovex.posonline.qianlidun.view.head;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.ImageMoreCircle;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.view.mainytmb.main.MainMainFragment;

import org.json.JSONObject;

public class MeChangePassword extends BaseActivity implements View.OnClickListener {

	private RelativeLayout FanHui;
	private TextView tv_title;
	private EditText et_old_and_new_pwd_input;
	private EditText et_confirm_pwd_input;
	private Button nextBu;
	/**
	 * 记录当前的步数：1 确认原密码，2 提交新密码
	 */
	private int buShu = 1;
	/**
	 * Read from both inputs on each press of the next button and read again by doInBackground, so
	 * the request carries what the fields held at the last press.
	 */
	private String old_and_new_pwd, confirm_pwd;
	private LoadingDialog dialog;
	private HttpUtil http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_me_changepassword);
		initView();
		initListen();
	}

	private void initView() {
		RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.me_head);
		// Below KitKat the header is forced to 48dp, converted to pixels for this screen's
		// density; the cast expects the header's parent to be a RelativeLayout.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}

		nextBu = (Button) findViewById(R.id.next_bu);
		FanHui = (RelativeLayout) findViewById(R.id.rl_regist_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.modify_pwd_text));
		et_old_and_new_pwd_input = (EditText) findViewById(R.id.et_old_and_new_pwd_input);
		et_confirm_pwd_input = (EditText) findViewById(R.id.et_confirm_pwd_input);
	}

	private void initListen() {
		FanHui.setOnClickListener(this);
		nextBu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_regist_return:
			finish();
			overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			break;
		case R.id.next_bu:
			old_and_new_pwd = et_old_and_new_pwd_input.getText().toString();
			confirm_pwd = et_confirm_pwd_input.getText().toString();
			if (buShu == 1) {// 第一步:确认原始密码
				// 判断用户输入是否正确
				if(old_and_new_pwd.equals(MyApplication.passWord)){
					et_confirm_pwd_input.setVisibility(View.VISIBLE);
					// buShu only ever moves from 1 to 2 here, so every later press of the button
					// takes the submit branch.
					buShu++;
					nextBu.setText(R.string.commitpwd_text);
					// The same field is reused for the new password, so it is emptied and given a
					// new hint.
					et_old_and_new_pwd_input.setText("");
					et_old_and_new_pwd_input.setHint(R.string.please_enter_newpwd);
				}else{
					MyToast.makeText(getResources().getString(R.string.falsepassword));
					et_old_and_new_pwd_input.setText("");
				}
			} else {// 第二步：提交新密码
				if(old_and_new_pwd.equals("")){//是否为空
					MyToast.makeText(getResources().getString(R.string.notnull));
				}
				// 判断两次输入的是否一致
				else if (!old_and_new_pwd.equals(confirm_pwd)) {
					MyToast.makeText(getResources().getString(R.string.shurubuyizhi));
				} else if(judgeInlocal(confirm_pwd)){// 提交新密码给服务器
					new MyAsyncTask().execute();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private class MyAsyncTask extends AsyncTask<String, String, Object>{
		@Override
		protected void onPreExecute() {
			// The dialog and HttpUtil are created lazily once and reused if the user submits again
			// after a failure.
			if(dialog==null){
				dialog = new LoadingDialog(MeChangePassword.this);
			}
			if(http==null){
				http = new HttpUtil(getApplicationContext());
			}
			dialog.show();
		}
		@Override
		protected Object doInBackground(String... params) {
			JSONObject obj = new JSONObject();
			// hr stays null if building the JSON, the request or the parsing throws; onPostExecute
			// then only dismisses the dialog, with no message.
			HttpResult hr = null;
			try {
				obj.put("Account", MyApplication.userName);
				obj.put("OldPassword", MyApplication.passWord);
				obj.put("NewPassword", old_and_new_pwd);
				obj.put("ConfirmPassword", confirm_pwd);
				String result = http.executeVolley("post", "userinfo/putpassword", obj);
				Gson gs = new Gson();
				hr = gs.fromJson(result, HttpResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hr;
		}
		@Override
		protected void onPostExecute(Object result) {
			// dialog is null only after onDestroy has cleared it, so a result that arrives after
			// the screen is gone is ignored.
			if(dialog == null){
				return;
			}
			if(result != null){
				boolean isSuccess = ((HttpResult)result).getIsSuccess();;
				if(isSuccess){
					MyToast.makeText(getResources().getString(R.string.prelogin));
					
					overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
					exitAccount();
				}else{
					// On failure the server's own msg is shown in a long toast, and the user stays
					// on step 2 to try again.
					String msg = ((HttpResult)result).getMsg();
					Toast.makeText(MeChangePassword.this, msg, Toast.LENGTH_LONG).show();
				}
			}
			dialog.dismiss();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancels any request started through http, and nulls dialog so that onPostExecute can
		// tell the activity has been destroyed.
		if(http!=null){
			http.cancleHttpRequest();
		}
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 退出当前账号并关闭页面
	 */
	private void exitAccount() {
		// Passes an "exit_account" HomeIcon to an ImageMoreCircle, then calls exitAccount on a new
		// MainMainFragment with this activity before finishing.
		HomeIcon hi = new HomeIcon();
		ImageMoreCircle imc = new ImageMoreCircle(this);
		hi.setIdentifier("exit_account");
		imc.setData(hi);
		
		MainMainFragment mmf = new MainMainFragment();
		mmf.exitAccount(MeChangePassword.this);
		finish();
	}

	/**
	 * Returns true only for a length from 6 to 16 inclusive; an empty string shows the zmnotnull
	 * toast, and any other length shows the lengthno toast.
	 */
	protected boolean judgeInlocal(String confirm_pwd2) {
		if (TextUtils.isEmpty(confirm_pwd2)) {
			MyToast.makeText(getResources().getString(R.string.zmnotnull));
			return false;
		} else if (confirm_pwd2.length() >= 6 && confirm_pwd2.length() <= 16) {
			return true;
		}
		MyToast.makeText(getResources().getString(R.string.lengthno));
		return false;
	}

}
