/*
 * Shows the current terminal's vehicle record as a form of 17 text fields, fetched from the server
 * when the screen opens. The edit button enables the fields, and the save button disables them
 * again, copies their text and posts it back. All network work runs in MyAsyncTask, which shares
 * one loading dialog and refills the form from the server after every save. Field order ties
 * mParams to mTextViews, so the two must stay in step.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.util.DateTimePickDialogUtil;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的车辆信息
 *
 */
public class CarInfoActivity extends BaseActivity{
	/**
	 * Created lazily by the first task and then reused, so the fetch and the save share one dialog
	 * instance.
	 */
	public LoadingDialog load;
	private HttpUtil http;
	private TextView tv_edit;
	private TextView tv_save;
	
	private EditText car_info_PlateNo;
	private EditText car_info_VIN;
	private EditText car_info_BrandCode;
	private EditText car_info_Model;
	private EditText car_info_Displacement;
	private EditText car_info_Color;
	private EditText car_info_SetupTime;
	private EditText car_info_BuyTime;
	private EditText car_info_EngineNumber;
	private EditText car_info_RegCertNumber;
	private EditText car_info_Contact;
	private EditText car_info_Tel;
	private EditText car_info_IDCard;
	private EditText car_info_EmergencyContactName;
	private EditText car_info_EmergencyContactMobile;
	private EditText car_info_Addr;
	private EditText car_info_Remark;
	
	/**
	 * JSON keys matched to mTextViews by index: key i is read into field i when loading and
	 * written from field i when saving. Adding a field means adding it at the same position in
	 * both.
	 */
	String[] mParams={"PlateNo","VIN","BrandCode","Model","Displacement","Color","SetupTime","BuyTime","EngineNumber","RegCertNumber","Contact","Tel","IDCard","EmergencyContactName","EmergencyContactMobile","Addr","Remark"};
	/**
	 * Filled in initView in the same order as mParams.
	 */
	ArrayList<EditText> mTextViews=new ArrayList<EditText>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_info_activity);
		http = new HttpUtil(getApplicationContext());
		initView();
		initListen();
		// Type 0 fetches the record. The views must already exist because onPostExecute writes
		// into mTextViews.
		new MyAsyncTask(0).execute();
	}

	private void initView() {
		RelativeLayout rl_head=(RelativeLayout) findViewById(R.id.head);
		// On releases before KitKat the header is forced to 48dp. On newer releases the layout's
		// own height is kept.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height=DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_save = (TextView) findViewById(R.id.tv_save);
		
		car_info_PlateNo=(EditText) findViewById(R.id.car_info_PlateNo);
		car_info_VIN=(EditText) findViewById(R.id.car_info_VIN);
		car_info_BrandCode=(EditText) findViewById(R.id.car_info_BrandCode);
		car_info_Model=(EditText) findViewById(R.id.car_info_Model);
		car_info_Displacement=(EditText) findViewById(R.id.car_info_Displacement);
		car_info_Color=(EditText) findViewById(R.id.car_info_Color);
		car_info_SetupTime=(EditText) findViewById(R.id.car_info_SetupTime);
		car_info_BuyTime=(EditText) findViewById(R.id.car_info_BuyTime);
		car_info_EngineNumber=(EditText) findViewById(R.id.car_info_EngineNumber);
		car_info_RegCertNumber=(EditText) findViewById(R.id.car_info_RegCertNumber);
		car_info_Contact=(EditText) findViewById(R.id.car_info_Contact);
		car_info_Tel=(EditText) findViewById(R.id.car_info_Tel);
		car_info_IDCard=(EditText) findViewById(R.id.car_info_IDCard);
		car_info_EmergencyContactName=(EditText) findViewById(R.id.car_info_EmergencyContactName);
		car_info_EmergencyContactMobile=(EditText) findViewById(R.id.car_info_EmergencyContactMobile);
		car_info_Addr=(EditText) findViewById(R.id.car_info_Addr);
		car_info_Remark=(EditText) findViewById(R.id.car_info_Remark);
		
		//集合中存入所有view,便于统一设置
		mTextViews.add(car_info_PlateNo);
		mTextViews.add(car_info_VIN);
		mTextViews.add(car_info_BrandCode);
		mTextViews.add(car_info_Model);
		mTextViews.add(car_info_Displacement);
		mTextViews.add(car_info_Color);
		mTextViews.add(car_info_SetupTime);
		mTextViews.add(car_info_BuyTime);
		mTextViews.add(car_info_EngineNumber);
		mTextViews.add(car_info_RegCertNumber);
		mTextViews.add(car_info_Contact);
		mTextViews.add(car_info_Tel);
		mTextViews.add(car_info_IDCard);
		mTextViews.add(car_info_EmergencyContactName);
		mTextViews.add(car_info_EmergencyContactMobile);
		mTextViews.add(car_info_Addr);
		mTextViews.add(car_info_Remark);
		
		setupInputLayout();
	}



	private void initListen() {
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarInfoActivity.this.finish();
				CarInfoActivity.this.overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});
		
		tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_edit.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
				//按下编辑,所有输入可用,名称带有Time的输入点击弹出时间选择框
				for(int i=mTextViews.size()-1;i>=0;i--)
				{
					final EditText et=mTextViews.get(i);
					et.setEnabled(true);
					// Only SetupTime and BuyTime (indices 6 and 7) contain "Time", so they get a
					// picker instead of keyboard focus. Pressing edit again replaces this listener
					// rather than adding a second one.
					if(mParams[i].contains("Time"))
						et.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)  
							{
								 // The picker opens at the current moment in yyyy-MM-dd HH:mm form
								 // and writes its choice into et.
								 SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm");     
								 String   timeStr   =   formatter.format(new Date());     
								 DateTimePickDialogUtil dateTimePicKDialog2=new DateTimePickDialogUtil(CarInfoActivity.this, timeStr, false);
								 dateTimePicKDialog2.dateTimePicKDialog(et);
							}
						});
					else 
					{
						et.setFocusable(true);
						et.setFocusableInTouchMode(true);
						et.requestFocus();
						et.requestFocusFromTouch();
						et.setSelection(et.getText().toString().length());
					}
				}
			}
		});
		
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to view mode before the request runs, so the fields stay disabled
				// whether or not the save succeeds.
				tv_save.setVisibility(View.GONE);
				tv_edit.setVisibility(View.VISIBLE);
				//按下完成,所有输入仅不可用
				for(int i=0;i<mTextViews.size();i++)
				{
					EditText et=mTextViews.get(i);
					et.setEnabled(false);
				}
				//保存修改参数
				saveCarInfo();
			}
		});
	}
	
	/**保存修改参数
	 * 
	 */
	private void saveCarInfo() {
		// Reads every field here on the UI thread, in mTextViews order, so the background task
		// works on a snapshot and never touches views. The list lines up with mParams by index.
		ArrayList<String> carInfoParams=new ArrayList<String>();
		for (int i = 0; i<mTextViews.size();i++) {
			carInfoParams.add(mTextViews.get(i).getText().toString());
		}
		new MyAsyncTask(1,carInfoParams).execute();
	}

	/**
	 * type selects the job. 0 GETs the record and returns the raw body string. 1 builds and posts
	 * the edited record and returns the parsed HttpResult. Any exception in the background yields
	 * null, which onPostExecute handles per type.
	 */
	class MyAsyncTask extends AsyncTask<String,String,Object>{
		int type;
		private ArrayList<String> textParams;

		//0获取车辆详情,1修改车辆信息,
		public MyAsyncTask(int type)
		{
			this.type = type;
		}
		
		/**
		 * Used only for type 1. textParams needs one entry per mParams key; a shorter list causes
		 * an index error that is caught and becomes a null result.
		 */
		public MyAsyncTask(int type,ArrayList<String> textParams)
		{
			this.type=type;
			this.textParams=textParams;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (load == null) {
				load = new LoadingDialog(CarInfoActivity.this);
			}
			load.show();
		}
		
		@Override
		protected Object doInBackground(String... params) {
			try {
				if(type==0)
				{
					return http.executeVolley("get",
						"ter/GetDetail?id="+MyApplication.terId+"&key=YOUR_API_KEY",null);
				}else if(type==1)
				{
					// Request shape is {account, password as Md5Utils.encode of the stored
					// password, model:{TerId, then the 17 mParams keys with field text}}. For
					// example, PlateNo text "A123" is sent as model.PlateNo = "A123".
					JSONObject jsonObj=new JSONObject();
					jsonObj.put("account", MyApplication.userName);
					jsonObj.put("password", Md5Utils.encode(MyApplication.passWord));
					
					JSONObject carInfo=new JSONObject();
					carInfo.put("TerId",MyApplication.terId);
					for (int i = 0; i < mParams.length; i++) {
						carInfo.put(mParams[i],textParams.get(i));
					}
					jsonObj.put("model", carInfo);
					
					String result = http
							.executeVolley("post", "ter/putcar",jsonObj);
					Gson gson = new Gson();
					HttpResult httpResult = gson.fromJson(result, HttpResult.class);
					return httpResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Dismissed before the result is examined, so the dialog closes on every outcome,
			// including null results.
			load.dismiss();
			try {
				if(type==0)
				{
					if(result==null)
						return;
					String car_result=(String) result;
					if(TextUtils.isEmpty(car_result))
						return;
					// Only the nested Car object is read. A body without it throws and ends in the
					// disconnect toast.
					JSONObject car = new JSONObject(car_result).getJSONObject("Car");
					for (int i = 0; i<mTextViews.size();i++) {
						// optString gives "" for a missing key, and a literal "null" string is
						// also shown as blank. Other values are trimmed, so "  Red " becomes
						// "Red".
						String value=car.optString(mParams[i]);
						mTextViews.get(i).setText(!TextUtils.isEmpty(value)&&!value.equals("null")?value.trim():"");
					}
				}else if(type==1)
				{
					// After a reply, whether it reports success or not, the record is fetched
					// again so the form shows what the server holds.
					HttpResult httpResult=(HttpResult) result;
					// A null result from a failed post makes this call throw. The catch below
					// turns that into the disconnect toast, and the refresh is skipped.
					if(httpResult.getIsSuccess())
						MyToast.makeText(getResources().getString(R.string.success));
					else 
						MyToast.makeText(httpResult.getMsg());
					//重新获取车辆详情刷新页面
					new MyAsyncTask(0).execute();
				}
			} catch (Exception e) {
				// One generic message covers cast, JSON and missing-result errors for both types.
				MyToast.makeText(getResources().getString(R.string.disconnectnet));
			}
		}
	}
}
