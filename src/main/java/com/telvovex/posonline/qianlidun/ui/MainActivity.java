/*
 * Hosts the main screen: a tabbed pager whose first three tabs get custom icons and titles, a
 * one-time tip overlay, an unread-alarm badge on tab 1, and startup work done through CC component
 * calls (fetching the user, silent login, update check, starting the message service). onCreate
 * fetches the user first because initView and MsgReceiver both key their shared-preference counts
 * by that user's id. The badge count arrives by broadcast and is cleared whenever tab 1 is
 * selected, so the tab listener and the receiver share selectedTabPostion. Back must be pressed
 * twice within two seconds to leave, and that exit then kills the process in onDestroy.
 */
package com.telvovex.posonline.qianlidun.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.MainPagerAdapter;

public class MainActivity extends BaseActivity {
    private static final boolean DEVELOPER_MODE = false;
    /**
     * checkPermission requests both permissions together as soon as either one is missing, and the
     * message service waits on them.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private TextView mTvNewMsg;
    /**
     * Stays -1 until a tab selection event arrives; MsgReceiver reads it to skip the badge while
     * the message tab (index 1) is showing.
     */
    private int selectedTabPostion = -1;
    private MsgReceiver mMsgReceiver;
    private ImageView mIvTipsTop;
    private ImageView mIvTipsBottom;
    /**
     * Read in onCreate before initView runs; its UserId prefixes every alarm-count preference key.
     */
    private User mUser;

    /**
     * Steps the first-run tip overlay through its pages, with one count shared by clicks on both
     * tip images. Clicks 1, 2 and 3 show page two, then page three, then hide both images and
     * store tips_first_show as false; later clicks match no case and do nothing.
     */
    private View.OnClickListener tipsClick = new View.OnClickListener() {
        int count = 0;

        @Override
        public void onClick(View v) {
            switch (count) {
                case 0:
                    mIvTipsTop.setImageResource(R.mipmap.iv_tips_for_once2);
                    mIvTipsBottom.setVisibility(View.GONE);
                    break;
                case 1:
                    mIvTipsBottom.setImageResource(R.mipmap.iv_tips_for_once3);
                    mIvTipsBottom.setBackgroundColor(Color.parseColor("#50000000"));
                    mIvTipsBottom.setVisibility(View.VISIBLE);
                    mIvTipsTop.setVisibility(View.GONE);
                    break;
                case 2:
                    SPUtil.putBoolean("tips_first_show", false);
                    mIvTipsBottom.setVisibility(View.GONE);
                    mIvTipsTop.setVisibility(View.GONE);
                    break;
            }
            count++;
        }
    };

    /**
     * Handles the agent alarm count broadcast. Example: count 120, role agent, tab 0 selected: 120
     * is saved under UserId + "new_alarm_count" + "lunxun" and the badge reads " 99+ ". A count of
     * 0, or any count while tab 1 is selected, instead resets the stored count and cancels all
     * notifications.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newMsgCount = intent.getIntExtra("new_alarm_count", 0);
            if (newMsgCount > 0 && "agent".equalsIgnoreCase(mUser.Role)) {
                SPUtil.putInt(mUser.UserId + "new_alarm_count" + "lunxun", newMsgCount);
            }
            if (newMsgCount == 0 || selectedTabPostion == 1) {
                SPUtil.putInt(mUser.UserId + "new_alarm_count", 0);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            } else {
                mTvNewMsg.setVisibility(View.VISIBLE);
                mTvNewMsg.setText(" " + (newMsgCount > 99 ? "99+" : newMsgCount) + " ");
            }
        }
    }

    /**
     * Points at the most recently created instance so finishSelf can close it from elsewhere.
     */
    private static MainActivity sMainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sMainActivity = this;
        // Must run before initView, which reads mUser.UserId to restore the saved badge count.
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call().getDataItem("user_key_user");
        initView();
        addListener();
        checkPermission();
        // Registered only after initView so that mTvNewMsg is bound before any broadcast arrives;
        // onDestroy unregisters it.
        mMsgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter("action_send_agent_alarm_count");
        registerReceiver(mMsgReceiver, intentFilter);
        autoLogin();
        // Asks the update component for an automatic check, using this activity as context.
        CC.obtainBuilder("component_update").setActionName("update_check_and_update").addParam("update_key_auto_check", true).setContext(this).build().call();
        startListenLoginState();
    }

    @Override
    public void refreshLoginUser(User user) {
        // Only logs the account and login state; nothing on screen changes.
        boolean isLogin = user != null;
        LogUtil.e("userId=" + (user != null ? user.Account : null) + ", isLogin2=" + isLogin);
    }

    @Override
    public boolean isRefreshLoginUserRunOnMainThread() {
        return true;
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }



    /**
     * Logs in silently through the user component and delivers the result on the main thread. On
     * failure a dialog appears. The confirm button has no listener and only dismisses it; any
     * dismissal opens the login screen and finishes this activity. On success the main map's loop
     * is restarted.
     */
    private void autoLogin() {
        CC.obtainBuilder("component_user").setActionName("user_login_without_interface").build().callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult result) {

                if (!result.isSuccess()) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.dialog_tips)
                            .setMessage(getString(R.string.user_check_error))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    CC.obtainBuilder("component_user").setActionName("user_open_login").build().call();
                                    finish();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.playback_confirm), null)
                            .show();
                } else {
                    CC.obtainBuilder("component_dynamic_main_map").setActionName("dynamic_main_map_restart_loop").build().call();
                }

            }
        });
    }

    private void initView() {
        ViewPager vp_content = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on swipe.
        vp_content.setOffscreenPageLimit(2);
        TabLayout tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        tl_tab.setupWithViewPager(vp_content);
        mIvTipsTop = (ImageView) findViewById(R.id.iv_tips_top);
        mIvTipsBottom = (ImageView) findViewById(R.id.iv_tips_bottom);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        vp_content.setAdapter(pagerAdapter);
        // Gives each tab a custom icon-and-title view. Only tab 1 binds mTvNewMsg, which the
        // receiver, the tab listener and the badge restore below depend on. Tabs past index 2 get
        // an empty title and no icon.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab itemTab = tl_tab.getTabAt(i);
            if (itemTab == null) continue;
            itemTab.setCustomView(R.layout.item_tab_layout_custom);
            TextView itemTv = (TextView) itemTab.getCustomView().findViewById(R.id.tv_menu_item);
            ImageView iv_icon = (ImageView) itemTab.getCustomView().findViewById(R.id.iv_icon);
            String title = "";
            switch (i) {
                case 0:
                    title = getResources().getString(R.string.title_location);
                    iv_icon.setImageResource(R.drawable.selector_menu_location);
                    break;
                case 1:
                    title = getResources().getString(R.string.title_msg);
                    mTvNewMsg = (TextView) itemTab.getCustomView().findViewById(R.id.tv_new_msg);
                    iv_icon.setImageResource(R.drawable.selector_menu_msg);
                    break;
                case 2:
                    title = getResources().getString(R.string.title_mine);
                    iv_icon.setImageResource(R.drawable.selector_menu_main);
                    break;
            }
            itemTv.setText(title);
        }
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection updates selectedTabPostion. Choosing tab 1 hides the badge,
                // zeroes the stored count and clears all notifications, the same reset the
                // receiver performs.
                selectedTabPostion = tab.getPosition();
                if (tab.getPosition() == 1) {
                    mTvNewMsg.setVisibility(View.GONE);
                    SPUtil.putInt(mUser.UserId + "new_alarm_count", 0);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tips count as unseen until the third click in tipsClick stores false.
        boolean aBoolean = SPUtil.getBoolean("tips_first_show", true);
        if (aBoolean) {
            showTips();
        }
        //noinspection ConstantConditions
        int newMsgCount = SPUtil.getInt(mUser.UserId + "new_alarm_count", 0);
        // Restores the badge from the count saved for this user, capped at 99+ the same way
        // MsgReceiver caps it.
        if (newMsgCount > 0) {
            mTvNewMsg.setVisibility(View.VISIBLE);
            mTvNewMsg.setText(" " + (newMsgCount > 99 ? "99+" : newMsgCount) + " ");
        }
    }

    /**
     * Shows both tip images and routes clicks on either one to the shared tipsClick counter.
     */
    private void showTips() {
        mIvTipsTop.setImageResource(R.mipmap.iv_tips_for_once1_1);
        mIvTipsBottom.setImageResource(R.mipmap.iv_tips_for_once1_2);
        mIvTipsTop.setVisibility(View.VISIBLE);
        mIvTipsBottom.setVisibility(View.VISIBLE);
        mIvTipsBottom.setBackgroundColor(Color.parseColor("#01000000"));
        mIvTipsTop.setOnClickListener(tipsClick);
        mIvTipsBottom.setOnClickListener(tipsClick);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 进行SD卡读取权限检测
     * 若未获取权限主动申请
     */
    private void checkPermission() {
        // Starts true so that versions below 23, which skip the check, start the message service
        // right away.
        boolean hasPermission = true;
        //6.0以下版本，不用主动申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            PackageManager pm = this.getPackageManager();
            // Stops at the first missing permission and requests the whole array with request code
            // 1; starting the service then moves to onRequestPermissionsResult.
            for (String auth : permissions) {
                int granted = pm.checkPermission(auth, this.getPackageName());
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, 1);
                    hasPermission = false;
                    break;
                }
            }
        }
        if (hasPermission) {
            CC.obtainBuilder("component_msg").setActionName("msg_start_msg_service").setContext(this).build().call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Accepts any request code and checks only the first result. The service starts unless the
        // result array is empty or the first permission was denied.
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
        } else {
            CC.obtainBuilder("component_msg").setActionName("msg_start_msg_service").setContext(this).build().call();
        }
    }

    /**
     * Finishes the instance recorded in onCreate and clears the reference; does nothing when no
     * instance is recorded.
     */
    public static void finishSelf() {
        if (sMainActivity != null) {
            sMainActivity.finish();
            sMainActivity = null;
        }
    }

    /**
     * Time of the last back press that showed the quit toast; starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;
    /**
     * Set only when back really exits, so onDestroy knows to kill the process.
     */
    private boolean exit = false;

    @Override
    public void onBackPressed() {
        _exit();
    }

    /**
     * Example: a press at 10000 ms shows the toast and records 10000. A press at 11500 ms comes
     * 1500 ms later, so the activity backs out and exit is set. A press at 12500 ms would instead
     * have shown the toast again.
     */
    private void _exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastHelper.showToast(getResources().getString(R.string.toast_press_again_will_quit));
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            exit = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, matching the registration made in onCreate.
        unregisterReceiver(mMsgReceiver);
        super.onDestroy();
        // Only a double-back exit kills the process, and the flag is reset first; destruction for
        // any other reason leaves the process running.
        if (exit) {
            exit = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
