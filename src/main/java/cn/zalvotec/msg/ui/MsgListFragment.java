/*
 * Shows one category of alarm messages, chosen by MSG_TYPE, inside a parent MsgFragment. The list
 * always comes from the local database through MsgRepository; for agent users a broadcast of new
 * alarm counts triggers a network fetch whose results are normalised, inserted into the database
 * and followed by a database reload. The last fetched creation time is kept in SPUtil per user and
 * broadcast, so the next fetch starts just after it. Parent and own visibility are tracked
 * separately: fetching needs both, hiding marks shown alarms as read, and showing reloads.
 */
package cn.zalvotec.msg.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.widget.LoadingDialog;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.adapter.AlarmListAdapter;
import cn.zalvotec.msg.data.MsgRepository;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.utils.TimeUtil;
import cn.zalvotec.msg.viewmodel.MsgViewModel;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 记录二级界面，用于嵌入在消息模块的一级fragment中
 */
public class MsgListFragment extends Fragment implements View.OnClickListener {

    /**
     * Category values for MSG_TYPE; 102 and 103 are also the literal values passed to the parent's
     * setNewAlarmType for flow card and notice codes.
     */
    public static final int GAOJING = 101;
    public static final int LIULIANGKA = 102;
    public static final int GONGGAO = 103;

    /**
     * Must be set before onCreateView, because initView hands it to the adapter and picks the
     * empty-list text from it, and every database query filters by it; the default 0 matches none
     * of the three categories.
     */
    public int MSG_TYPE = 0;

    /**
     * Intent extra key under which the clicked Alarm is passed to MessageInfoActivity.
     */
    public static final String ALARM_KEY = "alarm_key";

    /**
     * Owned by the fragment and handed to the adapter; setRead and cleanMsg both work on this
     * list, so it must mirror the last database result.
     */
    private List<Alarm> mShowAlarmList = new ArrayList<>();

    private View mRootView;
    private ListView mLvDetails;
    private View mRlNullMsg;
    private TextView mTvMsgNull;

    private LoadingDialog loadingDialog;

    private AlarmListAdapter mAlarmListAdapter;

    private MsgViewModel mMsgViewModel;
    private MsgRepository mMsgRepository;

    private boolean mIsAgent;
    private User mUser;

    private MsgReceiver mMsgReceiver;

    private String mStartTime;
    private String mEndTime;

    private boolean mIsLoading;
    /**
     * Static, so one value is shared by every instance of this fragment; setParentVisibility on
     * any instance changes it for all.
     */
    private static boolean mIsParentVisibleToUser;
    private boolean mIsVisibleToUser;

    /**
     * Index of the parent's current tab, used to suppress the new-alarm marker for the tab already
     * shown.
     */
    private int setCurrentFragment = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_msglist, container, false);

        // Fetched synchronously through the component bus before anything else, since the
        // repository, SPUtil keys and the agent check all need the user.
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build()
                .call()
                .getDataItem("user_key_user");
        mIsAgent = "agent".equalsIgnoreCase(mUser.Role);

        // initView must run before subscribeUI, because the database observer writes into the
        // adapter and empty view it creates.
        initView();
        // Called with no ids, so the loop registers no click listener.
        addListener();
        subscribeUI();

        // The receiver is created once per fragment instance; a later onCreateView on the same
        // instance keeps the one already registered.
        if (mMsgReceiver == null) {
            mMsgReceiver = new MsgReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_send_agent_alarm_count");
            getActivity().registerReceiver(mMsgReceiver,intentFilter);
        }

        return mRootView;
    }

    private void initView() {
        mLvDetails = (ListView) mRootView.findViewById(R.id.lv_details);
        mAlarmListAdapter = new AlarmListAdapter(getContext(), MSG_TYPE);
        mLvDetails.setAdapter(mAlarmListAdapter);
        mAlarmListAdapter.setOnItemClickListener(mOnItemClickListener);

        final TextView tv_date = (TextView) mRootView.findViewById(R.id.tv_date);
        mLvDetails.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards against positions beyond the adapter data, e.g. a footer or an empty
                // list, before showing the first visible item's showTime as the date header.
                if (firstVisibleItem < mAlarmListAdapter.getData().size()) {
                    String showTime = ((Alarm) mAlarmListAdapter.getData().get(firstVisibleItem)).showTime;
                    tv_date.setText(showTime);
                }
            }
        });

        mRlNullMsg = mRootView.findViewById(R.id.rl_null_msg);
        mTvMsgNull = (TextView) mRootView.findViewById(R.id.tv_msg_null);
        // A MSG_TYPE outside the three categories leaves the layout's own text in place.
        if (MSG_TYPE == GAOJING) {
            mTvMsgNull.setText(R.string.msg_gaojing_null);
        } else if (MSG_TYPE == LIULIANGKA) {
            mTvMsgNull.setText(R.string.msg_liuliangka_null);
        } else if (MSG_TYPE == GONGGAO) {
            mTvMsgNull.setText(R.string.msg_gonggao_null);
        }
    }

    protected void addListener(@IdRes int... ids) {
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void subscribeUI() {
        // The repository is created here, so getDataFromDB does nothing until this point is
        // reached.
        mMsgRepository = new MsgRepository(getContext().getApplicationContext(), mUser);
        MsgViewModel.Factory factory = new MsgViewModel.Factory(mMsgRepository);
        mMsgViewModel = ViewModelProviders.of(this, factory).get(MsgViewModel.class);

        //是否网络连接中
        mMsgViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // Remembered so setParentVisibility can reopen or close the activity's dialog
                // later; the dialog is only touched now when the parent is visible.
                mIsLoading = isLoading;
                if (mIsParentVisibleToUser) {
                    if (mIsLoading) {
                        ((BaseActivity) getActivity()).mLoadingDialog.show();
                    } else {
                        ((BaseActivity) getActivity()).mLoadingDialog.dismiss();
                    }
                }

            }
        });

        //从网络取数据的监听
        mNetObserver = new Observer<List<Alarm>>() {
            @Override
            public void onChanged(@Nullable List<Alarm> alarmList) {
                //更新时间轴
                if (alarmList.size() > 0) {
                    for (Alarm alarm : alarmList) {
                        //处理AlarmCode，便于查找对应的消息类型
                        alarm.AlarmCode.startsWith("LLK");
                        // Codes are collapsed to a prefix: "LLK01C" becomes "LLKC", "LLK01"
                        // becomes "LLK", "GGG9" becomes "GGG"; other codes stay unchanged. The
                        // database query and the item click logic compare against these reduced
                        // values.
                        if (alarm.AlarmCode.startsWith("LLK") && alarm.AlarmCode.endsWith("C")) {
                            alarm.AlarmCode = "LLKC";
                        } else if (alarm.AlarmCode.startsWith("LLK")) {
                            alarm.AlarmCode = "LLK";
                        } else if (alarm.AlarmCode.startsWith("GGG")) {
                            alarm.AlarmCode = "GGG";
                        }

                        if ("GGG".equals(alarm.AlarmCode)) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(103);

                        } else if ("LLK".equals(alarm.AlarmCode)) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(102);

                        } else if ("LLKC".equals(alarm.AlarmCode)) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(102);

                        }
                    }

                    // Inserted after normalisation so stored alarms carry the reduced codes.
                    mMsgRepository.insertAlarms(alarmList);

                    //更新本地时间轴，格式为LONG
                    String substring = alarmList.get(0).CreateTime.replace("T", " ").substring(0, 19);
                    // The 'T' separator is replaced and the value cut to 19 characters to fit the
                    // "yyyy-MM-dd HH:mm:ss" pattern; this needs at least 19 characters in
                    // CreateTime. A parse failure stores 0, which the next fetch treats as having
                    // no record.
                    long requestTime = convertTimeToLong(substring);
                    // Stored per user; resetTimeGetNetData reads this key to set the start of the
                    // next fetch.
                    SPUtil.putLong(mUser.UserId + "refresh_start_time", requestTime);
                    LogUtil.e("发送刷新时间广播：" + substring);

                    //广播新的时间轴
                    Intent intent = new Intent("action_send_refresh_time");
                    intent.putExtra("refresh_start_time", requestTime);
                    getContext().sendBroadcast(intent);
                }

                //取到网络数据后向数据库取数据
                getDataFromDB();
            }
        };

        //从数据库取数据
        getDataFromDB();
    }

    //从数据库取数据
    private Observer<List<Alarm>> mDbObserver = new Observer<List<Alarm>>() {
        @Override
        public void onChanged(@Nullable List<Alarm> alarmList) {
            // The empty view follows the database result, not the network result.
            mRlNullMsg.setVisibility(alarmList.size() > 0 ? View.GONE : View.VISIBLE);

                // Copied into the fragment's own list rather than passing the observed list on.
                mShowAlarmList.clear();
                mShowAlarmList.addAll(alarmList);
                mAlarmListAdapter.setData(mShowAlarmList);

            if (alarmList.size() > 0) {
                for (Alarm alarm : alarmList) {
                    // Only unread alarms raise a marker on the parent's tabs.
                    if (!alarm.IsRead) {
                        if ("GGG".equals(alarm.AlarmCode)) {
                            // Index 2 is the notice tab and index 1 the flow card tab; a tab
                            // that is already current gets no new alarm marker. The -1 default
                            // means no tab was set, so every type gets marked.
                            if(setCurrentFragment != 2) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(103);
                            }
                        } else if ("LLK".equals(alarm.AlarmCode)) {
                            if(setCurrentFragment != 1) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(102);
                            }
                        } else if ("LLKC".equals(alarm.AlarmCode)) {
                            if(setCurrentFragment != 1) {
                                ((MsgFragment) getParentFragment()).setNewAlarmType(102);
                            }
                        }
                    }
                }
            }
        }
    };

    AlarmListAdapter.OnItemClickListener mOnItemClickListener = new AlarmListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Marks the alarm read only in memory; the database is updated later through setRead.
            Alarm alarm = (Alarm) mAlarmListAdapter.getData().get(position);
            alarm.IsRead = true;
            mAlarmListAdapter.notifyDataSetChanged();
            Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
            intent.putExtra(ALARM_KEY, alarm);
            getActivity().startActivity(intent);
        }

        @Override
        public void onTrafficItemClick(int position) {
            Alarm alarm = (Alarm) mAlarmListAdapter.getData().get(position);
            if (alarm != null) {
                alarm.IsRead = true;
                mAlarmListAdapter.notifyDataSetChanged();
                // Proceeds for codes not starting with "LLK" or ending in "C": after normalisation
                // "LLKC" and "GGG" open the page, while "LLK" only gets marked read.
                if (!alarm.AlarmCode.startsWith("LLK") || alarm.AlarmCode.endsWith("C")) {
                    // The dialog is created lazily and reused; the isShow check avoids showing it
                    // twice on fast repeated clicks.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    if (!loadingDialog.isShow()) {
                        loadingDialog.show();
                    }
                    //先取流量卡地址，再打开网页
                    CC.obtainBuilder("component_device")
                            .setActionName("component_web_show_liuliangka")
                            .addParam("web_key_app_name", getString(R.string.app_name))
                            .addParam("web_key_device_id", alarm.TerId)
                            .cancelOnDestroyWith(MsgListFragment.this)
                            .build()
                            .callAsyncCallbackOnMainThread(new IComponentCallback() {
                                @Override
                                public void onResult(CC cc, CCResult result) {
                                    if (result.isSuccess()) {
                                        CC.obtainBuilder("component_web")
                                                .setActionName("web_show_liuliangka")
                                                .addParam("web_key_url", result.getDataItem("web_key_url"))
                                                .build()
                                                .call();
                                    } else {
                                        ToastHelper.showToast(getString(R.string.toast_iccid_is_null));
                                    }
                                    // Dismissed on both success and failure so the dialog never
                                    // stays open after the callback.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        }
    };

    /**
     * Each call observes the query for the current MSG_TYPE with the same mDbObserver, so every
     * result lands in the same list update path.
     */
    private void getDataFromDB() {
        if (mMsgRepository != null) {
            mMsgRepository.queryAlarms(MSG_TYPE).observe(this, mDbObserver);
        }
    }

    /**
     * Assigned only in subscribeUI, so network fetches in resetTimeGetNetData depend on
     * onCreateView having run.
     */
    private Observer mNetObserver;

    public void setRead() {
        // Collects only the alarms that change, so the database update is skipped when everything
        // shown is already read.
        List<Alarm> temp = new ArrayList<>();
        for(Alarm alarm: mShowAlarmList) {
            if (!alarm.IsRead) {
                alarm.IsRead = true;
                temp.add(alarm);
            }
        }
        if (mMsgRepository != null && temp.size() > 0) {
            mMsgRepository.updateAlarmRead(temp);
        }
    }

    public void setParentVisibility(boolean isParentVisibleToUser) {
        // Set before resetTimeGetNetData, which checks it together with mIsVisibleToUser.
        mIsParentVisibleToUser = isParentVisibleToUser;

        //对代理用户，重置从网络取数据的时间轴
        if (mIsAgent) {
            resetTimeGetNetData();
        }

        //重置对话框
        if (getActivity() != null) {
            // Shows the dialog only when a request is still running and the parent is visible; in
            // every other case it is dismissed so it doesn't stay open over another screen.
            if (mIsLoading && isParentVisibleToUser) {
                ((BaseActivity) getActivity()).mLoadingDialog.show();
            } else {
                ((BaseActivity) getActivity()).mLoadingDialog.dismiss();
            }
        }

        //父界面不可见时设置已读，可见时重新取数据
        if (!isParentVisibleToUser) {
            // Null before onCreateView has created the adapter, in which case there is nothing to
            // mark.
            if (mAlarmListAdapter != null) {

                //设置已读
                setRead();
                mAlarmListAdapter.notifyDataSetChanged();
            }
        } else {
            getDataFromDB();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;
        // Stored before the superclass call so resetTimeGetNetData sees the new value when called
        // afterwards.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Null before the fragment is attached; then neither notifications nor reload are
            // touched.
            if (getContext() != null) {
                //获取NotificationManager实例
                NotificationManager mNotificationManager =
                        (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                //取消所有的通知
                mNotificationManager.cancelAll();

                //看了该界面后重新把消息取到屏幕上
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads 200 ms after becoming visible, on the looper of the thread that
                        // called setUserVisibleHint.
                        getDataFromDB();
                    }
                }, 200);
            }
        } else {
            if (mAlarmListAdapter != null) {

                //设置消息已读
                setRead();
                mAlarmListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 对代理用户，经过判断后重置从网络取数据的时间轴
     */
    public void resetTimeGetNetData() {
        // Fetches only while both this tab and its parent are visible; otherwise the stored count
        // is left for a later call, e.g. from setParentVisibility.
        if (mIsParentVisibleToUser && mIsVisibleToUser) {
            int newAlarmCount = SPUtil.getInt(mUser.UserId + "new_alarm_countlunxun",0);
            // The count is cleared before the fetch, so repeated calls don't fetch again until the
            // receiver stores a new count.
            if (newAlarmCount != 0) {
                //重置mNewAlarmCount，取消本地的通知
                SPUtil.putInt(mUser.UserId + "new_alarm_countlunxun", 0);

                if (getContext() != null) {
                    //获取NotificationManager实例
                    NotificationManager mNotificationManager =
                            (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    //取消所有的通知
                    mNotificationManager.cancelAll();
                }

                //获取用户刷新原始时间
                long lastCreateTime = SPUtil.getLong(mUser.UserId + "refresh_start_time", 0);
                //从上次时间的下一秒开始取
                lastCreateTime = lastCreateTime + 1000;
                //没有记录时从前一天开始取
                if (lastCreateTime == 1000) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, toOldDayCount);//向前回退
                    lastCreateTime = c.getTimeInMillis();
                }

                mStartTime = TimeUtil.getStringFromLong(lastCreateTime);
                long requestTime = System.currentTimeMillis();
                mEndTime = TimeUtil.getStringFromLong(requestTime);
                // Optional filter stored per account; an empty string is passed when none is
                // saved.
                String condition = SPUtil.getString("MSG_WARN_TYPE" + mUser.Account, "");

                //在收到新消息数后才取网络数据
                mMsgViewModel.getAlarm(mStartTime, mEndTime, 1, 500, condition)
                        .observe(MsgListFragment.this, mNetObserver);
            }
        }
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss格式的时间转为毫秒值，解析失败返回0
     */
    public static Long convertTimeToLong(String time) {
        // Boxed Long; parsing uses the default time zone, and any exception leaves the result at
        // 0.
        Long l = 0l;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            l = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Days added to today when no start time is stored; negative moves back in time.
     */
    private static final int toOldDayCount = -1;

    @Override
    public void onClick(View v) {

    }

    /**
     * 清空消息从父界面来，逐条清空
     */
    public void cleanMsg() {
        // Skips everything when the fragment isn't attached, since getContext and getString need
        // an attached fragment.
        if (isAdded()) {
            // The dialog opens only when there are alarms and the empty view is hidden; otherwise
            // a category-specific "nothing to clear" toast is shown instead.
            if (mShowAlarmList.size() != 0 && mRlNullMsg.getVisibility() != View.VISIBLE) {
                final AlertDialog builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog).create();
                View view = View.inflate(getContext(), R.layout.msg_dialog_delete_fence, null);
                TextView tv_time_select_title = (TextView) view.findViewById(R.id.tv_time_select_title);
                String type = "";
                if (MSG_TYPE == GAOJING) {
                    type = getString(R.string.msg_clearmessage1);
                } else if (MSG_TYPE == LIULIANGKA) {
                    type = getString(R.string.msg_clearmessage2);
                } else if (MSG_TYPE == GONGGAO) {
                    type = getString(R.string.msg_clearmessage3);
                }

                tv_time_select_title.setText(type);
                view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除数据库的数据
                        mMsgRepository.delectAll(mShowAlarmList);

                        //获取NotificationManager实例
                        NotificationManager mNotificationManager =
                                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        //取消所有的通知
                        mNotificationManager.cancelAll();

                        // The adapter gets a new empty list while mShowAlarmList keeps its entries
                        // until the next database result replaces them.
                        mAlarmListAdapter.setData(new ArrayList<Alarm>());
                        //更新界面
                        mRlNullMsg.setVisibility(View.VISIBLE);

                        builder.dismiss();
                    }
                });
                builder.setView(view);
                builder.show();
            } else {
                String type = "";
                if (MSG_TYPE == GAOJING) {
                    type = getString(R.string.msg_message_null1);
                } else if (MSG_TYPE == LIULIANGKA) {
                    type = getString(R.string.msg_message_null2);
                } else if (MSG_TYPE == GONGGAO) {
                    type = getString(R.string.msg_message_null3);
                }
                ToastHelper.showToast(type);
            }
        }
    }

    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, which is ignored.
            int newAlarmCount = intent.getIntExtra("new_alarm_count", 0);

            if (newAlarmCount > 0) {
                // Agents store the count so resetTimeGetNetData fetches from the network; other
                // users only reload the database.
                if(mIsAgent) {
                    SPUtil.putInt(mUser.UserId + "new_alarm_countlunxun", newAlarmCount);
                    resetTimeGetNetData();
                }else{
                    getDataFromDB();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes rows so read flags changed while another screen was open, e.g. by an item
        // click, are drawn on return.
        if (mAlarmListAdapter != null) {
            mAlarmListAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Expects the parent's tab index, with 1 and 2 checked in mDbObserver.
     */
    public void setCurrentFragment(int setCurrentFragment) {
        this.setCurrentFragment = setCurrentFragment;
    }

    @Override
    public void onDestroy() {
        if (mMsgReceiver != null) {
            // Unregistered here and not in onDestroyView, so the receiver registered in
            // onCreateView stays active while the view is gone; a second onCreateView keeps
            // the receiver that is already registered.
            getActivity().unregisterReceiver(mMsgReceiver);
        }

        //设置消息已读
        setRead();

        super.onDestroy();
    }
}
