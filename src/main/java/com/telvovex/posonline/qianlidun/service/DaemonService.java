/*
 * Loops on the worker thread every three seconds, starting Daemon2Service on each pass. Once at
 * least thirty minutes have passed since the last restart, it also reinitialises the push service
 * through MainPollGetMsgCenterFragment.initGeTuiPushService. onDestroy ends the loop by clearing
 * isRun and notifying the waiting thread.
 */
package com.telvovex.posonline.qianlidun.service;

import android.app.IntentService;
import android.content.Intent;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.view.mainytmb.message.MainPollGetMsgCenterFragment;

/**
 * 守护线程
 */
public class DaemonService extends IntentService {

	private boolean isRun = true;
	/**
	 * Set when the instance is built, so the first reinitialisation comes 30 × 60 × 1000 =
	 * 1,800,000 ms after creation, not on the first pass.
	 */
	private long mLastStartTime = System.currentTimeMillis();

	public DaemonService() {
		super("DaemonService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		while (isRun) {
			try {
				// 启动另一个service
				startService(new Intent(this, Daemon2Service.class));
				// 重新启动个推Service
				if (System.currentTimeMillis() - mLastStartTime >= 30 * 60 * 1000) {
					MainPollGetMsgCenterFragment.initGeTuiPushService(MyApplication.context);
					mLastStartTime = System.currentTimeMillis();
				}
				synchronized (this) {
					wait(3000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopSelf();
		LogUtil.e(GeTuiReceiveIntentService.TAG, "DaemonService守护进程停止运行");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		synchronized (this) {
			notify();
		}
	}
}
