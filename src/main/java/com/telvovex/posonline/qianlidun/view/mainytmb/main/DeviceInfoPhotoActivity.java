/*
 * Captures, stores and uploads two photos plus a VIN for the terminal in MyApplication.terId, and
 * can instead download the server's copies of both photos. initView reads the two local file paths
 * from PhotoUpdateDao, creating and recording default paths when none exist; initData then shows
 * any non-empty file through showPicture, which decodes off the UI thread in LoadLacalImageTask. A
 * capture sets config to 10 or 20, runs the camera into the slot's file, crops it in place
 * (request 200), recompresses it to about 100 KB and marks the upload as pending with isTakePhoto
 * = 1. Saving runs MyAsyncTask as a chain: type 1 posts the VIN, type 2 uploads photo one, type 3
 * uploads photo two, and each step starts the next from onPostExecute; type 4 fetches image URLs
 * and downloads them with Volley. The steps share the loading dialog, the retry counters, the file
 * fields and the isTakePhoto flag.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.telvovex.posonline.qianlidun.entity.FormImage;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.entity.PicturePath;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.ImageUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 图片上传
 */
public class DeviceInfoPhotoActivity extends BaseActivity {
	/**
	 * Request code for the camera result; the crop result uses the literal 200, so the two values
	 * must stay different for onActivityResult to tell them apart.
	 */
	private int REQUEST_CODE_CAPTURE_CAMEIA = 1458;
	private ImageView image_btn1, image_btn2;
	/**
	 * sdcardTempFile1 and sdcardTempFile2 are the files for photo one and photo two; every capture
	 * path rebuilds them from the same terName_terId name, and uploads and downloads read and
	 * overwrite them.
	 */
	private File filedirs, sdcardTempFile1, sdcardTempFile2;
	private ImageView imageView1, imageView2;
	private Button btn_save;
	private String device_vin_content1;
	/**
	 * Shared by the camera and crop steps: the crop writes back to this same uri, so the request
	 * 200 branch reads the cropped image from it.
	 */
	private Uri fileUri;
	private EditText device_name_content, device_imei_content, device_vin_content;
	/**
	 * bitmap holds the last bitmap shown by LoadLacalImageTask; bitmap1 and bitmap2 hold full-size
	 * decodes for uploads and are recycled after each type 2 or type 3 step.
	 */
	private Bitmap bitmap, bitmap1, bitmap2;
	private LinearLayout ll_image_btn1, ll_image_btn2;
	private boolean isHave;
	private HttpUtil http;
	private LoadingDialog load;
	private Listener<Bitmap> mListener1, mListener2;
	private ErrorListener mErrorListener1, mErrorListener2;
	private PhotoUpdateDao dao;
	private TextView tv_refresh;
	/**
	 * Set by the type 4 result and read inside the download callbacks to decide which callback
	 * closes the loading dialog.
	 */
	private boolean imageUrl1ok, imageUrl2ok;
	/**
	 * Set when an upload starts from the back dialog, so that a successful final step also
	 * finishes the activity.
	 */
	private boolean from_back;
	private AsyncTask<String, String, Object> mMyAsyncTask;
	private AsyncTask<String, Void, Bitmap> mLoadLacalImageTask;
	private PicturePath mPicPath;
	private String mPicOnePath, mPicTwoPath;
	/**
	 * Screen size in pixels; LoadLacalImageTask sizes each image view to the full screen width.
	 */
	private float screenWidth, screenHeigh;
	private String mCurrentPhotoPath;
	/**
	 * config is 10 for photo one, 20 for photo two and -1 before any capture. Each counter starts
	 * at 1 and is incremented before the check against 3, so a step gets at most three attempts:
	 * failures take it to 2 and 3, which retry, and then to 4, which stops. None of the counters
	 * is ever reset, so they count across the activity's whole life.
	 */
	private int config = -1, countimage1 = 1, countimage2 = 1, countimage3 = 1, countLoadLocalImage = 1;
	/**
	 * 1 means a local photo was taken and not yet uploaded. It is persisted through the DAO and
	 * decides whether the back and refresh dialogs appear and whether the save button is shown.
	 */
	private int isTakePhoto = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info_photo);
		LogUtil.e("onCreate", "onCreate");
		// The DAO must exist before initView queries it, and the screen size must be known before
		// initData starts any image load.
		dao = new PhotoUpdateDao(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		// initView must come first because initData and initListen use the files and views it
		// sets.
		initView();
		initData();
		initListen();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		Intent intent = getIntent();
		String device_imei_content1 = intent.getStringExtra("device_imei_content");
		// The VIN extra is required: toString() on a missing extra would throw here.
		device_vin_content1 = intent.getStringExtra("device_vin_content");
		device_imei_content = (EditText) findViewById(R.id.device_imei_content);
		device_vin_content = (EditText) findViewById(R.id.device_vin_content);
		// Asks the soft keyboard for capital letters; the upload also uppercases the VIN.
		device_vin_content.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS | EditorInfo.TYPE_CLASS_TEXT);
		device_imei_content.setText(device_imei_content1);
		device_vin_content.setText(device_vin_content1.toString().trim());
		device_vin_content.setSelection(device_vin_content1.length());
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		btn_save = (Button) findViewById(R.id.btn_save);
		// Three cases: a stored row with paths reuses them and fills in and records any empty
		// path; a row whose record comes back null gets both default paths through updateAll; no
		// row at all is inserted with isTakePhoto 0. Exceptions are only printed.
		try {
			isHave = dao.isTerIdExists(MyApplication.terId + "");
			if (isHave) {
				mPicPath = dao.getIsUpdate(MyApplication.terId + "");
				if (mPicPath != null) {
					isTakePhoto = mPicPath.getIsTakePhoto();
					mPicOnePath = mPicPath.getPicOnePath();
					mPicTwoPath = mPicPath.getPicTwoPath();
					if (mPicOnePath != null && !mPicOnePath.equals("")) {
						sdcardTempFile1 = new File(mPicOnePath);
					} else {
						sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "one");
						mPicOnePath = sdcardTempFile1.getAbsolutePath();
						dao.updateOne(MyApplication.terId + "", isTakePhoto, mPicOnePath);
					}
					if (mPicTwoPath != null && !mPicTwoPath.equals("")) {
						sdcardTempFile2 = new File(mPicTwoPath);
					} else {
						sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "two");
						mPicTwoPath = sdcardTempFile2.getAbsolutePath();
						dao.updateTwo(MyApplication.terId + "", isTakePhoto, sdcardTempFile2.getAbsolutePath());
					}
				} else {
					sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "one");
					sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "two");
					dao.updateAll(MyApplication.terId + "", isTakePhoto, sdcardTempFile1.getAbsolutePath(), sdcardTempFile2.getAbsolutePath());
				}
			} else {
				sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "one");
				sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "two");
				dao.insert(MyApplication.terId + "", isTakePhoto, sdcardTempFile1.getAbsolutePath(), sdcardTempFile2.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.e("isTakePhoto", isTakePhoto);
		LogUtil.e("isHave", isHave);
		ll_image_btn1 = (LinearLayout) findViewById(R.id.ll_image_btn1);
		ll_image_btn2 = (LinearLayout) findViewById(R.id.ll_image_btn2);
		image_btn1 = (ImageView) findViewById(R.id.image_btn1);
		image_btn2 = (ImageView) findViewById(R.id.image_btn2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
	}

	private void initData() {
		// Only files that exist and have content are shown. The second photo row is made visible
		// once photo one has content.
		if (sdcardTempFile1.exists()) {
			if (sdcardTempFile1.length() > 0) {
				showPicture(imageView1, image_btn1, sdcardTempFile1);
				ll_image_btn2.setVisibility(View.VISIBLE);
			}
		}
		if (sdcardTempFile2.exists()) {
			if (sdcardTempFile2.length() > 0) {
				showPicture(imageView2, image_btn2, sdcardTempFile2);
			}
		}
	}

	private void initListen() {
		findViewById(R.id.tv_return).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showdialog();
			}
		});
		tv_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isDownloadDialog();
			}
		});
		image_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// config tells onActivityResult which slot the captured and cropped image belongs
				// to once the camera and crop activities return.
				config = 10;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "one");
				fileUri = Uri.fromFile(sdcardTempFile1);
				// EXTRA_OUTPUT makes the camera write the full-size image into the slot's file
				// instead of returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				mCurrentPhotoPath = fileUri.getPath();
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
			}
		});
		image_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				config = 20;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "two");
				fileUri = Uri.fromFile(sdcardTempFile2);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				mCurrentPhotoPath = fileUri.getPath();
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
			}
		});
		imageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a photo that is already shown asks for confirmation, then runs the same
				// capture steps as the slot's button.
				AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInfoPhotoActivity.this);
				builder.setMessage(DeviceInfoPhotoActivity.this.getResources().getString(R.string.sure_to_take_picture_again_text));
				builder.setNegativeButton(DeviceInfoPhotoActivity.this.getResources().getString(R.string.cancel), null).setPositiveButton(DeviceInfoPhotoActivity.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						config = 10;
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						sdcardTempFile1 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "one");
						fileUri = Uri.fromFile(sdcardTempFile1);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						mCurrentPhotoPath = fileUri.getPath();
						startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
					}
				}).show();
			}
		});
		imageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DeviceInfoPhotoActivity.this);
				builder.setMessage(DeviceInfoPhotoActivity.this.getResources().getString(R.string.sure_to_take_picture_again_text));
				builder.setNegativeButton(DeviceInfoPhotoActivity.this.getResources().getString(R.string.cancel), null).setPositiveButton(DeviceInfoPhotoActivity.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						config = 20;
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						sdcardTempFile2 = FileUtils.getEditFile(MyApplication.terName + "_" + MyApplication.terId + "two");
						fileUri = Uri.fromFile(sdcardTempFile2);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						mCurrentPhotoPath = fileUri.getPath();
						startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
					}
				}).show();
			}
		});
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = device_vin_content.getText().toString().trim();
				int strlen = str.length();
				Toast toast;
				// Accepts one or more ASCII letters or digits; an empty VIN fails the +
				// quantifier, and the length is not checked here.
				String regex = "^[A-Za-z0-9]+$";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(str);
				boolean match = matcher.matches();
				if (!match) {
					toast = Toast.makeText(DeviceInfoPhotoActivity.this, DeviceInfoPhotoActivity.this.getResources().getString(R.string.device_seventeen_vin_text), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Step 1 of the upload chain. THREAD_POOL_EXECUTOR runs it in parallel with
					// other AsyncTasks rather than queuing it behind them on the serial default
					// executor.
					mMyAsyncTask = new MyAsyncTask(1);
					mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		showdialog();
	}

	private void showdialog() {
		// While an upload is pending, the user may upload first (which finishes through from_back
		// after success) or leave and discard the unsent state; with nothing pending the activity
		// closes at once.
		if (isTakePhoto == 1) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceInfoPhotoActivity.this);
			dialog.setMessage(getResources().getString(R.string.sure_to_back_not_upload_text));
			dialog.setPositiveButton(getResources().getString(R.string.sure_to_update_text), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					from_back = true;
					mMyAsyncTask = new MyAsyncTask(1);
					mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				}
			}).setNegativeButton(getResources().getString(R.string.sure_to_back_text), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
				}
			}).show();
		} else {
			finish();
			overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
		}
	}

	private void isDownloadDialog() {
		// A pending local photo is warned about first because a download overwrites the local
		// files. This path uses execute, the serial executor, unlike the upload chain.
		if (isTakePhoto == 1) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceInfoPhotoActivity.this);
			dialog.setMessage(getResources().getString(R.string.sure_to_download_not_upload_text));
			dialog.setPositiveButton(getResources().getString(R.string.refresh_obd), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mMyAsyncTask = new MyAsyncTask(4);
					mMyAsyncTask.execute(new String[] {});
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
		} else {
			mMyAsyncTask = new MyAsyncTask(4);
			mMyAsyncTask.execute(new String[] {});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled camera or crop results are ignored, and the file keeps whatever the camera
		// left there.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				if (mCurrentPhotoPath != null) {
					// The captured file goes straight to cropping with the same uri, so the crop
					// overwrites it.
					startPhotoZoom(fileUri);
				}
			} else if (requestCode == 200) {
				if (fileUri != null) {
					Bitmap bm = null;
					try {
						bm = ImageUtil.getThumbnail(this, fileUri);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int optionsize = 100;
						bm.compress(Bitmap.CompressFormat.JPEG, optionsize, baos);
						LogUtil.e("baos.toByteArray()", baos.toByteArray().length);
						// The size check uses integer division, so the loop stops once the size is
						// below 101 KB. For example, 103,423 bytes gives 100, which is not above
						// 100; at 150 KB the quality goes 100, 95, 90 and so on until the check
						// passes.
						while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
							baos.reset(); // 重置baos即清空baos
							optionsize -= 5; // 每次都减少5
							bm.compress(Bitmap.CompressFormat.JPEG, optionsize, baos); // 这里压缩options%，把压缩后的数据存放到baos中
						}
						try {
							// Without mounted external storage nothing is written, but the return
							// still runs the finally block that recycles bm.
							if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								return;
							} else {
								// Marks the upload as pending before writing, so showPicture below
								// also reveals the save button.
								isTakePhoto = 1;
								LogUtil.e("isHave-pai", isHave);
								if (config == 10) {
									FileOutputStream iamgeStream = new FileOutputStream(sdcardTempFile1); // 将要保存图片的路径
									iamgeStream.write(baos.toByteArray());
									iamgeStream.flush();
									iamgeStream.close();
									baos.close();
									ll_image_btn2.setVisibility(View.VISIBLE);
									showPicture(imageView1, image_btn1, sdcardTempFile1);
									// mPicOnePath still holds the path read in initView. The old
									// file is deleted only when that path is non-empty and differs
									// from the current target, so a file is not deleted right
									// after being written.
									String mOldPicOne = mPicOnePath;
									if (mOldPicOne != null && !mOldPicOne.equals("") && !mOldPicOne.equals(sdcardTempFile1.getAbsolutePath())) {
										FileUtils.deleteFileNoThrow(mOldPicOne);
									}
									dao.updateOne(MyApplication.terId + "", isTakePhoto, sdcardTempFile1.getAbsolutePath());
									LogUtil.e("sdcardTempFile1", sdcardTempFile1.getAbsolutePath());
								} else if (config == 20) {
									FileOutputStream iamgeStream = new FileOutputStream(sdcardTempFile2); // 将要保存图片的路径
									iamgeStream.write(baos.toByteArray());
									iamgeStream.flush();
									iamgeStream.close();
									baos.close();
									showPicture(imageView2, image_btn2, sdcardTempFile2);
									// Same replace-and-record steps as photo one, without
									// revealing the second row, which had to be visible for this
									// slot to be chosen.
									String mOldPicTwo = mPicTwoPath;
									if (mOldPicTwo != null && !mOldPicTwo.equals("") && !mOldPicTwo.equals(sdcardTempFile2.getAbsolutePath())) {
										FileUtils.deleteFileNoThrow(mOldPicTwo);
									}
									dao.updateTwo(MyApplication.terId + "", isTakePhoto, sdcardTempFile2.getAbsolutePath());
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (bm != null) {
								bm.recycle();
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 切图
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity to write its JPEG back into the same uri; return-data false keeps
		// the result in the file rather than in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 200);
	}

	/**
	 * 显示图片
	 */
	public void showPicture(ImageView imageView, ImageView image_btn, File sdcardTempFile) {
		try {
			// Each call replaces mLoadLacalImageTask, so onDestroy can cancel only the most recent
			// load.
			mLoadLacalImageTask = new LoadLacalImageTask(sdcardTempFile, imageView, image_btn);
			mLoadLacalImageTask.execute(new String[] {});
			// The save button is shown only while an upload is pending; it is never hidden here.
			if (isTakePhoto == 1) {
				btn_save.setVisibility(View.VISIBLE);
			}
			LogUtil.e("sdcardTempFile-name2", sdcardTempFile.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes one local file in the background, sizes the view to the screen width while keeping
	 * the aspect ratio, applies the EXIF rotation, and swaps the capture button for the image; a
	 * null decode is retried.
	 */
	private class LoadLacalImageTask extends AsyncTask<String, Void, Bitmap> {

		private BitmapFactory.Options options;
		private File loadFile;
		private ImageView iamgeViewLoad;
		private ImageView image_btn;

		public LoadLacalImageTask(File sdcardTempFile, ImageView iamgeView1, ImageView image_btn1) {
			loadFile = sdcardTempFile;
			iamgeViewLoad = iamgeView1;
			image_btn = image_btn1;
			options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving the
			// memory needed for the preview.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return compressByLength(loadFile, options);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					bitmap = result;
					// After a real decode, outWidth and outHeight hold the sampled size. For
					// example, on a 1080-pixel screen a 500x375 bitmap gives scale 0.463 and a
					// view of 1080x810. The height comes from the dimensions before rotation, and
					// CENTER_CROP fills the box afterwards.
					float bitmapWidth = options.outWidth;
					float bitmapHeight = options.outHeight;
					float scale = bitmapWidth / screenWidth * 1.0f;
					float w = screenWidth;
					float h = bitmapHeight / scale;
					iamgeViewLoad.setLayoutParams(new LayoutParams((int) w, (int) h));
					int exifRotation = CropUtil.getExifRotation(CropUtil.getFromMediaUri(getContentResolver(), Uri.fromFile(loadFile)));
					iamgeViewLoad.setScaleType(ScaleType.CENTER_CROP);
					LogUtil.e("imagew-h", w + "," + h);
					Matrix matrix = new Matrix();
					matrix.setRotate(exifRotation);
					if (bitmap != null) {
						// Applying the EXIF angle as a matrix makes sideways camera files display
						// upright.
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						iamgeViewLoad.setImageBitmap(bitmap);
						iamgeViewLoad.setVisibility(View.VISIBLE);
						image_btn.setVisibility(View.GONE);
					} else {
						iamgeViewLoad.setVisibility(View.GONE);
						image_btn.setVisibility(View.VISIBLE);
					}
				} else {
					// countLoadLocalImage is shared by every load and never reset, so all images
					// together get two retries in the activity's life; after that a failed image
					// falls back to showing its capture button.
					countLoadLocalImage++;
					if (countLoadLocalImage <= 3) {
						mLoadLacalImageTask = new LoadLacalImageTask(loadFile, iamgeViewLoad, image_btn);
						mLoadLacalImageTask.execute(new String[] {});
					} else {
						iamgeViewLoad.setVisibility(View.GONE);
						image_btn.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses inSampleSize from the file size alone: at 5 MB or more (the integer quotient must
	 * exceed 4) it is 16; from 1 MB it is 8; from 512 KB it is 4; from 256 KB it is 2; below that
	 * it is 1. A 3,000,000-byte file gives a quotient of 2, so it uses 8 and a 4000x3000 photo
	 * decodes at 500x375. It returns null for a missing or empty file and on read errors.
	 */
	private Bitmap compressByLength(File file, BitmapFactory.Options options) {
		try {
			if (file.exists() && file.length() > 0) {
				// A 10 MB decode scratch buffer is allocated on every call.
				options.inTempStorage = new byte[10 * 1024 * 1024];
				final long length = file.length();
				LogUtil.e("file.length() = ", "file.length() = " + length);
				if (length / (1024 * 1024) > 4) {
					options.inSampleSize = 16;
					LogUtil.e("file.length() = ", "opt.inSampleSize = 16;");
				} else if (length / (1024 * 1024) >= 1) {
					options.inSampleSize = 8;
					LogUtil.e("file.length() = ", "opt.inSampleSize = 8;");
				} else if (length / (512 * 1024) >= 1) {
					options.inSampleSize = 4;
					LogUtil.e("file.length() = ", "opt.inSampleSize = 4;");
				} else if (length / (256 * 1024) >= 1) {
					options.inSampleSize = 2;
					LogUtil.e("file.length() = ", "opt.inSampleSize = 2;");
				} else {
					options.inSampleSize = 1;
					LogUtil.e("file.length() = ", "opt.inSampleSize = 1;");
				}
				InputStream is = null;
				try {
					is = getContentResolver().openInputStream(Uri.fromFile(file));
					// IO errors and OutOfMemoryError are logged and fall through to the null
					// return, which LoadLacalImageTask treats as retryable.
					return BitmapFactory.decodeStream(is, null, options);
				} catch (IOException e) {
					Log.e("Error reading image: " + e.getMessage(), e.toString());
				} catch (OutOfMemoryError e) {
					Log.e("OOM reading image: " + e.getMessage(), e.toString());
				} finally {
					CropUtil.closeSilently(is);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片上传线程
	 */
	class MyAsyncTask extends AsyncTask<String, String, Object> {
		int type;

		public MyAsyncTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// HttpUtil and the dialog are created lazily and reused by every step of the chain.
			if (http == null) {
				http = new HttpUtil(getApplicationContext());
			}
			if (load == null) {
				load = new LoadingDialog(DeviceInfoPhotoActivity.this);
			}
			load.show();
		}

		@Override
		protected Object doInBackground(String... params) {
			Object op = null;
			try {
				if (type == 1) {
					Date currentTime = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateString = formatter.format(currentTime);
					JSONObject model = new JSONObject();
					model.put("CreateTime", dateString);
					// The VIN is sent trimmed and uppercased. CreateTime and UpdateTime share one
					// local timestamp.
					model.put("VIN", device_vin_content.getText().toString().toUpperCase().trim());
					model.put("UpdateTime", dateString);
					model.put("TerId", MyApplication.terId);
					JSONObject json = new JSONObject();
					json.put("account", MyApplication.userName);
					json.put("password", Md5Utils.encode(MyApplication.passWord));
					json.put("model", model);
					// The result is treated as a JSON string in onPostExecute; null is reported as
					// a network failure.
					op = http.executeVolley("post", "ter/putcar", json);
				} else if (type == 2) {
					ArrayList<FormImage> mListItem1 = new ArrayList<FormImage>();
					mListItem1.clear();
					if (sdcardTempFile1.exists() && sdcardTempFile1.length() > 0) {
						mListItem1.add(new FormImage(getBitmap1(sdcardTempFile1)));
						// The image list is handed to http through its mListItem field before the
						// file request. When the file is missing, op stays null and the step
						// reports a network failure.
						http.mListItem = mListItem1;
						LogUtil.e("image1", sdcardTempFile1.getName());
					}
					if (mListItem1.size() > 0) {
						op = http.executeVolley("file", "SetupInfo/UploadCatImg?terId=" + MyApplication.terId, null);
					}
				} else if (type == 3) {
					ArrayList<FormImage> mListItem2 = new ArrayList<FormImage>();
					mListItem2.clear();
					if (sdcardTempFile2.exists() && sdcardTempFile2.length() > 0) {
						mListItem2.add(new FormImage(getBitmap2(sdcardTempFile2)));
						http.mListItem = mListItem2;
						LogUtil.e("image1", sdcardTempFile2.getName());
					}
					if (mListItem2.size() > 0) {
						op = http.executeVolley("file", "SetupInfo/UploadCatImg2?terId=" + MyApplication.terId, null);
					}
				} else if (type == 4) {
					op = http.executeVolley("get", "SetupInfo/GetCatImg?terId=" + MyApplication.terId + "&key=YOUR_API_KEY", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return op;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (type == 1) {
					if (result == null) {
						MyToast.makeText(getResources().getString(R.string.disconnectnet));
						if (load != null) {
							load.dismiss();
						}
					} else {
						String str = (String) result;
						LogUtil.e("vin_str", str);
						// A failed VIN post is retried through countimage1, and the server's Msg
						// is shown once the attempts run out.
						com.telvovex.posonline.qianlidun.entity.OrderResult vinOk = new Gson().fromJson(str, com.telvovex.posonline.qianlidun.entity.OrderResult.class);
						// If photo one is missing, the chain stops here and the dialog is
						// dismissed on this path.
						if (vinOk.IsSuccess) {
							if (sdcardTempFile1.exists() && sdcardTempFile1.length() > 0) {
								LogUtil.e("asynctask1", "asynctask1");
								mMyAsyncTask = new MyAsyncTask(2);
								mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							} else if (load != null) {
								load.dismiss();
							}
						} else {
							countimage1++;
							if (countimage1 <= 3) {
								mMyAsyncTask = new MyAsyncTask(1);
								mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							} else {
								MyToast.makeText(vinOk.Msg);
								if (load != null) {
									load.dismiss();
								}
							}
						}
					}
				} else if (type == 2) {
					if (result == null) {
						MyToast.makeText(getResources().getString(R.string.disconnectnet));
						if (load != null) {
							load.dismiss();
						}
					} else {
						Gson gson = new Gson();
						String str = (String) result;
						com.telvovex.posonline.qianlidun.entity.OrderResult accountConfirm = gson.fromJson(str, com.telvovex.posonline.qianlidun.entity.OrderResult.class);
						if (accountConfirm.IsSuccess) {
							// Photo two is optional: without it, step 2 ends the chain. It clears
							// the pending flag, persists it, hides the save button and finishes if
							// the upload came from the back dialog.
							if (sdcardTempFile2.exists() && sdcardTempFile2.length() > 0) {
								mMyAsyncTask = new MyAsyncTask(3);
								mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							} else {
								isTakePhoto = 0;
								dao.update(MyApplication.terId + "", isTakePhoto);
								MyToast.makeText(R.string.head_upload_success_text);
								btn_save.setVisibility(View.GONE);
								if (load != null) {
									load.dismiss();
								}
								if (from_back) {
									finish();
									overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
								}
							}
						} else {
							countimage2++;
							if (countimage2 <= 3) {
								mMyAsyncTask = new MyAsyncTask(2);
								mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							} else {
								MyToast.makeText(R.string.head_upload_error_text);
								if (load != null) {
									load.dismiss();
								}
							}
						}
					}
					// Runs after every outcome of step 2, including a scheduled retry; getBitmap1
					// decodes the file again on each attempt.
					if (bitmap1 != null) {
						bitmap1.recycle();
						bitmap1 = null;
					}
				} else if (type == 3) {
					if (result == null) {
						MyToast.makeText(getResources().getString(R.string.disconnectnet));
						if (load != null) {
							load.dismiss();
						}
					} else {
						Gson gson = new Gson();
						String str = (String) result;
						com.telvovex.posonline.qianlidun.entity.OrderResult accountConfirm = gson.fromJson(str, com.telvovex.posonline.qianlidun.entity.OrderResult.class);
						// Success on the last step clears the pending state in memory and in the
						// DAO, so back and refresh no longer ask for confirmation.
						if (accountConfirm.IsSuccess) {
							MyToast.makeText(R.string.head_upload_success_text);
							isTakePhoto = 0;
							dao.update(MyApplication.terId + "", isTakePhoto);
							btn_save.setVisibility(View.GONE);
							if (load != null) {
								load.dismiss();
							}
							if (from_back) {
								finish();
								overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
							}
						} else {
							countimage3++;
							if (countimage3 <= 3) {
								mMyAsyncTask = new MyAsyncTask(3);
								mMyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
							} else {
								MyToast.makeText(R.string.head_upload_error_text);
								if (load != null) {
									load.dismiss();
								}
							}
						}
					}
					if (bitmap2 != null) {
						bitmap2.recycle();
						bitmap2 = null;
					}
				} else if (type == 4) {
					// The literal string "null" is treated the same as no response.
					if (result == null || "null".equals(result)) {
						MyToast.makeText(getResources().getString(R.string.disconnectnet));
						if (load != null) {
							load.dismiss();
						}
					} else {
						String str = (String) result;
						LogUtil.e("link_str", str);
						JSONObject json = new JSONObject(str);
						// getString throws if either key is missing; the outer catch then
						// dismisses the dialog.
						String imageUrl1 = json.getString("CarImg");
						String imageUrl2 = json.getString("CarImg2");
						int imageViewWidth = DensityUtil.dip2px(DeviceInfoPhotoActivity.this, 250);
						// A URL counts only when it is not null, not the text "null" and not
						// empty.
						imageUrl1ok = imageUrl1 == null || imageUrl1.equals("null") || imageUrl1.equals("") ? false : true;
						imageUrl2ok = imageUrl2 == null || imageUrl2.equals("null") || imageUrl2.equals("") ? false : true;
						if (imageUrl1ok || imageUrl2ok) {
							// When the server has only photo one, the local photo two is deleted.
							// The reload then finds no file and, once the shared retries are used
							// up, shows the capture button again.
							if (!imageUrl2ok) {
								sdcardTempFile2.delete();
								showPicture(imageView2, image_btn2, sdcardTempFile2);
							}
							// Any server image clears the pending flag, because the downloads
							// overwrite the local photos.
							if (isTakePhoto == 1) {
								isTakePhoto = 0;
								dao.update(MyApplication.terId + "", isTakePhoto);
								btn_save.setVisibility(View.GONE);
							}
						} else {
							Toast toast = Toast.makeText(DeviceInfoPhotoActivity.this, DeviceInfoPhotoActivity.this.getResources().getString(R.string.service_not_upload_photo_text), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						if (imageUrl1ok) {
							// Quote characters are stripped because the URL may arrive wrapped in
							// them.
							imageUrl1 = imageUrl1.replace("\"", "");
							mListener1 = new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bitmapUrl1) {
									// The downloaded bitmap is re-encoded as quality-100 JPEG and
									// overwrites photo one's file, which is then shown again.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									int optionsize = 100;
									bitmapUrl1.compress(Bitmap.CompressFormat.JPEG, optionsize, baos);
									try {
										sdcardTempFile1.delete();
										FileOutputStream iamgeStream = new FileOutputStream(sdcardTempFile1); // 将要保存图片的路径
										iamgeStream.write(baos.toByteArray());
										iamgeStream.flush();
										iamgeStream.close();
										baos.close();
										showPicture(imageView1, image_btn1, sdcardTempFile1);
										ll_image_btn2.setVisibility(View.VISIBLE);
										MyToast.makeText(getResources().getString(R.string.picture1_download_suc_text));
										// The dialog is closed here only when no second download
										// is running; otherwise the photo two callback closes it.
										// The two requests finish independently, so photo two can
										// close it before photo one is done.
										if (imageUrl1ok && !imageUrl2ok && load != null) {
											load.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
										load.dismiss();
									}
								}
							};
							mErrorListener1 = new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									LogUtil.e("setHeadImage", "setImageError");
									MyToast.makeText(getResources().getString(R.string.picture_download_fail1_text));
									if (load != null) {
										load.dismiss();
									}
								}
							};
							// Volley scales the download to fit within a square 250 dp on each
							// side.
							ImageRequest request = new ImageRequest(imageUrl1, mListener1, imageViewWidth, imageViewWidth, Config.ARGB_8888, mErrorListener1);
							http.getRequestQueue().add(request);
						}
						if (imageUrl2ok) {
							String imageUrl21 = imageUrl2.replace("\"", "");
							mListener2 = new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bitmapUrl2) {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									int optionsize = 100;
									bitmapUrl2.compress(Bitmap.CompressFormat.JPEG, optionsize, baos);
									try {
										sdcardTempFile2.delete();
										FileOutputStream iamgeStream1 = new FileOutputStream(sdcardTempFile2); // 将要保存图片的路径
										iamgeStream1.write(baos.toByteArray());
										iamgeStream1.flush();
										iamgeStream1.close();
										baos.close();
										showPicture(imageView2, image_btn2, sdcardTempFile2);
										MyToast.makeText(getResources().getString(R.string.picture2_download_suc_text));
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
							};
							mErrorListener2 = new ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									LogUtil.e("setHeadImage", "setImageError");
									MyToast.makeText(getResources().getString(R.string.picture_download_fail2_text));
									if (load != null) {
										load.dismiss();
									}
								}
							};
							ImageRequest request = new ImageRequest(imageUrl21, mListener2, imageViewWidth, imageViewWidth, Config.ARGB_8888, mErrorListener2);
							http.getRequestQueue().add(request);
						}
						// With no photo one URL, the dialog closes right away even if photo two is
						// still downloading; the photo two callback then calls dismiss again.
						if (!imageUrl1ok && load != null) {
							load.dismiss();
						}
					}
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
	 * Decodes the full-resolution file with no sampling into the bitmap1 field and returns it. On
	 * an IO error or OOM it returns whatever bitmap1 already held, which is null after any
	 * finished step 2.
	 */
	private Bitmap getBitmap1(File file) {
		Uri sourceUri = Uri.fromFile(file);
		if (sourceUri != null) {
			InputStream isbit1 = null;
			try {
				isbit1 = getContentResolver().openInputStream(sourceUri);
				bitmap1 = BitmapFactory.decodeStream(isbit1);
			} catch (IOException e) {
				Log.e("Error reading image: " + e.getMessage(), e.toString());
			} catch (OutOfMemoryError e) {
				Log.e("OOM reading image: " + e.getMessage(), e.toString());
			} finally {
				CropUtil.closeSilently(isbit1);
			}
		}
		return bitmap1;
	}

	/**
	 * Same decode as getBitmap1, for photo two and the bitmap2 field.
	 */
	private Bitmap getBitmap2(File file) {
		Uri sourceUri = Uri.fromFile(file);
		if (sourceUri != null) {
			InputStream isbit1 = null;
			try {
				isbit1 = getContentResolver().openInputStream(sourceUri);
				bitmap2 = BitmapFactory.decodeStream(isbit1);
			} catch (IOException e) {
				Log.e("Error reading image: " + e.getMessage(), e.toString());
			} catch (OutOfMemoryError e) {
				Log.e("OOM reading image: " + e.getMessage(), e.toString());
			} finally {
				CropUtil.closeSilently(isbit1);
			}
		}
		return bitmap2;
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Releases the bitmaps, cancels pending HTTP work, closes the dialog and cancels the
		// latest tasks. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no
		// further chain step is started from it.
		super.onDestroy();
		LogUtil.e("destroy", "destroy");
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bitmap1 != null) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		if (bitmap2 != null) {
			bitmap2.recycle();
			bitmap2 = null;
		}
		if (http != null) {
			http.cancleHttpRequest();
			http = null;
		}
		if (load != null) {
			load.dismiss();
		}
		if (fileUri != null) {
			fileUri = null;
		}
		if (filedirs != null) {
			filedirs = null;
		}
		if (sdcardTempFile1 != null) {
			sdcardTempFile1 = null;
		}
		if (sdcardTempFile2 != null) {
			sdcardTempFile2 = null;
		}
		if (dao != null) {
			dao = null;
		}
		if (mErrorListener1 != null) {
			mErrorListener1 = null;
		}
		if (mErrorListener2 != null) {
			mErrorListener2 = null;
		}
		if (mListener1 != null) {
			mListener1 = null;
		}
		if (mListener2 != null) {
			mListener2 = null;
		}
		if (mMyAsyncTask != null) {
			mMyAsyncTask.cancel(true);
			mMyAsyncTask = null;
		}
		if (mLoadLacalImageTask != null) {
			mLoadLacalImageTask.cancel(true);
			mLoadLacalImageTask = null;
		}
	}
}
