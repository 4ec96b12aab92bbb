package com.telvovex.posonline.qianlidun.view.mainytmb.message;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.MsgWarnAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.MsgWarn;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.entity.OrderResult;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息主界面
 *
 */
public class MainMsgCenterFragment extends Fragment {

	public TextView tv_title;
	private ListView mLv;
	private MsgWarnAdapter mAdapter;

	private static ArrayList<MsgWarn> mDatas = new ArrayList<MsgWarn>();
	private View view;
	private SwipeRefreshLayout srl_refresh;
	private TextView mTv_setting;
	private boolean mIsOpen;
	private static Button btnRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = View.inflate(getActivity(), R.layout.fragment_msg_center, null);

		initView();
		initData();
		initListen();
		initStudentCard();

		return view;
	}

	private void initView() {
		RelativeLayout rl_head = (RelativeLayout) view.findViewById(R.id.head);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height = DensityUtil.dip2px(getActivity(), 48.0F);
			rl_head.setLayoutParams(lp);
		}

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		MyApplication.tvList.add(tv_title);
		mTv_setting = (TextView) view.findViewById(R.id.tv_changesetting);
		mLv = (ListView) view.findViewById(R.id.lv);
		srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srf_refresh);
		srl_refresh.setColorSchemeResources(R.color.main_light_blue,
				R.color.refresh, R.color.main_light_blue, R.color.refresh);

		btnRefresh = new Button(getActivity());
	}

	private void initData() {

		mAdapter = new MsgWarnAdapter(getActivity(), mDatas, false);
		mLv.setAdapter(mAdapter);

		new MyAsyncTask().execute();
	}

	private void initStudentCard() {

	}

	/**
	 * 初始化中央未读消息红圈
	 */
	public void initRedCount() {
		for (int i = 0; i < mDatas.size(); i++) {
			int count = 0;
			MsgWarn warn = mDatas.get(i);
			for (int j = 0; j < MyApplication.noticeList.size(); j++) {
				NoticeType noticeType = MyApplication.noticeList.get(j);
				if (warn.getCode().equals(noticeType.getTitle())) {
					count++;
				}
			}
			if (count > 99) {
				warn.setCount("99+");
			}else {
				warn.setCount(count + "");
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	private void initListen() {
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new MyAsyncTask().execute();
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyAsyncTask().execute();
			}
		});

		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),DetailsMsgActivity.class);
				//消息类型
				intent.putExtra("name", (Serializable) mDatas.get(position));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}
		});

		mTv_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsOpen) {
					String param = getParams();
					new CSAsyncTask(param).execute();
					mTv_setting.setText(getResources().getString(R.string.change_onoff));
					mIsOpen = false;
				}else {
					mTv_setting.setText(getResources().getString(R.string.save_onoff));
					mIsOpen = true;
				}
				mAdapter = new MsgWarnAdapter(getActivity(), mDatas,mIsOpen);
				mLv.setAdapter(mAdapter);
			}
		});
	}

	/**
	 * 点击保存后返回字符串参数
	 *
	 */
	protected String getParams() {
	    StringBuilder builder = new StringBuilder();
		ArrayList<String> keys = mAdapter.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			builder.append(keys.get(i) + ",");
		}
		if (builder.length() >0) {
			return builder.toString().substring(0, builder.length()-1);
		}
		return null;
	}

	/**
	 * 触发刷新消息列表
	 *
	 */
	public static void MainInterface() {
		btnRefresh.performClick();
	}

	private class MyAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String content = null;
			if (MainMsgCenterFragment.this!=null&&MainMsgCenterFragment.this.getActivity()!=null) {
				HttpUtil http = new HttpUtil(getActivity().getApplicationContext());
				content = http.executeVolley(
						"get",
						"usersetting/getwarnsetting" + "?account="
								+ MyApplication.userName + "&key="
								+ "YOUR_API_KEY", null);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			mDatas.clear();
			srl_refresh.setRefreshing(false);
			try {
				JSONArray ja = new JSONArray(result);// item集合
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.getJSONObject(i);
					MsgWarn warn = new MsgWarn();

					warn.setId(jb.getInt("Id"));
					warn.setCode(jb.getString("Code"));
					warn.setText(jb.getString("Text"));
					warn.setIsOpen(jb.getInt("IsOpen"));
					
					mDatas.add(warn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();

			initRedCount();

		}
	}

	private class CSAsyncTask extends AsyncTask<String, String, String> {

		private String mParam;
		private Context mContext;

		public CSAsyncTask(String param) {
			mParam = param;
			mContext = getActivity().getApplicationContext();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpUtil http = new HttpUtil(mContext);
			JSONObject obj = null;
			try {
				obj = new JSONObject();
				obj.put("settingValue", mParam);
				obj.put("account", MyApplication.userName);
				obj.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return http.executeVolley("post",
					"usersetting/postwarnsetting", obj);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result==null) {
				MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
			}else {
				Gson gson = new Gson();
				OrderResult loginreturn = gson.fromJson(result, OrderResult.class);
				if (!loginreturn.IsSuccess ) {
					MyToast.makeText(mContext.getResources().getString(R.string.failed));
				}else {
					if (!TextUtils.isEmpty(mParam)&&!mParam.equals("")) {
						String[] keys = mParam.split(",");
						ArrayList<String > keyList=new ArrayList<String>();
						for (int i = 0; i < keys.length; i++) {
							keyList.add(keys[i]);
						}
						for (int i = 0; i < mDatas.size(); i++) {
							if (keyList.contains(mDatas.get(i).getCode())) {
								mDatas.get(i).setIsOpen(1);
							}else {
								mDatas.get(i).setIsOpen(0);
							}
						}
					}else {
						for (int i = 0; i < mDatas.size(); i++) {
							mDatas.get(i).setIsOpen(0);
						}
						return;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		btnRefresh = null;
	}
}
