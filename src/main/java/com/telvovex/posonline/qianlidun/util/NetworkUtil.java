/*
 * Checks network and GPS state and, when either is missing, shows a dialog that offers to open the
 * system settings. Both prompts share the static builder and dialog fields. checkGPSState calls
 * dismiss first to drop any held dialog, while checkNetworkState builds its dialog only when no
 * builder is held. dismiss clears both fields, so the next check builds a fresh dialog with the
 * context it is given.
 */
package com.telvovex.posonline.qianlidun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.telvovex.posonline.qianlidun.R;

/**
 * 检测网络等工具类
 * 
 */
public class NetworkUtil {

	public static AlertDialog alertDialog;

	private static AlertDialog.Builder dialog;

	/**
	 * 检测电话是否联网
	 * 
	 * @param context
	 * @return true 联网 false没有联网
	 */
	public  boolean checkNetwork(Context context) {
		// flag starts true, so an exception while querying connectivity reports the device as
		// connected.
		boolean flag = true;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean checkNetworkState(final Context context) {
		try {

			ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				// The dialog is built once and kept in the static fields. Later calls only re-show
				// it, until dismiss clears it.
				if (dialog == null) {
					dialog = new AlertDialog.Builder(context);
					dialog.setMessage(context.getResources().getString(
							R.string.nonet));
					dialog.setPositiveButton(context.getResources().getString(R.string.opennet),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// On API level 10 or lower, the positive button neither cancels
								// the dialog nor opens settings.
								if(Build.VERSION.SDK_INT > 10){
									dialog.cancel();
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									context.startActivity(intent);
								}
							} catch (Exception e) {
								ExceptionUtil.handleException(e);
							}
						}
					});
					dialog.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
					alertDialog = dialog.create();
				}
				// The isShowing check stops a second show() of a dialog that is already on screen.
				if(!alertDialog.isShowing()){
					alertDialog.show();
				}
				// Returns false only when there is no active network; exceptions fall through to
				// true.
				return false;
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		return true;
	}
	/**
	 * Only the GPS provider is checked, so network-based location being on still yields false.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		//使用gps定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		LogUtil.e("gps",gps+"");
		return gps;
	}

	/* 打开系统定位设置界面 */
	public static final void openGPS(final Context context) {
		// The cast requires an Activity context. Any other context throws ClassCastException,
		// which is caught and printed, and no settings screen opens.
		try {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			((Activity) context).startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void checkGPSState(final Context context) {
		try {
			//使用gps定位
			if (!isOPen(context)) {
				// Clearing first discards any builder or dialog left from an earlier check, so the
				// GPS prompt is always built with the current context.
				dismiss();
				if (dialog == null) {
					dialog = new AlertDialog.Builder(context);
					dialog.setMessage(context.getResources().getString(
							R.string.not_open_gps));
					dialog.setPositiveButton(context.getResources().getString(R.string.open_gps),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {

								dialog.cancel();
								openGPS(context);

							} catch (Exception e) {
								ExceptionUtil.handleException(e);
							}
						}
					});
					dialog.setNegativeButton(context.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
					alertDialog = dialog.create();

				}
				if(!alertDialog.isShowing()){
					alertDialog.show();
				}
			}
		}catch (Exception e){
			ExceptionUtil.handleException(e);
		}
	}

	/**
	 * Drops the builder and dismisses the shown dialog, leaving both null for the next check to
	 * rebuild.
	 */
	public static void dismiss() {
		if (dialog != null) {
			dialog = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

}
