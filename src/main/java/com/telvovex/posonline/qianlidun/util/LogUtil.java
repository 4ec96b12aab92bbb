/*
 * Wraps Android logging so that, outside release builds, error and debug messages go to logcat.
 * When the tag contains one of the registered substrings, the message is also appended to a
 * per-day text file under external storage. initLogToFile must register tags first; with none
 * registered, nothing reaches a file. The static file field remembers the last log file written,
 * which openFile opens in a viewer and shareMsg attaches to a share chooser. Each file write also
 * deletes the file of one earlier day.
 */
package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.telvovex.posonline.qianlidun.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class LogUtil {
	/**
	 * Assigned by writeInFile and null until a matching message has been written.
	 */
	public static File file;
	/* 需要写入文件的tag */

	public static ArrayList<String> mTags = new ArrayList<String>();
	public static ArrayList<String> deleteDates = new ArrayList<String>();
	/* 错误级别日志 */
	public static void e(String tag, Object msg) {
		// Release builds skip both logcat and file output.
		if (!MyApplication.isRelease) {
			writeInFile(tag, msg);
			Log.e(tag, String.valueOf(msg));
		}
	}

	private static void writeInFile(String tag, Object msg) {

		if (mTags.size() > 0) {
			for (int i = 0; i < mTags.size(); i++) {
				// Matching is by substring, so a registered "net" also selects the tag "network".
				// The loop does not stop at a match, so a tag containing two registered strings is
				// written once per match.
				if (tag.contains(mTags.get(i))) {

					Date date = new Date();
					// 定义格式，不显示毫秒
					SimpleDateFormat simpleFormater = new SimpleDateFormat(
							"yyyy-MM-dd");
					SimpleDateFormat Format = new SimpleDateFormat(
							"yy-MM-dd HH:mm:ss");
					// 显示时间
					String timer = Format.format(date);
					String time = simpleFormater.format(date);
					String save_path_string = Environment
							.getExternalStorageDirectory().getAbsolutePath();

					File filedirs = new File(save_path_string + "/魔环/");
					if (!filedirs.exists()) {
						filedirs.mkdirs();
					}
					String tagstr = tag.toString();
					String log;
					// Tags longer than 12 characters get one tab and shorter ones get two, to keep
					// the message column roughly aligned. For example, "gps" is followed by two
					// tabs.
					if (tagstr.length() > 12) {
						log = timer + "\ttag：" + tagstr + "\t"
								+ msg.toString() + "\r\n";
					} else {
						log = timer + "\ttag：" + tag.toString() + "\t\t"
								+ msg.toString() + "\r\n";
					}

					String phone = "手机型号: " + android.os.Build.MODEL
							+ ",系统版本: " + android.os.Build.VERSION.RELEASE;

					String applicationName = "";
					String packageName = "";
					String versionName = "";
					int versionCode = 0;
					TimeZone timeZone = null;
					try {
						packageName = MyApplication.context
								.getPackageName();

						versionName = MyApplication.context
								.getPackageManager().getPackageInfo(
										MyApplication.context
												.getPackageName(), 0).versionName;

						versionCode = MyApplication.context
								.getPackageManager().getPackageInfo(
										MyApplication.context
												.getPackageName(), 0).versionCode;

						ApplicationInfo applicationInfo = MyApplication.context
								.getPackageManager().getApplicationInfo(
										MyApplication.context
												.getPackageName(), 0);
						// getApplicationLabel returns a CharSequence, which is cast to String
						// here.
						applicationName = (String) MyApplication.context
								.getPackageManager().getApplicationLabel(
										applicationInfo);
						timeZone = TimeZone.getDefault();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String applicationMsg = "应用名称："
							+ applicationName
							+ "包名："
							+ packageName
							+ ",版本号："
							+ versionCode
							+ ",版本名："
							+ versionName;

					String applicationMsgTotal = phone + "\r\n"
							+ applicationMsg + "\r\n时间标准："
							+ timeZone.getDisplayName() + ",时区ID："
							+ timeZone.getID() + "\r\n";
					String myStr;
					try {
						// There is one file per calendar day, named from the yyyy-MM-dd string, so
						// all writes on the same day append to the same file.
						file = new File(filedirs + "/mohuanlog" + time
								+ ".txt");
						// Only a newly created file gets the device and application header, so
						// that header appears once at the top of each day's file.
						if (!file.exists()) {
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(file,
									true);
							/* 新文件先写入设备与应用信息 */
							byte b[] = applicationMsgTotal.getBytes();
							out.write(b);
							out.close();
						}
						FileInputStream fis = new FileInputStream(file);
						long size = fis.available();
						LogUtil.e("size", size);
						fis.close();

						if (size >= 20971520) {
							file = new File(filedirs + "/mohuanlog" + time
									+ ".txt");
							if (!file.exists()) {
								file.createNewFile();
								FileOutputStream out = new FileOutputStream(
										file, true);
								/* 新文件先写入设备与应用信息 */
								byte b[] = applicationMsgTotal.getBytes();
								out.write(b);
							}
						}

						myStr = log;
						FileOutputStream out = new FileOutputStream(file, true);
						byte z[] = myStr.getBytes();
						out.write(z);
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 删除30天前的日志文件
					try {
						Long lastTime;
						// time is parsed back to midnight today; subtracting 30 days and then 1 ms
						// lands on the last millisecond of the day 31 days back. Only that one
						// day's file is checked, so older files stay if no write happened on the
						// day that would match them.
						lastTime = simpleFormater.parse(time).getTime()
								- 30l
								* 24l
								* 60l
								* 60l
								* 1000l
								- 1;
						Date dat = new Date(lastTime);
						String dateString = simpleFormater.format(dat);

						File f4return = new File(filedirs + "/mohuanlog"
								+ dateString + ".txt");
						if (f4return.exists()) {
							f4return.delete();
							LogUtil.e("delete",
									"deletesuccessful" + f4return.getName());
						}
					} catch (ParseException e) {

						e.printStackTrace();
					}
				}
			}
		}
	}

	/* 调试级别日志 */
	public static void d(String tag, Object msg) {
		// Unlike e, this calls msg.toString() directly, so msg must not be null.
		if (!MyApplication.isRelease) {
			writeInFile(tag, msg);
			Log.d(tag, msg.toString());
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer. A failure to start it
	 * is only printed.
	 */
	public static void openFile(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		String type = "text/plain";
		try {
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(file), type);
			// 跳转
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param thisContext
	 *            这里传入Actvity实例一般为this
	 * @param shareTitle
	 *            title="分享到"这里填分享对话框的标题
	 * @param messageTitle
	 *            这里填主题
	 * @param message
	 *            这里填正文
	 * @param imagePath
	 *            未使用
	 */
	// 分享功能接口
	public static void shareMsg(Context thisContext, String shareTitle,
			String messageTitle, String message, String imagePath) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The log file is attached, and the MIME type set, only when it exists as a regular file;
		// otherwise only the subject and text are sent. imagePath is never read.
		if (file != null && file.exists() && file.isFile()) {

			intent.setType("text/plain");
			Uri u = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, messageTitle);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		thisContext.startActivity(Intent.createChooser(intent, shareTitle));
	}

	/**
	 * Appends tags without removing duplicates, so registering the same tag twice makes each
	 * matching message be written twice. The context argument is not used.
	 */
	public static void initLogToFile(Context context, String... tags) {

		for (int i = 0; i < tags.length; i++) {
			mTags.add(tags[i]);
		}
	}
}
