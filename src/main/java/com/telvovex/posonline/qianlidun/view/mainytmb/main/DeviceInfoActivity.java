/*
 * Shows one terminal device's details from the server, lets the user rename it and change its
 * guardian number, and, for agents, shows two vehicle photos cached in local files. onCreate sets
 * the role; for agents, initView resolves the two photo files through the dao via mCreatFile, and
 * initData then shows them or queues a download. MyAsyncTask runs by a numeric type: 0 loads
 * details, 1 saves edits and reloads, 4 fetches the photo URLs and writes the downloaded images
 * into the same files. onResume repeats the agent steps and reloads details, so the shared state
 * is the dao row keyed by MyApplication.terId and the two file fields.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.circleimagecropper.CropUtil;
import com.telvovex.posonline.qianlidun.custom.circleimagecropper.util.FileUtils;
import com.telvovex.posonline.qianlidun.dao.photoupdate.PhotoUpdateDao;
import com.telvovex.posonline.qianlidun.entity.DeviceDetails;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.PicturePath;
import com.telvovex.posonline.qianlidun.parse.DeviceInfoParse;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends BaseActivity {

	/**
	 * Wrapper for server calls; cleared in onDestroy after its pending requests are cancelled.
	 */
	private HttpUtil http;
	private TextView tv_edit, tv_save, device_vin_content;
	private EditText device_name_content, device_jianhuren_number_content,
			device_imei_content, device_type_content, device_daoqi_time_content, device_kaitong_time_content,
			device_liuliangka_content, device_2dian4g, device_13dian56m, device_is_open_imeiLogin;
	private ImageView imageView11, imageBtn11, imageView22, imageBtn22;
	private SwipeRefreshLayout srl_refresh;
	private LoadingDialog load;
	/**
	 * Holds the most recently started task, so onDestroy cancels only that one even if several
	 * were started.
	 */
	private MyAsyncTask mMyAsyncTask;
	/**
	 * Last bitmap decoded by LoadLacalImageTask; because each decode overwrites it, only the
	 * latest one is recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private LoadLacalImageTask mLoadLacalImageTask;
	/**
	 * Local files for photo one and photo two; they are set by mCreatFile before initData reads
	 * them, which would otherwise throw on a null field.
	 */
	private File sdcardTempFile1, sdcardTempFile2;
	/**
	 * Only the role value equal to agent enables the photo features; any other role hides them.
	 */
	private String role, agent = "agent";
	private LinearLayout ll_device_vin_text, ll_device_takephoto_rec_text;
	private TextView tishi;
	/**
	 * Shared by every LoadLacalImageTask in this activity and never reset in the shown code, so
	 * the retry allowance is spent across both photos and all resumes.
	 */
	private int countLoadLocalImage;	//加载本地图片的次数统计
	private boolean imageUrl1ok,imageUrl2ok;
	private Response.Listener<Bitmap> mListener1,mListener2;
	private Response.ErrorListener mErrorListener1,mErrorListener2;
	private PhotoUpdateDao dao;
	private PicturePath mPicPath;
	/**
	 * Flag read from the dao row; 1 makes the tishi hint visible, any other value hides it.
	 */
	private int isTakePhoto = 0;
	private boolean isHave;
	private String mPicOnePath;
	private String mPicTwoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_msg);
		http = new HttpUtil(getApplicationContext());
		// Role stored at login; an empty default means the agent-only paths are skipped.
		role = SPUtils.getString(this, "user_role", "");
		try {
			// When the running app's package name differs from this literal, the role is forced to
			// user so the agent photo views stay hidden; a failure to read the name keeps the
			// stored role.
			if (!Tools.getCurrentPkgName(this).equals("com.telvovex.posonline.qianlidun")) {
				role = "user";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initView must come before initData because, for agents, it calls mCreatFile to set the
		// two file fields that initData reads.
		initView();
		if (agent.equals(role)) {
			initData();
		}
		initListen();
		// The first details load; onResume, which the lifecycle runs right after onCreate, starts
		// another type 0 task as well.
		mMyAsyncTask = new MyAsyncTask(0);
		mMyAsyncTask.execute();
	}
	
	private void initView(){
		RelativeLayout rl_head = (RelativeLayout) this.findViewById(R.id.head);
		// Below API 19 the header height is fixed at 48dp, converted to pixels, replacing the
		// height from the layout.
		if (Build.VERSION.SDK_INT < 19) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head
					.getLayoutParams();
			lp.height = DensityUtil.dip2px(DeviceInfoActivity.this, 48f);
			rl_head.setLayoutParams(lp);
		}
		ll_device_vin_text = (LinearLayout)findViewById(R.id.ll_device_vin_text);
		ll_device_takephoto_rec_text = (LinearLayout)findViewById(R.id.ll_device_takephoto_rec_text);
		imageBtn11 = (ImageView)findViewById(R.id.imageBtn11);
		imageBtn22 = (ImageView)findViewById(R.id.imageBtn22);
		imageView11 = (ImageView) findViewById(R.id.imageView11);
		imageView22 = (ImageView) findViewById(R.id.imageView22);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_save = (TextView) findViewById(R.id.tv_save);
		device_name_content = (EditText) findViewById(R.id.device_name_content);
		device_jianhuren_number_content = (EditText) findViewById(R.id.device_jianhuren_number_content);
		device_vin_content = (TextView) findViewById(R.id.device_vin_content);
		device_imei_content = (EditText) findViewById(R.id.device_imei_content);
		device_type_content = (EditText) findViewById(R.id.device_type_content);
		device_kaitong_time_content = (EditText) findViewById(R.id.device_kaitong_time_content);
		device_daoqi_time_content = (EditText) findViewById(R.id.device_daoqi_time_content);
		device_liuliangka_content = (EditText) findViewById(R.id.device_liuliangka_content);
		device_is_open_imeiLogin = (EditText) findViewById(R.id.device_is_open_imeiLogin);
		device_2dian4g = (EditText) findViewById(R.id.device_2dian4g);
		device_13dian56m = (EditText) findViewById(R.id.device_13dian56m);
		srl_refresh = (SwipeRefreshLayout) this
				.findViewById(R.id.srf_refresh);
		srl_refresh.setColorSchemeResources(R.color.main_light_blue, R.color.refresh, R.color.main_light_blue, R.color.refresh);
		tishi = (TextView) this.findViewById(R.id.tishi);
		if (agent.equals(role)) {
			try{
				dao = new PhotoUpdateDao(DeviceInfoActivity.this);
				mCreatFile();
				// The hint is shown only when at least one photo file has content and the stored
				// flag is 1.
				if (sdcardTempFile1.exists() && sdcardTempFile1.length() > 0 || sdcardTempFile2.exists() && sdcardTempFile2.length() > 0) {
					if (isTakePhoto == 1) {
						tishi.setVisibility(View.VISIBLE);
					} else {
						tishi.setVisibility(View.GONE);
					}
				}else{
					// With both files empty or missing, a stored flag of 1 no longer matches
					// anything on disk, so it is reset to 0 and saved to the dao row.
					if (isTakePhoto == 1) {
						isTakePhoto = 0;
						dao.update(MyApplication.terId + "", isTakePhoto);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// Non-agents lose the divider and both photo entry rows, and their photo files are
			// never resolved.
			this.findViewById(R.id.henggang).setVisibility(View.GONE);
			ll_device_vin_text.setVisibility(View.GONE);
			ll_device_takephoto_rec_text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 创建文件
	 */
	private void mCreatFile(){
		try{
			isHave = dao.isTerIdExists(MyApplication.terId + "");
			if (isHave) {
				mPicPath = dao.getIsUpdate(MyApplication.terId + "");
				if (mPicPath != null) {
					isTakePhoto = mPicPath.getIsTakePhoto();
					mPicOnePath = mPicPath.getPicOnePath();
					mPicTwoPath = mPicPath.getPicTwoPath();
					if (mPicOnePath != null && !mPicOnePath.equals("")) {
						sdcardTempFile1 = new File(mPicOnePath);
					}else{
						sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" +MyApplication.terId + "one");
						mPicOnePath = sdcardTempFile1.getAbsolutePath();
						dao.updateOne(MyApplication.terId + "", isTakePhoto, mPicOnePath);
					}
					if (mPicTwoPath != null && !mPicTwoPath.equals("")) {
						sdcardTempFile2 = new File(mPicTwoPath);
					}else{
						sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" +MyApplication.terId + "two");
						mPicTwoPath = sdcardTempFile2.getAbsolutePath();
						dao.updateTwo(MyApplication.terId + "", isTakePhoto, sdcardTempFile2.getAbsolutePath());
					}
				}else{
					sdcardTempFile1 = FileUtils.getEditFile(
							MyApplication.terName  + "_" + MyApplication.terId + "one");
					sdcardTempFile2 = FileUtils.getEditFile(
							MyApplication.terName  + "_" + MyApplication.terId + "two");
					dao.updateAll(MyApplication.terId + "", isTakePhoto, sdcardTempFile1.getAbsolutePath(),
							sdcardTempFile2.getAbsolutePath());
				}
			}else{
				sdcardTempFile1 = FileUtils.getEditFile(
						MyApplication.terName  + "_" + MyApplication.terId + "one");
				sdcardTempFile2 = FileUtils.getEditFile(
						MyApplication.terName  + "_" + MyApplication.terId + "two");
				dao.insert(MyApplication.terId + "",isTakePhoto,sdcardTempFile1.getAbsolutePath(),
						sdcardTempFile2.getAbsolutePath());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rereads the dao row after returning from another screen. Unlike mCreatFile it never creates
	 * or saves paths, and it changes a file field only when the stored path is non-empty. It then
	 * shows or hides the hint from isTakePhoto; with no row, the earlier flag value decides.
	 */
	private void showTiShi() {
		try{
			isHave = dao.isTerIdExists(MyApplication.terId + "");
			if (isHave) {
				mPicPath = dao.getIsUpdate(MyApplication.terId + "");
				if (mPicPath != null) {
					isTakePhoto = mPicPath.getIsTakePhoto();
					mPicOnePath = mPicPath.getPicOnePath();
					mPicTwoPath = mPicPath.getPicTwoPath();
					if (mPicOnePath != null && !mPicOnePath.equals("")) {
						sdcardTempFile1 = new File(mPicOnePath);
					}
					if (mPicTwoPath != null && !mPicTwoPath.equals("")) {
						sdcardTempFile2 = new File(mPicTwoPath);
					}
				}
			}
			if (isTakePhoto == 1) {
				tishi.setVisibility(View.VISIBLE);
			} else {
				tishi.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Photo two is checked only when photo one has content. Until its decode finishes, its add
	 * button is shown in place of the image. When photo one is missing or empty, a type 4 task
	 * fetches both URLs from the server instead.
	 */
	private void initData(){
				Log.e("getAbsolutePath", sdcardTempFile1.getAbsolutePath());
				if (sdcardTempFile1.exists() && sdcardTempFile1.length() > 0) {
					showPicture(imageView11,imageBtn11,sdcardTempFile1);
					LogUtil.e("sdcardTempFile1=info=cun", sdcardTempFile1.getAbsolutePath());
					LogUtil.e("sdcardTempFile1=info=length", sdcardTempFile1.length());
					imageView22.setVisibility(View.GONE);
			    	imageBtn22.setVisibility(View.VISIBLE);	
						if (sdcardTempFile2.exists() && sdcardTempFile2.length() > 0) {
							showPicture(imageView22,imageBtn22,sdcardTempFile2);
						}
				}else{
					imageView11.setVisibility(View.GONE);
					imageBtn11.setVisibility(View.VISIBLE);
					//执行显示默认的车辆高装图片
					mMyAsyncTask = new MyAsyncTask(4);
					mMyAsyncTask.execute();
					LogUtil.e("sdcardTempFile1=info", sdcardTempFile1.getAbsolutePath());
				}
	}
	
	private void initListen(){
		// Pull-to-refresh reloads only the details; the spinner is stopped in
		// MyAsyncTask.onPostExecute.
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mMyAsyncTask = new MyAsyncTask(0);
				mMyAsyncTask.execute();
			}
		});
		this.findViewById(R.id.tv_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
					}
				});
		// Edit mode enables and focuses only the name field and moves the cursor to the end of its
		// text; the guardian field is not enabled here.
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_edit.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
				device_name_content.setEnabled(true);
				device_name_content.setFocusable(true);
				device_name_content.setFocusableInTouchMode(true);
				device_name_content.requestFocus();
				device_name_content.requestFocusFromTouch();
		        device_name_content.setSelection(device_name_content.getText().toString().length());
			}
		});
		
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both editable fields are locked before the type 1 task reads their text to build
				// the save request.
				tv_save.setVisibility(View.GONE);
				tv_edit.setVisibility(View.VISIBLE);
				device_name_content.setEnabled(false);
				device_jianhuren_number_content.setEnabled(false);
				mMyAsyncTask = new MyAsyncTask(1);
				mMyAsyncTask.execute();
			}
		});
		
		// Both rows open the same photo screen and pass the IMEI and the VIN shown on screen in
		// upper case.
		ll_device_vin_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceInfoActivity.this, DeviceInfoPhotoActivity.class);
				intent.putExtra("device_imei_content", device_imei_content.getText().toString());
				intent.putExtra("device_vin_content", device_vin_content.getText().toString().toUpperCase());
				startActivity(intent);
				overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}
		});
		
		ll_device_takephoto_rec_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceInfoActivity.this, DeviceInfoPhotoActivity.class);
				intent.putExtra("device_imei_content", device_imei_content.getText().toString());
				intent.putExtra("device_vin_content", device_vin_content.getText().toString().toUpperCase());
				startActivity(intent);
				overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}
		});
	}

	/**
	 * Starts an asynchronous decode into the given view, updates the file's time, and asks the
	 * media scanner to index the file so it appears in the gallery.
	 */
	public void showPicture(ImageView imageView, ImageView image_btn, File sdcardTempFile) {
		mLoadLacalImageTask = new LoadLacalImageTask(sdcardTempFile, imageView, image_btn);
		mLoadLacalImageTask.execute();
		FileUtils.updateFileTime(sdcardTempFile);
		showInTuKu(sdcardTempFile);
		LogUtil.e("sdcardTempFile-name", sdcardTempFile.getName());
	}
	
	/**
	 * 显示拍照图片在图库中
	 * @param file
	 */
	private void showInTuKu(File file){
		// The broadcast carries a file URI; the scanner adds or refreshes that single file's
		// entry.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri uri = Uri.fromFile(file);  
        intent.setData(uri);  
        sendBroadcast(intent);  
	}

	/**
	 * 根据文件大小压缩图片
	 * return 压缩后的Bitmap
	 */
	private Bitmap compressByLength(File file) {
		if (file.exists() && file.length() > 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four, which halves the memory of the
			// decoded bitmap.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			
			opt.inInputShareable = true;
			opt.inTempStorage = new byte[10 * 1024 * 1024];
			long length = file.length();
			LogUtil.e("file.length() = ", "file.length() = " + length);
			if ((length / 1024) / 1024 > 4) {
				opt.inSampleSize = 16;
				LogUtil.e("file.length() = ", "opt.inSampleSize = 16;");
			} else if ((length / 1024) / 1024 >= 1) {
				opt.inSampleSize = 8;
				LogUtil.e("file.length() = ", "opt.inSampleSize = 8;");
			} else if ((length / 1024) / 512 >= 1) {
				opt.inSampleSize = 4;
				LogUtil.e("file.length() = ", "opt.inSampleSize = 4;");
			} else if ((length / 1024) / 256 >= 1) {
				opt.inSampleSize = 2;
				LogUtil.e("file.length() = ", "opt.inSampleSize = 2;");
			} else {
				opt.inSampleSize = 1;
				LogUtil.e("file.length() = ", "opt.inSampleSize = 1;");
			}
			InputStream is = null;
			try {
				is = getContentResolver().openInputStream(Uri.fromFile(file));
				return BitmapFactory.decodeStream(is, null, opt);
			} catch (IOException e) {
				Log.e("Error reading image: " + e.getMessage(), e.toString());
			} catch (OutOfMemoryError e) {
				Log.e("OOM reading image: " + e.getMessage(), e.toString());
			} finally {
				// The stream is closed on every path, including when openInputStream threw and is
				// is still null.
				CropUtil.closeSilently(is);
			}
		}
		return null;
	}

	/**
	 * Runs one server call per instance, chosen by type: 0 loads details, 1 saves the name and
	 * guardian number, and 4 fetches the photo URLs. Any other type returns null and only hides
	 * the dialog. All instances share the single loading dialog.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Object> {
		
		int type;

		public MyAsyncTask(int type) {
			this.type = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (load == null) {
				load = new LoadingDialog(DeviceInfoActivity.this);
			}
			// The dialog is created once and shown only when the activity is not finishing and the
			// dialog is not already showing, so overlapping tasks do not stack dialogs.
			if (!DeviceInfoActivity.this.isFinishing() && !load.isShow()) {
				load.show();
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				if (type == 0) {
					String result = http.executeVolley("get", "ter/GetDetail?id=" + MyApplication.terId
							+ "&key=YOUR_API_KEY", null);
					// A null parse result falls through and returns null, which onPostExecute
					// treats as nothing to show.
					Object o = DeviceInfoParse.parseDeviceInfo(result);
					if (o != null)
						return o;
				} else if (type == 1) {
					JSONObject json = new JSONObject();
					json.put("account", MyApplication.userName);
					// The password is sent as its MD5 digest, computed by Md5Utils.encode,
					// together with the account name.
					json.put("password", Md5Utils.encode(MyApplication.passWord));
					json.put("TerId", MyApplication.terId);
					String editTerName = device_name_content.getText().toString();
					json.put("TerName", editTerName);
					json.put("MainMobile", device_jianhuren_number_content.getText().toString());
					String jsonResult = http.executeVolley("post", "ter/put", json);
					Gson gson = new Gson();
					HttpResult httpResult = gson.fromJson(jsonResult, HttpResult.class);
					// The new name is stored in the application global and in preferences here, on
					// the background thread, before onPostExecute shows the result.
					if (httpResult.getIsSuccess()) {
						MyApplication.terName = editTerName;
						SPUtils.putString(DeviceInfoActivity.this, "TER_NAME", MyApplication.terName);
					}
					return httpResult;
				} else if (type == 4) {
					//获取车辆高装图片
					return http.executeVolley("get", "SetupInfo/GetCatImg?terId=" + MyApplication.terId
							+ "&key=YOUR_API_KEY", null);
				}
			} catch (Exception e) {
				// Any failure, such as a network error, bad JSON or a null HttpResult, is printed
				// and ends in the null return below.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The refresh spinner stops for every type and result, including a null one.
			srl_refresh.setRefreshing(false);
			try {
				if (type == 0) {
					if (result != null) {
						DeviceDetails obj = (DeviceDetails) result;
						device_name_content.setText(obj.getTerName());
						// The global name and the stored preference change only when the server
						// name is non-null, not the text "null", not empty and different from the
						// current global name.
						if (obj.getTerName() != null && !obj.getTerName().equals("null")
								&& !obj.getTerName().equals("") 
								&& !obj.getTerName().equals(MyApplication.terName)) {
							MyApplication.terName = obj.getTerName();
							SPUtils.putString(DeviceInfoActivity.this, "TER_NAME", obj.getTerName());
							LogUtil.e("terName", obj.getTerName());
						}
						device_imei_content.setText(obj.getImeiNo());
						device_type_content.setText(obj.getTerTypeId());
						device_kaitong_time_content.setText(obj.getRegDt());
						device_daoqi_time_content.setText(obj.getExpirationDt());
						device_jianhuren_number_content.setText(obj.getGuardianNo());
						if (obj.getCarVin() != null) {
							device_vin_content.setText(obj.getCarVin().toString().toUpperCase().trim());
						}

						device_liuliangka_content.setText(obj.getSimNo());
						if (obj.getIsOpenImei() != null) {
							// The server sends the IMEI-login flag as text; "false" shows "否"
							// (no), and any other non-null value shows "是" (yes).
							if (obj.getIsOpenImei().equals("false")) {
								device_is_open_imeiLogin.setText("否");
							} else {
								device_is_open_imeiLogin.setText("是");
							}
						}
						device_2dian4g.setText(obj.getTag_24());
						device_13dian56m.setText(obj.getTag1356());
						
						LogUtil.e("getTerName", obj.getTerName() + "=====");
						LogUtil.e("getIsOpenImei", obj.getIsOpenImei() + "====");
						LogUtil.e("getImeiNo", obj.getImeiNo() + "====");

						if (agent.equals(role)) {
						}
					}
				} else if (type == 1) {
					if (result != null) {
						HttpResult httpResult = (HttpResult) result;
						if (httpResult.getIsSuccess()) {
							MyToast.makeText(getResources().getString(R.string.success));
						} else {
							MyToast.makeText(httpResult.getMsg());
						}
						// A non-null save result, whether it succeeded or failed, triggers a fresh
						// details load, so the fields show what the server holds.
						mMyAsyncTask = new MyAsyncTask(0);
						mMyAsyncTask.execute();
					}
				} else if (type == 4) {
					// The JSON must contain both CarImg and CarImg2, because getString throws when
					// a key is missing; the catch below then hides the dialog and no download
					// starts.
					if (result != null && result != "null") {
						String str = (String)result;
						LogUtil.e("link_str", str);
						JSONObject json = new JSONObject(str);
						
				    	String imageUrl1 = json.getString("CarImg");
						String imageUrl2 = json.getString("CarImg2");
						int imageViewWidth = DensityUtil.dip2px(DeviceInfoActivity.this, 250f);
						// A URL counts only when it is non-null, not the text "null" and not
						// empty; each photo is requested independently of the other.
						imageUrl1ok = imageUrl1 != null && !imageUrl1.equals("null") && !imageUrl1.equals(""); 
						imageUrl2ok = imageUrl2 != null && !imageUrl2.equals("null") && !imageUrl2.equals(""); 
						
						if (imageUrl1ok) {
							// Double quotes are stripped because some servers return the URL
							// wrapped in quotes.
							imageUrl1 = imageUrl1.replace("\"", "");
							mListener1 = new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bitmapUrl1)
								{    
									imageView11.setVisibility(View.VISIBLE);
									imageBtn11.setVisibility(View.GONE);
									imageView11.setImageBitmap(bitmapUrl1);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									int optionsize=100;
									// The downloaded bitmap is saved as a quality-100 JPEG over
									// photo one's file, so later visits load it through initData
									// without another download.
									bitmapUrl1.compress(Bitmap.CompressFormat.JPEG, optionsize, baos);
									LogUtil.e("baos.toByteArray()",baos.toByteArray().length);
									try {
										FileOutputStream fos = new FileOutputStream(sdcardTempFile1);
										fos.write(baos.toByteArray());
										fos.flush();
										fos.close();
										baos.close();
										LogUtil.e("sdcardTempFile1","sdcardTempFile1 = "+sdcardTempFile1.length());
									} catch (Exception e) {
										e.printStackTrace();
									}
									LogUtil.e("iamge1", "iamge1 = setImageSuccess");
							    }
							};
							
							mErrorListener1 = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error)
								{
									LogUtil.e("iamge1", "iamge1 = setImageError");
								}
							};
							// Volley scales the image to fit within 250dp by 250dp, converted to
							// pixels, and delivers its result through the listeners above.
							ImageRequest request1 = new ImageRequest(imageUrl1, mListener1, imageViewWidth, imageViewWidth, Bitmap.Config.ARGB_8888, mErrorListener1);
							http.getRequestQueue().add(request1);
						}
						
						if (imageUrl2ok) {
							String imageUrl21 = imageUrl2.replace("\"", "");
							mListener2 = new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bitmapUrl2)
								{    
									// Same path as photo one, writing into photo two's file.
									imageView22.setVisibility(View.VISIBLE);
									imageBtn22.setVisibility(View.GONE);
									imageView22.setImageBitmap(bitmapUrl2);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									int optionsize=100;
									bitmapUrl2.compress(Bitmap.CompressFormat.JPEG, optionsize, baos);
									LogUtil.e("baos.toByteArray()",baos.toByteArray().length);
									try {
										FileOutputStream fos = new FileOutputStream(sdcardTempFile2);
										fos.write(baos.toByteArray());
										fos.flush();
										fos.close();
										baos.close();
										LogUtil.e("sdcardTempFile2","sdcardTempFile2 = "+sdcardTempFile2.length());
									} catch (Exception e) {
										e.printStackTrace();
									}
									LogUtil.e("iamge2", "iamge2 = setImageSuccess");
									
							    }
							};

							mErrorListener2 = new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error)
								{
									LogUtil.e("iamge2", "iamge2 = setImageError");
								}
							};
							ImageRequest request2 = new ImageRequest(imageUrl21, mListener2, imageViewWidth, imageViewWidth, Bitmap.Config.ARGB_8888, mErrorListener2);
							http.getRequestQueue().add(request2);
						}
						
					}
				}
				// The dialog is hidden after every type, so whichever task finishes first hides
				// the shared dialog.
				if (load != null) {
					load.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (load != null) {
					load.dismiss();
				}
			}
		}

	}
	
	/**
	 * 加载本地图片
	 */
	private class LoadLacalImageTask extends AsyncTask<String , Void , Bitmap>{
		
		private File loadFile;
		private ImageView imageView;
		private ImageView image_btn;

		public LoadLacalImageTask(File sdcardTempFile, ImageView iamgeView1,
				ImageView image_btn1) {
			loadFile = sdcardTempFile;
			imageView = iamgeView1;
			image_btn = image_btn1;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			// Writes the shared bitmap field, which lets onDestroy recycle the latest decoded
			// bitmap.
			bitmap=compressByLength(loadFile);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					imageView.setImageBitmap(result);
					imageView.setVisibility(View.VISIBLE);
					image_btn.setVisibility(View.GONE);
				} else {
					countLoadLocalImage++;
					if (countLoadLocalImage <= 3) {
						mLoadLacalImageTask = new LoadLacalImageTask(loadFile, imageView, image_btn);
						mLoadLacalImageTask.execute();
					} else {
						imageView.setVisibility(View.GONE);
						image_btn.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the photo screen may have changed the files and the dao row, so paths
		// are resolved again, the hint updated and the photos redrawn before the details reload.
		if (agent.equals(role)) {
			mCreatFile();
			showTiShi();
			initData();
			
		}
		mMyAsyncTask = new MyAsyncTask(0);
		mMyAsyncTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Requests are cancelled before the tasks, so their callbacks do not act on an activity
		// being destroyed.
		if (http != null) {
			http.cancleHttpRequest();
			http = null;
		}
		if (mMyAsyncTask != null) {
			mMyAsyncTask.cancel(true);
			mMyAsyncTask = null;
		}
		if (mLoadLacalImageTask != null) {
			mLoadLacalImageTask.cancel(true);
			mLoadLacalImageTask = null;
		}
		// Recycling frees the pixel memory of the last decoded bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (load != null) {
			load.dismiss();
		}
		if (sdcardTempFile1 != null) {
			sdcardTempFile1 = null;
		}
		if (sdcardTempFile2 != null) {
			sdcardTempFile2 = null;
		}
		// The Volley listeners refer to this activity's views, so their references are dropped
		// here.
		if (mListener1 != null) {
			mListener1 = null;
		}
		if (mListener2 != null) {
			mListener2 = null;
		}
		if (mErrorListener1 != null) {
			mErrorListener1 = null;
		}
		if (mErrorListener2 != null) {
			mErrorListener2 = null;
		}
		if (dao != null) {
			dao = null;
		}
		super.onDestroy();
	}

}
