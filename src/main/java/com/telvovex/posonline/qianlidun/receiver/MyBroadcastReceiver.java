/*
 * Hands the NoticeType from the "PULLSERVICE" extra to the one listener set through
 * setOnRefreshMsgCount. With no listener set, broadcasts are dropped.
 */
package com.telvovex.posonline.qianlidun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvovex.posonline.qianlidun.entity.NoticeType;

public class MyBroadcastReceiver extends BroadcastReceiver{
	private OnRefreshMsgCount mOnRefreshMsgCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read before the listener check, so it is null when the extra is absent, and that null
		// reaches the listener unchanged.
		NoticeType pushmsg = intent.getParcelableExtra("PULLSERVICE");
		if(mOnRefreshMsgCount != null){
			mOnRefreshMsgCount.refreshMsgCount(pushmsg);
		}
	}
	public void setOnRefreshMsgCount(OnRefreshMsgCount onRefreshMsgCount){
		this.mOnRefreshMsgCount = onRefreshMsgCount;
	}
	
	public interface OnRefreshMsgCount{
		void refreshMsgCount(NoticeType pushmsg);
	}
	

}
