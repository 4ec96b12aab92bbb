/*
 * Starts DaemonService when this receiver gets a broadcast, but only if three things hold: the
 * stored "isRunService" preference is true, at least one second has passed since the last start in
 * this process, and PhoneSystemUtil does not report "sys_emui". Any other broadcast is only
 * logged.
 */
package com.telvovex.posonline.qianlidun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvovex.posonline.qianlidun.service.DaemonService;
import com.telvovex.posonline.qianlidun.service.GeTuiReceiveIntentService;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.PhoneSystemUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so the one-second window is shared by every receiver instance in the process. It
	 * starts at zero, so the first qualifying broadcast always passes the time check.
	 */
	private static long receverTime;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.e("pushService", "action=" + action);
		boolean isRunService = SPUtils.getBoolean(context, "isRunService", false);
		// 一秒内只处理一次广播，华为系统不启动
		if (isRunService && System.currentTimeMillis() - receverTime > 1000 && !PhoneSystemUtil.getSystem().equals("sys_emui")) {
			receverTime = System.currentTimeMillis();
			LogUtil.e(GeTuiReceiveIntentService.TAG, "接收到广播，启动service");
			context.startService(new Intent(context, DaemonService.class));
		} else {
			// service就不启动
			LogUtil.e(GeTuiReceiveIntentService.TAG, "接收到广播，但不启动service");
		}
	}

}
