package com.telvovex.posonline.qianlidun.view.mainytmb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.service.GeTuiReceiveIntentService;

import java.util.ArrayList;

import cn.zalvotec.msg.data.local.olddb.PushMsgPollDao;
import cn.zalvotec.msg.data.local.olddb.PushMsgPollEntity;
import cn.zalvotec.msg.service.GeTuiPushService;

/**
 * 消息中心(推送): the pushed alarms that GeTuiReceiveIntentService stored for the logged-in user,
 * newest first, read again each time it broadcasts a new one. Showing it starts the push.
 */
public class MainPollGetMsgCenterFragment extends Fragment {

	/** 推送方式: 0 个推 */
	public static int mPushType = 0;

	private ListView mLv;
	private TextView tv_null_msg;
	private ArrayAdapter<String> mAdapter;
	private GeTuiMsgReceiver mReceiver;

	/**
	 * 启动个推服务, 由 GeTuiReceiveIntentService 接收消息
	 */
	public static void initGeTuiPushService(Context context) {
		PushManager.getInstance().initialize(context.getApplicationContext(), GeTuiPushService.class);
		PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GeTuiReceiveIntentService.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poll_get_msg_center, container, false);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.msg_center_text);
		tv_null_msg = view.findViewById(R.id.tv_null_msg);
		mLv = view.findViewById(R.id.lv_details);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		mLv.setAdapter(mAdapter);

		initGeTuiPushService(getActivity());
		mReceiver = new GeTuiMsgReceiver();
		getActivity().registerReceiver(mReceiver,
				new IntentFilter("com.telvovex.posonline.qianlidun.view.mainytmb.message.GeTuiMsgReceiver"));
		loadMsg();
		return view;
	}

	private void loadMsg() {
		mAdapter.clear();
		if (MyApplication.userId != null) {
			ArrayList<PushMsgPollEntity> list = new PushMsgPollDao(getActivity()).getAllPushMsgByUserId(MyApplication.userId);
			for (PushMsgPollEntity entity : list) {
				mAdapter.add(entity.TerName + "  " + entity.CreateTime + "\n" + entity.AlarmContent);
			}
		}
		tv_null_msg.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}

	// 个推新消息广播接收器
	public class GeTuiMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadMsg();
		}
	}
}
