/*
 * Checks the server for a newer app version and prompts the user to update. getLastAppVersion
 * fetches the version list for this package and returns the first entry that is not a link.
 * handleResult compares that entry's digits with the installed versionName and shows a dialog
 * whose download button opens the link in a browser. A forced update makes the dialog
 * non-cancelable and routes both buttons to exitApp.
 */
package com.telvovex.posonline.qianlidun.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.entity.AppUpdateEntity;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateBiz {

	public static AppUpdateEntity getLastAppVersion(Context context, HttpUtil mHttpUtil) {
		try {
			// The package name is sent as the app code, so the server lookup is per application
			// id.
			String appCode = context.getPackageName();

			String result = mHttpUtil.executeVolley("get", "http://webapi.tracker.example:81/api/app/getlist?code=" + appCode + "&key=YOUR_API_KEY", null);
			// An empty body or the literal text "null" skips parsing, and the method returns null.
			if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
				JSONArray jsonArray = new JSONObject(result).getJSONArray("Vers");
				if (jsonArray.length() != 0) {
					AppUpdateEntity entity = new AppUpdateEntity();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject updateDetails = jsonArray.getJSONObject(i);
						// A missing IsLink field counts as false, so that entry is chosen. Only
						// the first non-link entry is returned.
						boolean isLink = updateDetails.optBoolean("IsLink");
						if (!isLink) {
							entity.setVersion(updateDetails.getString("VerNo"));
							entity.setDownloadUrl(updateDetails.getString("LinkAddr"));
							entity.setUpdateDesc(updateDetails.optString("UpdateDesc"));
							entity.setIsMustUpdate(updateDetails.optString("ForceUpdate"));
							return entity;
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// null covers a failed request, a parse error, an empty Vers array, or an array containing
		// only link entries.
		return null;
	}


	/**
	 * This returns false for null details or an up-to-date app, and true when the remote version
	 * has no nonzero digits or when the dialog is shown.
	 */
	public static boolean handleResult(final Context context, final AppUpdateEntity updateDetails) throws PackageManager.NameNotFoundException {
		if (updateDetails == null) {
			return false;
		}


		// 如果远程版本大于当前的版本吗,进行提示用户
		int updateVersion = Integer.valueOf(Pattern.compile("[^0-9]").matcher(updateDetails.getVersion()).replaceAll(""));
		final String mUpdateUrl = updateDetails.getDownloadUrl();
		// Both version strings keep only their digits, so "V2.1.5" becomes 215. A version with no
		// digits gives an empty string, and Integer.valueOf throws NumberFormatException, which
		// reaches the caller.
		if (updateVersion == 0) {
			return true;
		}

		// The remote version is stored before the comparison, so it is saved even when no dialog
		// appears.
		SPUtils.putInt(context, "web_update_version", updateVersion);

		String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		int mVersion = Integer.valueOf(Pattern.compile("[^0-9]").matcher(versionName).replaceAll(""));
		LogUtil.e("版本检测", "当前版本:" + mVersion + ",最新版本:" + updateVersion);

		// checkUpdateTime is recorded only on this up-to-date path, not when the dialog is shown.
		if (mVersion >= updateVersion) {
			SPUtils.putLong(context, "checkUpdateTime", System.currentTimeMillis());
			return false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.has_update));

		if (updateDetails.getUpdateDesc() != null && !updateDetails.getUpdateDesc().equals("null") && !updateDetails.getUpdateDesc().equals("")) {
			builder.setMessage(updateDetails.getUpdateDesc());
		}

		DialogInterface.OnClickListener cancelListener = null;
		// Only the exact string "true" forces the update. When it is not forced, the cancel
		// listener stays null and the button just dismisses the dialog.
		if (updateDetails.getIsMustUpdate() != null && updateDetails.getIsMustUpdate().equals("true")) {
			builder.setCancelable(false);
			cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitApp(context);
				}
			};
		}

		builder.setNegativeButton(context.getResources().getString(R.string.cancel), cancelListener).setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 调用系统浏览器下载apk
				Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(mUpdateUrl);
				viewWebIntent.setData(uri);
				context.startActivity(viewWebIntent);

				if (updateDetails.getIsMustUpdate() != null && updateDetails.getIsMustUpdate().equals("true")) {
					exitApp(context);
				}
			}
		}).show();
		return true;
	}


	/**
	 * Leaving is done by starting MainActivity with the exitApp extra, so how the app actually
	 * closes depends on how MainActivity handles that extra.
	 */
	private static void exitApp(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("exitApp", true);
		context.startActivity(intent);
	}


}
