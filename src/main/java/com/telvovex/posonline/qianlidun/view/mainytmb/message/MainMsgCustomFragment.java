package com.telvovex.posonline.qianlidun.view.mainytmb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.service.PollGetService;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.view.FragmentContentActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;
import cn.zalvotec.msg.ui.MessageSettingActivity;

/***
 自定制消息主界面
 */

public class MainMsgCustomFragment extends Fragment {
    private View view;
    private TextView tv_title;
    private Button btn_new_msg;
    private Button btn_old_msg;
    private Button btn_msg_set;

    private TextView tv_alert_count;

    private HttpUtil mHttpUtil;
    private PollGetBroadcastReceiver mPollGetBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = View.inflate(getActivity(), R.layout.activity_main_msg_custom, null);

        initView();
        initData();
        initListen();

        if (mPollGetBroadcastReceiver == null) {
            mPollGetBroadcastReceiver = new PollGetBroadcastReceiver();
            IntentFilter filter = new IntentFilter(
                    "com.telvovex.posonline.qianlidun.view.mainytmb.message.PollGetBroadcastReceiver");
            getActivity().registerReceiver(mPollGetBroadcastReceiver, filter);
        }

        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
        }

        // 启动轮询服务
        Intent intent2 = new Intent(getActivity(),PollGetService.class);
        intent2.putExtra("userName", MyApplication.userName);
        intent2.putExtra("password", MyApplication.passWord);
        intent2.putExtra("userId",MyApplication.userId);
        getActivity().startService(intent2);

        // 延迟发送免打扰设置广播
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intentMianDaRaoValue = new Intent("com.telvovex.posonline.qianlidun.service.PollGetService");
                final String keyVoice = MyApplication.userId + "value_voice";
                final String keyVibrate = MyApplication.userId + "value_vibrate";
                final boolean defaultValue;
                if (MyApplication.role != null && MyApplication.role.equals("agent")) {
                    defaultValue = false;
                    // 阻断打扰默认是关闭的
                } else {
                    defaultValue = true;
                    //阻断打扰默认开启
                }
                intentMianDaRaoValue.putExtra("UserId", MyApplication.userId);
                intentMianDaRaoValue.putExtra("from_voice_set", true);
                intentMianDaRaoValue.putExtra(keyVoice,
                        SPUtils.getBoolean(getActivity(), keyVoice, defaultValue));
                intentMianDaRaoValue.putExtra(keyVibrate,
                        SPUtils.getBoolean(getActivity(), keyVibrate, defaultValue));
                getActivity().sendBroadcast(intentMianDaRaoValue);
            }
        },888);

        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.msg_center_text);
        tv_msg_count = (TextView) view.findViewById(R.id.tv_msg_count);

        btn_new_msg = (Button) view.findViewById(R.id.btn_new_msg);
        btn_old_msg = (Button) view.findViewById(R.id.btn_old_msg);
        btn_msg_set = (Button) view.findViewById(R.id.btn_msg_set);

        MainActivity mainActivity = (MainActivity) getActivity();
        tv_alert_count = mainActivity.tv_alert_count;
    }

    private void initData() {

    }

    private void initListen() {
        btn_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FragmentContentActivity.class);
                intent.putExtra("title", "新消息");
                intent.putExtra("className", MainPollGetMsgCenterFragment.class.getName());
                startActivity(intent);

            }
        });
        btn_old_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FragmentContentActivity.class);

            }
        });
        btn_msg_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRedCircleCount() {
        int index = SPUtils.getInt(getActivity(), MyApplication.userId + "newMsgCount", 0);
        if (index > 99) {
            tv_alert_count.setText("99+");
            tv_msg_count.setText("99+");
        } else {
            tv_alert_count.setText(index + "");
            tv_msg_count.setText(index + "");
        }

        if (tv_alert_count.getText().equals("0")) {
            tv_alert_count.setVisibility(View.GONE);
            tv_msg_count.setVisibility(View.GONE);
        } else {
            tv_alert_count.setVisibility(View.VISIBLE);
            tv_msg_count.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initRedCircleCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮询服务
        PollGetService.isRun = false;

        Intent intent = new Intent(getActivity(), PollGetService.class);
        intent.putExtra("stopRun", true);
        getActivity().stopService(intent);

        if (mPollGetBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mPollGetBroadcastReceiver);
        }

        if (mHttpUtil != null) {
            mHttpUtil.cancleHttpRequest();
        }
    }

    // 消息中心未读消息数
    private TextView tv_msg_count;

    // 中央未读消息广播接收器
    public class PollGetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int newMsgCount = intent.getIntExtra("AlertCount", 0);
            SPUtils.putInt(context, MyApplication.userId + "newMsgCount", newMsgCount);
            initRedCircleCount();
        }
    }
}
