/*
 * Shows a device's commands in one list that switches between three tabs: on-off commands, other
 * orders, and setting parameters. A background task fetches the command list over HTTP and sorts
 * each entry into one of three temporary lists. It also brings the global home-icon list in line
 * with the fetched codes. On the main thread it then copies the results into the lists behind the
 * three adapters. The list view shows one adapter at a time: tab clicks swap it, and
 * checkSizeAndShowTextView hides empty tabs and moves to the next one. Reloads come from first
 * creation, swipe-to-refresh and the static MainInterface hook, which clicks a hidden button.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.OnoffAdapter;
import com.telvovex.posonline.qianlidun.adapter.OrderAdapter;
import com.telvovex.posonline.qianlidun.adapter.SettingAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.biz.DeviceOrderBiz;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.DeviceOrder;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainDeviceManagerFragment extends Fragment {
    private LinearLayout ll_onoff, ll_order, ll_setting;
    private RelativeLayout rl_onoff, rl_order, rl_setting;
    private ListView mLv;
    public TextView tv_title;
    private TextView tv_if_no_data;
    private SwipeRefreshLayout srl_refresh;
    /**
     * The three lists belong to the adapters built in initData. They are only cleared and refilled
     * in place in onPostExecute, so the adapters keep the same list instances and need only
     * notifyDataSetChanged.
     */
    private ArrayList<DeviceOrder> mOnOffList = new ArrayList<DeviceOrder>();
    private ArrayList<DeviceOrder> mOrderList = new ArrayList<DeviceOrder>();
    private ArrayList<DeviceOrder> mParmsList = new ArrayList<DeviceOrder>();
    private BaseAdapter mBaseAdapter;
    private OnoffAdapter onoffAdapter;
    private OrderAdapter orderAdapter;
    private SettingAdapter settingAdapter;
    /**
     * Set in onDestroyView and checked in MyTask.onPreExecute, so no loading dialog is opened for
     * a fragment whose view is gone.
     */
    private boolean isDestroy = false;
    private HttpUtil mHttpUtil;
    /**
     * Static so the static MainInterface can reach it. It is nulled in onDestroyView, so
     * MainInterface does nothing while no view exists.
     */
    private static Button btnRefresh;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_device_manager,
                null);
        /**
         * 初始化HttpUtil
         */
        mHttpUtil = new HttpUtil(MyApplication.context);
        // Order matters: initView creates the views and btnRefresh, initData then sets an adapter
        // on mLv, and initListen attaches listeners to views that must already exist.
        initView();
        initData();
        initListen();
        return view;
    }

    private void initView() {
        RelativeLayout rl_head = (RelativeLayout) view.findViewById(R.id.head);
        // Below API 19 the header height is forced to 48dp; the cast assumes the header's parent
        // is a LinearLayout.
        if (Build.VERSION.SDK_INT < 19) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head
                    .getLayoutParams();
            lp.height = DensityUtil.dip2px(getActivity(), 48);
            rl_head.setLayoutParams(lp);
        }

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Registers this title in the shared MyApplication.tvList so the delayed pass below writes
        // the device name into it along with every other registered title.
        MyApplication.tvList.add(tv_title);
        // After a 10 ms delay every registered TextView is rewritten. Views with id tv_device_name
        // get the current_device_text string as a prefix, all others get terName alone. The "" +
        // turns terName into text whatever its type.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < MyApplication.tvList.size(); i++) {
                    if (MyApplication.tvList.get(i).getId() != R.id.tv_device_name) {
                        MyApplication.tvList.get(i).setText("" + MyApplication.terName);
                    } else {
                        MyApplication.tvList.get(i).setText(
                                getResources().getString(
                                        R.string.current_device_text)
                                        + MyApplication.terName);
                    }
                }
                LogUtil.e("title-manager", MyApplication.terName);

            }
        }, 10);
        tv_if_no_data = (TextView) view.findViewById(R.id.tv_if_no_data);
        ll_onoff = (LinearLayout) view.findViewById(R.id.ll_onoff);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        rl_onoff = (RelativeLayout) view.findViewById(R.id.rl_onoff);
        rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        mLv = (ListView) view.findViewById(R.id.lv);
        // The header is added before any adapter is set, which older ListView versions require.
        View v = View.inflate(getActivity(), R.layout.listview_head, null);
        mLv.addHeaderView(v);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srf_refresh);
        srl_refresh.setColorSchemeResources(R.color.main_light_blue,
                R.color.refresh, R.color.main_light_blue, R.color.refresh);
        // The button is never added to the layout; it exists only as a click target so
        // MainInterface can start a reload.
        btnRefresh = new Button(getActivity());

    }

    private void initData() {
        // All three adapters share one HttpUtil and wrap the field lists, so later refills show up
        // in whichever adapter is on screen.
        onoffAdapter = new OnoffAdapter(getActivity(), mOnOffList, mHttpUtil);
        orderAdapter = new OrderAdapter(getActivity(), mOrderList, mHttpUtil);
        settingAdapter = new SettingAdapter(getActivity(), mParmsList,
                mHttpUtil);
        mLv.setAdapter(onoffAdapter);
        mBaseAdapter = onoffAdapter;
        // First load; the on-off tab is shown until the results arrive.
        new MyTask().execute();
    }

    @Override
    public void onDestroyView() {
        btnRefresh = null;
        isDestroy = true;
        super.onDestroyView();
    }

    /**
     * Each tab is checked in turn. If its adapter is empty and the tab is visible, the tab is
     * hidden and the next tab is clicked (on-off, then order, then setting). A tab is shown again
     * once its adapter has rows. Example: on-off empty, order with 3 rows: rl_onoff goes GONE and
     * ll_order is clicked, which re-enters this method; that nested call finds rl_onoff already
     * GONE, so it does not click again. The settings tab has no next tab, so if all are empty the
     * list stays on the settings adapter with no rows.
     */
    private void checkSizeAndShowTextView() {
        if (onoffAdapter.getCount() < 1) {
            if (rl_onoff.getVisibility() == View.VISIBLE) {
                rl_onoff.setVisibility(View.GONE);
                ll_order.performClick();
            }
        } else {
            rl_onoff.setVisibility(View.VISIBLE);
        }
        if (orderAdapter.getCount() < 1) {
            if (rl_order.getVisibility() == View.VISIBLE) {
                rl_order.setVisibility(View.GONE);
                ll_setting.performClick();
            }
        } else {
            rl_order.setVisibility(View.VISIBLE);
        }
        if (settingAdapter.getCount() < 1) {
            if (rl_setting.getVisibility() == View.VISIBLE) {
                rl_setting.setVisibility(View.GONE);
            }
        } else {
            rl_setting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point for other code to request a reload; it has effect only while this
     * fragment's view exists.
     */
    public static void MainInterface() {
        if (btnRefresh != null) {
            btnRefresh.performClick();
        }
    }

    private void initListen() {
        // Each trigger builds a new MyTask because an AsyncTask instance can only be executed
        // once.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new MyTask().execute();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyTask().execute();
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case shows the matching adapter, reruns the empty-tab checks and highlights
                // only the chosen tab.
                switch (v.getId()) {
                    case R.id.ll_onoff:
                        mLv.setAdapter(onoffAdapter);
                        checkSizeAndShowTextView();
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_on);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_off);

                        break;
                    case R.id.ll_order:
                        mLv.setAdapter(orderAdapter);
                        checkSizeAndShowTextView();
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_on);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_off);

                        break;
                    case R.id.ll_setting:
                        mLv.setAdapter(settingAdapter);
                        checkSizeAndShowTextView();
                        ll_onoff.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_order.setBackgroundResource(R.drawable.shape_switch_off);
                        ll_setting.setBackgroundResource(R.drawable.shape_switch_on);

                        break;
                    default:
                        break;
                }
            }
        };
        ll_onoff.setOnClickListener(listener);
        ll_order.setOnClickListener(listener);
        ll_setting.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests of the shared HttpUtil when the fragment is destroyed.
        if (mHttpUtil != null) {
            mHttpUtil.cancleHttpRequest();
        }
    }

    /**
     * The temp lists are filled on the background thread and copied into the adapter lists only in
     * onPostExecute on the UI thread, so adapters never see lists while they are being filled.
     */
    private class MyTask extends AsyncTask<String, String, String> {
        private ArrayList<DeviceOrder> mTempOnOffList = new ArrayList<DeviceOrder>();
        private ArrayList<DeviceOrder> mTempParmsList = new ArrayList<DeviceOrder>();
        private ArrayList<DeviceOrder> mTempOrderList = new ArrayList<DeviceOrder>();
        private LoadingDialog mDialog;

        @Override
        protected void onPreExecute() {
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(getActivity());
            if (!isDestroy) {
                if (mDialog == null) {
                    mDialog = new LoadingDialog(getActivity());
                }
                mDialog.show();
                // HttpUtil is rebuilt if it is missing, since doInBackground calls it without a
                // null check.
                if (mHttpUtil == null) {
                    mHttpUtil = new HttpUtil(MyApplication.context);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The query carries the global terId and userName, and the password passed through
                // Md5Utils.encode.
                String url = "order/getlist?terid=" + MyApplication.terId
                        + "&account=" + MyApplication.userName + "&password="
                        + Md5Utils.encode(MyApplication.passWord);
                // Runs synchronously on the worker thread. Any network error, JSON parse error or
                // missing key jumps to the catch and ends the task with a null result.
                String result = mHttpUtil.executeVolley("get", url, null);
                JSONArray jarr = new JSONArray(result);
                // Holds every parsed order whatever its tab; it is used only for pruning home
                // icons after the loop.
                List<DeviceOrder> orderList = new ArrayList<DeviceOrder>();
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    DeviceOrder order = new DeviceOrder();
                    order.DefaultValue = obj.getString("DefaultValue");
                    order.HelpText = obj.getString("HelpText");
                    order.Description = obj.getString("Description");
                    order.OptionLabels = obj.getString("OptionLabels");
                    order.OrderCode = obj.getString("OrderCode");
                    order.OrderValue = obj.getString("OrderValue");
                    orderList.add(order);
					/*
					 * 开关量：radio 类型且 OptionValues 只有两个值
					 */
                    String controlType = obj.getString("ControlType");
                    String orderType = obj.getString("OrderType");
                    String optionValues = obj.getString("OptionValues");// 逗号分隔
                    String[] options = optionValues.split(",");
                    // An order goes to on-off if ControlType is radio, OptionValues has exactly
                    // two comma-separated parts and its code is not 1072. Otherwise it goes to
                    // settings if OrderType is "0" or its code is 1072, and to orders in all other
                    // cases. Example: radio with "0,1" goes to on-off; radio with "0,1,2" and
                    // OrderType "0" goes to settings.
                    if (controlType.equals("radio") && options.length == 2
                            && !DeviceOrderBiz.paserOrderCodeToInt(
                            order.OrderCode).equals(
                            "1072")) {
                        mTempOnOffList.add(order);
                        ArrayList<HomeIcon> homeList = MyApplication
                                .getHomeList();
                        // For an on-off order whose OrderCode matches an existing home icon, a new
                        // type-100 HomeIcon holding the fresh order goes to addHomeList(hi, true),
                        // and the search stops at the first match. Exceptions per icon, such as an
                        // icon with no order, are swallowed, so those icons are skipped.
                        for (int j = 0; j < homeList.size(); j++) {
                            HomeIcon homeIcon = homeList.get(j);
                            try {
                                if (order.OrderCode.equals(homeIcon.getOrder().OrderCode)) {
                                    HomeIcon hi = new HomeIcon();
                                    hi.setTypeID(100);
                                    hi.setOrder(order);
                                    MyApplication.addHomeList(hi, true);
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else if (orderType.equals("0")
                            || DeviceOrderBiz.paserOrderCodeToInt(
                            order.OrderCode).equals(
                            "1072")) {
                        mTempParmsList.add(order);
                    } else {
                        mTempOrderList.add(order);
                    }
                }
                // Pruning runs only when the server returned at least one order, so an empty reply
                // leaves the home icons as they are.
                if (orderList.size() > 0) {
                    for (int i = 0; i < MyApplication.getHomeList().size(); i++) {
                        HomeIcon homeIcon = MyApplication.getHomeList()
                                .get(i);
                        // isExist starts true, so icons with no order are kept. Any other icon
                        // stays only if some fetched order has the same OrderCode.
                        boolean isExist = true;
                        if (homeIcon.getOrder() != null) {
                            for (int j = 0; j < orderList.size(); j++) {
                                isExist = false;
                                DeviceOrder deviceOrder = orderList.get(j);
                                if (deviceOrder.OrderCode.equals(homeIcon
                                        .getOrder().OrderCode)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                MyApplication.getHomeList().remove(i);
                                // Steps back after the removal so the icon that shifted into slot
                                // i is checked next.
                                i--;
                            }
                        }
                    }
                    // Tells receivers of wkel_addHomeIcon that the home icon list may have
                    // changed.
                    Intent intent = new Intent("wkel_addHomeIcon");
                    getActivity().sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result tells onPostExecute that the load failed.
                return null;
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The lists are replaced even after a failure, so the tabs then show whatever was
                // sorted before the exception, possibly nothing.
                mOnOffList.clear();
                mParmsList.clear();
                mOrderList.clear();
                mOnOffList.addAll(mTempOnOffList);
                mParmsList.addAll(mTempParmsList);
                mOrderList.addAll(mTempOrderList);
                onoffAdapter.notifyDataSetChanged();
                orderAdapter.notifyDataSetChanged();
                settingAdapter.notifyDataSetChanged();
                checkSizeAndShowTextView();
                if (result == null) {
                    // The disconnect toast appears only when terId is not 0.
                    if (MyApplication.terId != 0) {
                        MyToast.makeText(getResources().getString(R.string.disconnectnet));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog and the refresh spinner are stopped outside the try, so they end even if
            // updating the lists throws.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (srl_refresh != null) {
                srl_refresh.setRefreshing(false);
            }
        }

    }

    /**
     * Only the on-off adapter is notified; the order and settings adapters are left untouched.
     */
    public void refreshListView() {
        if (onoffAdapter != null) {
            onoffAdapter.notifyDataSetChanged();
        }

    }
}
