/*
 * Shows the selected tracking device on a map with an info window, a one-key fence circle and
 * buttons that open other screens (trail replay, real-time tracking, navigation, fences, device
 * list). All map drawing and camera work is delegated to the MapMethodInterface from
 * MapMethodFactory. Network calls run in MyAsyncTask: an int type picks the request,
 * doInBackground fetches, and onPostExecute updates the UI only when the map reports a location.
 * The fields mDevice, isDrawFenceCircle, listForOneKeyFence and oneKeyFenceMeter carry state
 * between clicks, tasks and positionAndShowWindow. Static view fields let the static MainInterface
 * trigger these actions from elsewhere until onDestroy clears them.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.biz.BaiduMapBiz;
import com.telvovex.posonline.qianlidun.biz.DeviceListBiz;
import cn.zalvotec.base.widget.LoadingDialog;
import cn.zalvotec.map.ui.TrailReplayActivity;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.TerFence;
import com.telvovex.posonline.qianlidun.factory.MapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation.MoreDeviceLocationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainLocationServerFragment extends Fragment {

    /**
     * Assigned in onCreateView before any view setup, and every lifecycle callback below forwards
     * to it, so it must exist before initView and initListen run.
     */
    public MapMethodInterface mMapMethod;
    private View rootView;

    /**
     * Static so the static MainInterface can performClick it; onDestroy sets it back to null.
     */
    public static RelativeLayout mRl_car_choose;//车辆定位
    private RelativeLayout rl_map_type;//地图切换
    private CheckBox cb_map_type;
    public static RelativeLayout rl_yijianweilan;//一键围栏
    public static LinearLayout mRl_guiji_huifang;//轨迹回放


    public TextView tv_title;
    private TextView esiv_one_key_fence_icontext;
    private TextView esiv_one_key_fence_text;
    private RelativeLayout rlLukuang;
    private RelativeLayout rlQuanjing;
    private RelativeLayout zoomIn;
    private RelativeLayout zoomOut;
    private CheckBox cbLukuang;
    private CheckBox cbQuanjing;
    public RelativeLayout rlMyLocation;
    private View windowInfoView;

    private RelativeLayout rl_baidumap_type_background;
    public LinearLayout rl_dianziweilan;
    public LinearLayout rl_xingzeng_weilan;
    private boolean isHidden;//隐藏
    //更多功能
    private RelativeLayout rl_more_gongneng;//更多功能
    private LinearLayout ll_more_gongneng_content;//更多功能中的内容
    /**
     * Created in code in initView and not added to the layout here; it serves only as a click
     * target whose listener starts a SEARCH_ONE_KEY_FENCE task, which MainInterface(4) uses.
     */
    public static Button serachOneKeyFence;//查找一键围栏
    private HttpUtil mHttpUtil;
    private BaiduMapBiz mBaiduMapBiz = new BaiduMapBiz();
    /**
     * Written by the SEARCH task on the background thread and replaced on a successful create; the
     * DELETE task sends this list to the server.
     */
    public List<TerFence> listForOneKeyFence;
    /**
     * Radius used when drawing and framing the fence; taken from the first searched fence, or
     * fixed at 300 after a create, and cast to int at each use.
     */
    public float oneKeyFenceMeter;//一键围栏的半径
    public int oneKeyFenceId;//一键围栏的ID
    /**
     * Becomes true only through drawCircle and false after an empty search or a successful delete;
     * it decides whether the fence button deletes or creates, and which drawing branch
     * positionAndShowWindow takes.
     */
    private boolean isDrawFenceCircle = false;//判断一键围栏是否有围栏
    /**
     * Stamped at the end of positionAndShowWindow when device positioning was requested; the
     * real-time tracking click is ignored for 210 ms after it.
     */
    private long mResumeTime;
    /**
     * Turned false when onResume starts a device positioning and true again after every
     * positionAndShowWindow call, so real-time tracking can't open from a stale window.
     */
    private boolean isRealTimeClickEnble = false;//实时跟车是否可点击
    /**
     * Replaced on the background thread by each DEVICE_POSTION_AND_SHOW_WINDOW task; it is null
     * until a fetch succeeds and is passed to the other screens as an extra.
     */
    private Device mDevice;
    /**
     * When true on show or resume, the fragment starts a device positioning and then clears it;
     * hiding the fragment also clears it.
     */
    public static boolean isPositionDevice = false;//是否需要定位设备
    /**
     * When true, the navigation click calls startAppNavigation with mNavigationType instead of
     * opening NavigationActivity; that click always resets it to false.
     */
    public boolean isClickFromCarOrBusNav = false;//是否需要直接跳转到汽车或公交导航
    public int mNavigationType = 0;//导航类型
    public LoadingDialog loadingDialog;
    private TextView tv_title_info;//信息框title
    /**
     * Task type codes given to MyAsyncTask; each value is distinct and selects one branch in
     * doInBackground and onPostExecute.
     */
    public final static int DEVICE_POSTION_AND_SHOW_WINDOW = 1;//跟随汽车
    public final static int CREATE_ONE_KEY_FENCE = 3;//设置一键围栏
    private final static int SEARCH_ONE_KEY_FENCE = 2;//搜索一键围栏
    private final static int DELETE_ONE_KEY_FENCE = 4;//删除一键围栏
    private final static int SEARCH_DEVICE_LIST = 5;//搜索设备列表
    private RelativeLayout rl_more_device;//设备列表
    private RelativeLayout rl_map_now;//实时位置

    public static LinearLayout rl_zhuiche_daohang;

    private long mPositionTime;

    private long currentTime;

    /**
     * Eight heading arrows; positionAndShowWindow picks one by 45-degree sector, with index 0 for
     * the sector around 0 degrees.
     */
    int[] icon = {R.drawable.direction_1, R.drawable.direction_2, R.drawable.direction_3,
            R.drawable.direction_4, R.drawable.direction_5, R.drawable.direction_6,
            R.drawable.direction_7, R.drawable.direction_8};

    /**
     * Chooses the branch in positionAndShowWindow: true frames the device (and its fence), false
     * frames the phone's own location.
     */
    public boolean isCarLoc = true;//判断是否是汽车定位
    /**
     * Divided by 40 in doInBackground, giving the 50 ms pause after each position fetch.
     */
    private int minHandleTime = 2000;
    /**
     * Passed to the camera calls; the location buttons and onStop set it to true so the next
     * window update recenters the map.
     */
    public boolean isMoveCamera = true;//是否平移至中心位置
    /**
     * Makes the first onHiddenChanged(false) run one extra fence search, then stays false.
     */
    private boolean firstSerachFence = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map implementation must be created and initialised first, because initView and
        // initListen call into it.
        mMapMethod = MapMethodFactory.getInstance();
        mMapMethod.initMap(getActivity());
        rootView = inflater.inflate(R.layout.fragment_location_server, container, false);
        // One HttpUtil, built on the application context, is shared by every task and cancelled in
        // onDestroy.
        mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
        initView();
        initListen();
        mMapMethod.startPosition();
        // Fetches the device position at once; its onPostExecute builds the info window.
        new MyAsyncTask(DEVICE_POSTION_AND_SHOW_WINDOW).execute();
        // The device-count check runs only while this preference is true (default true); handling
        // the SEARCH_DEVICE_LIST result sets it false, so later creations reuse the cached count.
        if(SPUtils.getBoolean(getActivity(), "isFirstCheckMoreDevice", true)){
            new MyAsyncTask(SEARCH_DEVICE_LIST).execute();
        }
        return rootView;
    }

    /**
     * Created with the fragment and bound to the looper of the thread that builds it; used for the
     * delayed title and info-window updates.
     */
    private Handler mHandler = new Handler();

    /**
     * 设置控件Id等
     */
    private void initView() {
        // Lets the map implementation set up its own views inside the rl_parent container.
        mMapMethod.initView(this, rootView.findViewById(R.id.rl_parent));
        RelativeLayout rl_head = (RelativeLayout) rootView.findViewById(R.id.head);
        // Below KitKat the header is forced to 48dp, converted to pixels by DensityUtil.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
            lp.height = DensityUtil.dip2px(getActivity(), 48);
            rl_head.setLayoutParams(lp);
        }
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        // Registered in the shared MyApplication.tvList so the refresh loops below and in
        // onPostExecute rewrite this title along with the others.
        MyApplication.tvList.add(tv_title);
        // After 10 ms every registered title gets terName; the one with id tv_device_name gets the
        // current-device prefix, and only when isAdded(), because getResources needs an attached
        // fragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < MyApplication.tvList.size(); i++) {
                    if (MyApplication.tvList.get(i).getId() != R.id.tv_device_name) {
                        MyApplication.tvList.get(i).setText("" + MyApplication.terName);
                    } else {
                        if(isAdded()){
                            MyApplication.tvList.get(i).setText(getResources().getString(R.string.current_device_text) + MyApplication.terName);
                        }
                    }
                }
                LogUtil.e("title-location", MyApplication.terName);
            }
        }, 10);

        zoomIn = (RelativeLayout) rootView.findViewById(R.id.rl_zoomin);
        zoomOut = (RelativeLayout) rootView.findViewById(R.id.rl_zoomout);

        rl_yijianweilan = (RelativeLayout) rootView.findViewById(R.id.rl_yijianweilan);
        mRl_guiji_huifang = (LinearLayout) rootView.findViewById(R.id.rl_guiji_huifang);

        mRl_car_choose = (RelativeLayout) rootView.findViewById(R.id.rl_car_choose);
        rlLukuang = (RelativeLayout) rootView.findViewById(R.id.rl_lukuang);
        rl_dianziweilan = (LinearLayout) rootView.findViewById(R.id.rl_dianziweilan);
        cbLukuang = (CheckBox) rootView.findViewById(R.id.cb_lukuang);
        rlMyLocation = (RelativeLayout) rootView.findViewById(R.id.rl_my_location_click);

        //类型
        rl_map_type = (RelativeLayout) rootView.findViewById(R.id.rl_map_type);
        cb_map_type = (CheckBox) rootView.findViewById(R.id.cb_map_type);

        //实时跟车
        rl_map_now = (RelativeLayout) rootView.findViewById(R.id.rl_map_now);


        rl_more_device = (RelativeLayout) rootView.findViewById(R.id.rl_more_device);
        // Sets the device-list button from the cached per-user count before any network result
        // arrives.
        initMoreDeviceVisibilityable();

        rl_zhuiche_daohang = (LinearLayout) rootView.findViewById(R.id.rl_zhuiche_daohang);


        //更多功能
        rl_more_gongneng = (RelativeLayout) rootView.findViewById(R.id.rl_more_gongneng);
        ll_more_gongneng_content = (LinearLayout) rootView.findViewById(R.id.ll_more_gongneng_content);

        //参数初始化
        serachOneKeyFence = new Button(getActivity());
        //一键围栏
        esiv_one_key_fence_text = (TextView) rootView.findViewById(R.id.esiv_one_key_fence_text);
        esiv_one_key_fence_icontext = (TextView) rootView.findViewById(R.id.esiv_one_key_fence_icontext);

        rl_xingzeng_weilan = (LinearLayout) rootView.findViewById(R.id.rl_xingzeng_weilan);
    }


    private void initMoreDeviceVisibilityable() {
        // The key is the user id followed by "more_than_one", so each account keeps its own flag;
        // it defaults to false, which hides the button.
        boolean moreThanOne = SPUtils.getBoolean(getActivity(), MyApplication.userId+"more_than_one", false);
        if(moreThanOne) {
            rl_more_device.setVisibility(View.VISIBLE);
        } else {
            rl_more_device.setVisibility(View.GONE);
        }
    }

    private void initListen() {
        // The map implementation attaches its own listeners before the ones below.
        mMapMethod.initListen(this, rootView);

        // Both zoom buttons go through the single zoomOut(boolean) call: the zoom-in view passes
        // false and the zoom-out view passes true.
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMapMethod.zoomOut(false);
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMapMethod.zoomOut(true);
            }
        });

        // Sets the flags positionAndShowWindow reads: isCarLoc false selects the my-location
        // branch and isMoveCamera true recenters; then locating restarts.
        rlMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTime = System.currentTimeMillis();
                isCarLoc = false;
                isMoveCamera = true;
                mMapMethod.setShowWindow(true);
                mMapMethod.startPosition();
            }
        });
        // Same as the my-location button but with isCarLoc true, so the device branch is used;
        // MainInterface(3) and onHiddenChanged also click this view.
        mRl_car_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    currentTime = System.currentTimeMillis();
                    isCarLoc = true;
                    isMoveCamera = true;
                    mMapMethod.setShowWindow(true);
                    mMapMethod.startPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With a fence drawn, the click asks for confirmation and deletes it; without one, it
        // creates a fence only when the map has a location, otherwise it shows the locating toast.
        rl_yijianweilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawFenceCircle) {
                    new AlertDialog.Builder(getActivity()).setMessage(R.string.Confirm_delete_one_key_weilan).
                            setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new MyAsyncTask(DELETE_ONE_KEY_FENCE).execute();
                                    currentTime = System.currentTimeMillis();
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {// 点击一键围栏，调用后台接口设置一键围栏
                    if (!mMapMethod.locationIsNull()) {
                        new MyAsyncTask(CREATE_ONE_KEY_FENCE).execute();
                        currentTime = System.currentTimeMillis();
                    } else {
                        MyToast.makeText(getResources().getString(R.string.inlocation));
                    }
                }
            }
        });
        mRl_guiji_huifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_more_gongneng_content.setVisibility(View.GONE);
                if (!mMapMethod.locationIsNull()) {
                    Intent intent = new Intent(getActivity(), TrailReplayActivity.class);
                    // The trail screen title falls back to imeiNumber when terName is null or
                    // empty.
                    if (MyApplication.terName != null && !MyApplication.terName.equals("")) {
                        intent.putExtra("TerName", MyApplication.terName);
                    } else {
                        intent.putExtra("TerName", MyApplication.imeiNumber);
                    }
                    if(!mMapMethod.locationIsNull()){
                        // mDevice is passed as it stands and may be null if no position fetch has
                        // succeeded yet.
                        intent.putExtra("mDevice", mDevice);
                    }
                    intent.putExtra("terId",MyApplication.terId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                }
            }
        });
        // The row only flips the checkbox, so both the row and the checkbox reach the traffic
        // layer through the one listener below.
        rlLukuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbLukuang.setChecked(!cbLukuang.isChecked());
            }
        });
        cbLukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMapMethod.luKuang(cbLukuang.isChecked());
            }
        });

        //地图类型
        rl_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cb_map_type.setChecked(!cb_map_type.isChecked());
            }
        });
        cb_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMapMethod.mapTypeChange(isChecked);
            }
        });


        //实时跟车
        rl_map_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens real-time tracking only when the device has nonzero coordinates, the info
                // window's title matches terName (so the window shows the current device), and a
                // window update has finished since the last device positioning.
                if (mDevice != null && mDevice.getLat() != 0 && mDevice.getLon() != 0 && tv_title_info != null && tv_title_info.getText().equals(MyApplication.terName) && isRealTimeClickEnble) {
                    //小于210毫秒点击不进入实时跟车
                    if (System.currentTimeMillis() - mResumeTime > 210) {
                        Intent intent = new Intent(getActivity(), RealtimeTrajectoryActivity.class);
                        intent.putExtra("mDevice", mDevice);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                    }
                }
            }
        });
        //追车导航
        rl_zhuiche_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_more_gongneng_content.setVisibility(View.GONE);
                // Navigation needs nonzero device coordinates; otherwise the click does nothing
                // apart from hiding the panel and resetting the flag.
                if (mDevice != null && mDevice.getLat() != 0 && mDevice.getLon() != 0 ) {
                    if (!isClickFromCarOrBusNav) {
                        Intent intent = new Intent(getActivity(),NavigationActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                    }else{
                        mMapMethod.startAppNavigation(mNavigationType);
                    }
                }
                isClickFromCarOrBusNav = false;
            }

        });
        //电子围栏
        rl_dianziweilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int terId = MyApplication.terId;
                ll_more_gongneng_content.setVisibility(View.GONE);
                // Requires an IMEI longer than 10 characters and a nonzero terId; the result of
                // request code 1234 goes to the hosting activity, because it starts the screen.
                if (MyApplication.imeiNumber!=null && MyApplication.imeiNumber.length() > 10 && terId != 0) {
                    Intent intent = new Intent(getActivity(), ElectronicFenceActivity.class);
                    intent.putExtra("mDevice", mDevice);
                    getActivity().startActivityForResult(intent, 1234);
                    getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
                } else {
                    MyToast.makeText("please select device");
                }
            }
        });

        //查找一键围栏
        serachOneKeyFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
            }
        });
        //更多功能
        rl_more_gongneng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the more-functions panel; the trail, navigation and fence buttons hide
                // it again when used.
                if (ll_more_gongneng_content.getVisibility() == View.VISIBLE) {
                    ll_more_gongneng_content.setVisibility(View.GONE);
                } else {
                    ll_more_gongneng_content.setVisibility(View.VISIBLE);
                }
            }
        });
        //新增围栏
        rl_xingzeng_weilan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_1 = new Intent(getActivity(), AddFencedActivity.class);
                intent_1.putExtra("mDevice", mDevice);
                startActivity(intent_1);
                getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
            }
        });
        rl_more_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_1 = new Intent(getActivity(), MoreDeviceLocationActivity.class);
                startActivity(intent_1);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // On showing, the title is refreshed, the first show runs a fence search, and a pending
        // device positioning is started through a click on the car button.
        if (!hidden) {
            if (tv_title != null) {
                tv_title.setText(MyApplication.terName);
            }
            LogUtil.e("mainOnResume hidden", String.valueOf(hidden));
            if(firstSerachFence){
                firstSerachFence = false;
                new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
            }

            if (isPositionDevice && mRl_car_choose != null) {
                LogUtil.e("mainOnResume hidden", "jkjkk");
                mRl_car_choose.performClick();
                isPositionDevice = false;
            }
            // After 400 ms the info window is rebuilt from the last fetched device, if there is
            // one, so it matches the current state.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mDevice!=null){
                        positionAndShowWindow();
                    }
                    LogUtil.e("title", "hidden");
                }
            }, 400);
        } else {
            // On hiding, a pending device positioning is dropped and any loading dialog is
            // dismissed.
            isPositionDevice = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (mHttpUtil != null) {
            }
        }
    }

    /**
     * 模块Resume、Pause、Stop、Destroy
     */
    @Override
    public void onPause() {
        mMapMethod.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapMethod.onStop();
        // Resetting here makes the next window update after returning recenter the camera.
        isMoveCamera = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        mMapMethod.onStart();
        // Each start searches the one-key fence again, so a fence changed elsewhere is redrawn or
        // cleared on return.
        new MyAsyncTask(SEARCH_ONE_KEY_FENCE).execute();
        super.onStart();
    }

    @Override
    public void onResume() {
        // Waits for terName: while it equals "" the runnable reposts itself every 500 ms. Trace:
        // runs with count 0 to 10 repost (11 times); the run at about 6 s with count 11 goes on to
        // the rest. A null terName is not retried.
        mHandler.postDelayed(new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                try {
                    if (tv_title != null) {
                        tv_title.setText(MyApplication.terName);
                    }
                    if ("".equals(MyApplication.terName) && count <= 10) {//延迟0.5秒执行，如果延迟10次还取不到terName则放弃
                        mHandler.postDelayed(this, 500);
                        count++;
                        return;
                    }
                    // After login, or when device positioning was requested, the device position
                    // is fetched again and MainInterface(4) starts a fence search.
                    if (MyApplication.isFromLoginActivity) {//从登陆界面走
                        MyApplication.isFromLoginActivity = false;
                        new MyAsyncTask(DEVICE_POSTION_AND_SHOW_WINDOW).execute();
                        MainInterface(4);
                    } else if (isPositionDevice) {//从地图设备定位走
                        LogUtil.e("mainOnResume", isPositionDevice);
                        isPositionDevice = false;
                        // Blocks real-time tracking until positionAndShowWindow has rebuilt the
                        // window for this fetch.
                        isRealTimeClickEnble = false;
                        new MyAsyncTask(DEVICE_POSTION_AND_SHOW_WINDOW).execute();
                        MainInterface(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        mMapMethod.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clearing the static views makes MainInterface return false for these types afterwards,
        // instead of clicking views of a destroyed fragment.
        mRl_car_choose = null;
        rl_yijianweilan = null;
        mRl_guiji_huifang = null;
        serachOneKeyFence = null;
        mMapMethod.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Cancels outstanding requests on the shared HttpUtil so tasks don't finish against a
        // destroyed fragment.
        if (mHttpUtil != null) {
            mHttpUtil.cancleHttpRequest();
        }
        super.onDestroy();
    }

    /**
     * Static entry point that maps type 1 to the fence toggle, 2 to trail replay, 3 to car
     * positioning, 4 to fence search and 5 to navigation by clicking the matching view. It returns
     * false for any other type or when that view is null, e.g. MainInterface(4) after onDestroy.
     */
    public static boolean MainInterface(int type) {
        boolean z = true;
        if (type == 1 && rl_yijianweilan != null) {
            rl_yijianweilan.performClick();
        } else if (type == 2 && mRl_guiji_huifang != null) {
            mRl_guiji_huifang.performClick();
        } else if (type == 3 && mRl_car_choose != null) {
            mRl_car_choose.performClick();
        } else if (type == 4 && serachOneKeyFence != null) {
            serachOneKeyFence.performClick();
        }else if(type == 5 && rl_zhuiche_daohang != null){
            rl_zhuiche_daohang.performClick();
        } else {
            z = false;
        }
        return z;

    }

    /**
     * 跟随自己和显示小窗口
     */
    private void positionAndShowWindow() {
        try {
            // Runs only when the map has a location and the device name is neither null nor the
            // literal "null"; any exception in the body is caught below and skips the window.
            if (!mMapMethod.locationIsNull() && mDevice.getTerName() != null && !mDevice.getTerName().equals("null")) {
                // Device fields are first copied into a string map and read back below; values
                // built with + "" become the text "null" when the field is null.
                HashMap<String, String> map = new HashMap<>();

                //定位地址
                map.put("Address", mDevice.getAddress());
                //北斗定位
                map.put("Bigdipper", mDevice.getDipperRate());
                //定位方式
                map.put("LocateType", mDevice.getLocateType());
                //通信时间
                String date = new SimpleDateFormat("MM/dd HH:mm").format(new Date(mDevice.getLastCmdDt()));
                map.put("LastCmdDt", date);
                //速度
                map.put("Rate", mDevice.getRate() + "");
                //设备号
                map.put("ImeiNo", mDevice.getImeiNo());
                //设备名
                map.put("TerName", mDevice.getTerName());
                //里程
                map.put("Mileage", mDevice.getMileage());
                //gsm信号
                map.put("GSMRate", mDevice.getGsmRate());
                //gps信号
                map.put("GPSRate", mDevice.getGpsRate());
                //电量
                map.put("PowerRate", mDevice.getPowerRate() + "");
                //方向
                map.put("Direction", mDevice.getDirect() + "");
                //定位时间
                String locateTime = mDevice.getLocateTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A locate time in yyyy-MM-dd HH:mm:ss form is reshown as MM/dd HH:mm; empty or
                // "null" becomes "", and a value that fails to parse throws and aborts the window.
                if (locateTime != null && !locateTime.equals("") && !locateTime.equals("null")) {
                    Date locateTimeDate = dateFormat.parse(locateTime);
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd HH:mm");
                    locateTime = dateFormat1.format(locateTimeDate);
                } else {
                    locateTime = "";
                }
                map.put("LocateTime", locateTime + "");
                //逗留时间
                map.put("StopTimeSpan", mDevice.getStopTimeSpan() + "");
                //状态(run or stop)
                map.put("RunStatusName", mDevice.getRunStatusName() + "");
                map.put("TerUseStatuse", mDevice.getTerUseStatuse() + "");

                windowInfoView = View.inflate(getActivity(), R.layout.baidumap_item_sheng_ji, null);
                windowInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                String powerRateStr = map.get("PowerRate");
                String gsmRateStr = map.get("GSMRate");
                // Both values must be integer text; anything else throws NumberFormatException,
                // which lands in the outer catch, so no window is shown.
                int gsmRate = Integer.parseInt(gsmRateStr);
                int powerRate = Integer.parseInt(powerRateStr);

                //弹出小窗口
                RelativeLayout rl_content = (RelativeLayout) windowInfoView.findViewById(R.id.rl_content);
                RelativeLayout rl_Background = (RelativeLayout) windowInfoView.findViewById(R.id.rl1);
                TextView tv = (TextView) windowInfoView.findViewById(R.id.tv_map_item);
                TextView tv4 = (TextView) windowInfoView.findViewById(R.id.tv5_map_item);
                ImageView iv_electricity = (ImageView) windowInfoView.findViewById(R.id.iv_electricity);
                ImageView iv_signal = (ImageView) windowInfoView.findViewById(R.id.iv_signal);
                TextView tv2 = (TextView) windowInfoView.findViewById(R.id.tv2_map_item);
                TextView tv_speed = (TextView) windowInfoView.findViewById(R.id.tv_speed);
                tv_title_info = (TextView) windowInfoView.findViewById(R.id.tv_title);
                TextView tv_beidou = (TextView) windowInfoView.findViewById(R.id.tv_beidou);
                TextView tv3_map_item = (TextView) windowInfoView.findViewById(R.id.tv3_map_item);
                TextView tv_gps = (TextView) windowInfoView.findViewById(R.id.tv_gps);
                TextView tv_left_three = (TextView) windowInfoView.findViewById(R.id.tv_left_three);
                TextView tv_right_three = (TextView) windowInfoView.findViewById(R.id.tv_right_three);
                //定位方式
                String LocateType = map.get("LocateType");
                if (LocateType != null) {
                    tv3_map_item.setText(getActivity().getResources().getString(R.string.location_funaction_text) + LocateType);
                }
                //方向
                int iconIndex = 0;
                if (map.get("Direction") != null) {
                    int jiaodu = Integer.valueOf(map.get("Direction"));
                    // Each 45-degree sector picks one arrow: 23–67 gives 1, 68–112 gives 2 and so
                    // on up to 293–337 giving 7; 338 and above, below 23 or negative give 0.
                    // Example: 100 degrees gives index 2.
                    if (jiaodu < 338 && jiaodu >= 23) {
                        if (jiaodu >= 23 && jiaodu < 68) {
                            iconIndex = 1;
                        } else if (jiaodu >= 68 && jiaodu < 113) {
                            iconIndex = 2;
                        } else if (jiaodu >= 113 && jiaodu < 158) {
                            iconIndex = 3;
                        } else if (jiaodu >= 158 && jiaodu < 203) {
                            iconIndex = 4;
                        } else if (jiaodu >= 203 && jiaodu < 248) {
                            iconIndex = 5;
                        } else if (jiaodu >= 248 && jiaodu < 293) {
                            iconIndex = 6;
                        } else if (jiaodu >= 293 && jiaodu < 338) {
                            iconIndex = 7;
                        }
                    } else {
                        iconIndex = 0;
                    }
                }

                //显示TITLE
                if (map.get("TerName") != null && !map.get("TerName").equals("")) {
                    tv_title_info.setText(map.get("TerName"));
                } else {
                    tv_title_info.setText(map.get("ImeiNo"));
                }
                //显示电池电量
                if (powerRate > 75) {
                    iv_electricity.setImageResource(R.drawable.battery5);
                } else if (powerRate > 40) {
                    iv_electricity.setImageResource(R.drawable.battery3);
                } else if (powerRate > 15) {
                    iv_electricity.setImageResource(R.drawable.battery1);
                } else {
                    iv_electricity.setImageResource(R.drawable.battery0);
                }

                //显示信号
                if (gsmRate > 30) {
                    iv_signal.setImageResource(R.drawable.signal5);
                } else if (gsmRate > 20) {
                    iv_signal.setImageResource(R.drawable.signal4);
                } else if (gsmRate > 13) {
                    iv_signal.setImageResource(R.drawable.signal3);
                } else if (gsmRate > 6) {
                    iv_signal.setImageResource(R.drawable.signal2);
                } else if (gsmRate > 0) {
                    iv_signal.setImageResource(R.drawable.signal1);
                } else {
                    iv_signal.setImageResource(R.drawable.signal0);
                }
                String addrStr = map.get("Address");
                //显示地址
                if (addrStr != null && addrStr.length() >= 2) {
                    tv4.setText(getActivity().getResources().getString(R.string.address_text) + addrStr.substring(1, addrStr.length() - 1));
                }
                tv_gps.setText(map.get("GPSRate"));
                if (map.get("Bigdipper") != null) {
                    tv_beidou.setText(map.get("Bigdipper"));
                }
                tv2.setText(getActivity().getResources().getString(R.string.dingwei_time_text) + map.get("LocateTime"));
                tv_right_three.setText(getActivity().getResources().getString(R.string.speed_text) + map.get("Rate") + "Km/h");
                // tv_speed receives the communication time, while the speed goes to tv_right_three
                // above.
                tv_speed.setText(getActivity().getResources().getString(R.string.tongxun_time_text) + map.get("LastCmdDt"));

                //逗流时间和状态
                String runStatusNameString = map.get("RunStatusName");
                // A moving status (the localized moving text, "行驶", or "null") shows a stay time
                // of 0.
                if (runStatusNameString.contains(getResources().getString(R.string.moving)) || runStatusNameString.contains("null") || runStatusNameString.contains("行驶")) {
                    tv_left_three.setText(getActivity().getResources().getString(R.string.douliu_time_text) + "0");
                } else {
                    String douLiuTime = map.get("StopTimeSpan");
                    if (map.get("StopTimeSpan").contains("秒")) {
                        // Keeps the text up to and including "分", e.g. "5分30秒" becomes "5分"; with
                        // no "分", indexOf gives -1, so substring(0, 0) leaves it empty.
                        douLiuTime = map.get("StopTimeSpan").substring(0, map.get("StopTimeSpan").indexOf("分") + 1);

                    } else if (douLiuTime.contains("Second")) {
                        // The first regex cuts from after a letter to the next digits or the end,
                        // and the second removes digits followed by s or S: "2Minutes30Seconds"
                        // becomes "2M30S", then "2M".
                        douLiuTime = douLiuTime.replaceAll("(?<=[a-zA-Z]).*?(?=(\\d+|$))", "");
                        douLiuTime = douLiuTime.replaceAll("\\d+(s|S)", "");
                    } else {
                        douLiuTime = map.get("StopTimeSpan");
                    }
                    tv_left_three.setText(getActivity().getResources().getString(R.string.douliu_time_text) + douLiuTime);

                }
                String runStatusName = map.get("RunStatusName");
                if (runStatusName != null) {
                    // "run" and "stop" are replaced whatever their case; any other status is shown
                    // unchanged.
                    if (runStatusName.equalsIgnoreCase("run")) {
                        runStatusName = "Moving";
                    } else if (runStatusName.equalsIgnoreCase("stop")) {
                        runStatusName = "Static";
                    }
                    tv.setText(getActivity().getResources().getString(R.string.device_status_text) + runStatusName);
                }

                // measure(0, 0) measures with UNSPECIFIED in both directions; the background
                // height is content plus 1.3 text lines, e.g. 200 + 40 + 12 = 252 px.
                rl_content.measure(0, 0);
                int contentHeight = rl_content.getMeasuredHeight();
                tv_right_three.measure(0, 0);
                int textViewHeight = tv_right_three.getMeasuredHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_Background.getLayoutParams();
                layoutParams.height = (int) (contentHeight + textViewHeight + textViewHeight * 0.3);
                rl_Background.setLayoutParams(layoutParams);

                // Device branch: with no fence the fence is cleared, the labels turn gray and the
                // window follows isMoveCamera; with a fence the circle is redrawn, the window
                // stays put and the camera frames the fence radius instead.
                if (isCarLoc) {
                    if (!isDrawFenceCircle) {
                        mMapMethod.deleteFence();
                        esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_graw));
                        esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_graw));
                        mMapMethod.showWindowAndMoveCamera(mDevice, isMoveCamera, windowInfoView, icon[iconIndex]);
                    } else {//一键围栏
                        drawCircle(false);
                        mMapMethod.showWindowAndMoveCamera(mDevice, false, windowInfoView, icon[iconIndex]);
                        mMapMethod.moveFenceCamera((int) oneKeyFenceMeter, true, isMoveCamera);
                    }
                } else {//我的位置
                    if (!isDrawFenceCircle) {
                        mMapMethod.deleteFence();
                        esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_graw));
                        esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_graw));
                    } else {//一键围栏
                        drawCircle(false);
                    }
                    mMapMethod.showWindowAndMoveCamera(mDevice, false, windowInfoView, icon[iconIndex]);
                    mMapMethod.moveCamera(true, isMoveCamera);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception above, so real-time tracking is re-enabled once any attempt
        // has finished.
        isRealTimeClickEnble = true;
        if(isPositionDevice){
            mResumeTime = System.currentTimeMillis();
        }
    }

    /**
     * isOneKeyFence is true only right after a create; every call marks the fence as drawn, which
     * the delete-or-create choice depends on.
     */
    public void drawCircle(boolean isOneKeyFence){
        mMapMethod.drawOneKeyFenceCircle((int) oneKeyFenceMeter, isOneKeyFence);
        isDrawFenceCircle = true;
    }

    /**
     * Runs one request chosen by type, from the codes above; doInBackground only fetches and
     * writes shared fields, and onPostExecute, on the UI thread, applies the result.
     */
    public class MyAsyncTask extends AsyncTask<String, String, Object> {
        private int type;

        public MyAsyncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One loading dialog is created lazily and shared by all tasks; it shows only while
            // the fragment is visible and never for a fence search.
            if (loadingDialog == null && getActivity() != null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            if (getActivity() != null && isVisible() && type != SEARCH_ONE_KEY_FENCE) {
                loadingDialog.show();
            }
            if (getActivity() != null) {
                NetworkUtil mNetworkUtil = new NetworkUtil();
                mNetworkUtil.checkNetworkState(getActivity());
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            // A caught exception leaves the result null, which onPostExecute treats as no data.
            Object result = null;
            try {
                if (DEVICE_POSTION_AND_SHOW_WINDOW == type) {
                    // Runs off the UI thread, so mDevice and the map data are updated from the
                    // background; the result stays null because onPostExecute reads mDevice
                    // instead.
                    mDevice = mBaiduMapBiz.getPositionMessage(mHttpUtil);
                    if (mDevice != null) {
                        mMapMethod.setData(mDevice);
                        mPositionTime = System.currentTimeMillis();
                    }
                    // 2000 / 40 = 50 ms pause after each fetch.
                    SystemClock.sleep(minHandleTime / 40);//最小睡眠50毫秒
                } else if (SEARCH_ONE_KEY_FENCE == type) {
                    listForOneKeyFence = mBaiduMapBiz.getFenceMessage(mHttpUtil, true);
                    result = listForOneKeyFence;
                } else if (CREATE_ONE_KEY_FENCE == type) {
                    // A device at 0,0 returns "" instead of an HttpResult; onPostExecute's cast
                    // then throws and is caught, so nothing is shown. A null mDevice throws here
                    // and gives a null result.
                    if (mDevice.getLat() == 0 && mDevice.getLon() == 0) {
                        result = "";
                    } else {
                        result = mBaiduMapBiz.setOneKeyFence(mHttpUtil, new LatLng(mDevice.getLat(), mDevice.getLon()));
                    }
                } else if (DELETE_ONE_KEY_FENCE == type) {
                    result = mBaiduMapBiz.deleteOneKeyFence(mHttpUtil, listForOneKeyFence);
                } else if (SEARCH_DEVICE_LIST == type) {
                    DeviceListBiz dlBiz = new DeviceListBiz();
                    result = dlBiz.getDeviceList(mHttpUtil, null, 1, 2, "VirSortField", "", null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Every branch needs a map location; without one the result is discarded and only
                // the dialog is dismissed.
                if (!mMapMethod.locationIsNull()) {
                    if (DEVICE_POSTION_AND_SHOW_WINDOW == type) {
                        LogUtil.e("mainOnResume", "result");
                        if (mDevice != null) {
                            positionAndShowWindow();
                            String s;
                            if (tv_title_info == null) {
                                s = null;
                            } else {
                                s = tv_title_info.getText().toString();
                            }

                            // When the info window shows a different, non-empty name, that name
                            // becomes terName, is saved under TER_NAME, and after 200 ms is
                            // written to every registered title.
                            if (s != null && !s.equals("") && !s.equals("null") && !s.equals(MyApplication.terName)) {
                                MyApplication.terName = s;
                                SPUtils.putString(getActivity(), "TER_NAME", MyApplication.terName);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < MyApplication.tvList.size(); i++) {
                                            if (MyApplication.tvList.get(i).getId() != R.id.tv_device_name) {
                                                MyApplication.tvList.get(i).setText("" + MyApplication.terName);
                                            } else {
                                                MyApplication.tvList.get(i).setText(getResources().getString(R.string.current_device_text) + MyApplication.terName);
                                            }
                                        }
                                    }
                                }, 200);
                            }

                        }
                    } else if (SEARCH_ONE_KEY_FENCE == type) {
                        List<TerFence> list = (List<TerFence>) result;
                        if (list != null && list.size() != 0) {
                            // Only the first fence in the list is used: its id and radius are
                            // kept, it is drawn, and the fence labels turn blue.
                            TerFence terFence = list.get(0);
                            oneKeyFenceId = terFence.getFenceId();
                            oneKeyFenceMeter = terFence.getMeter();
                            mMapMethod.searchFence(terFence);
                            drawCircle(false);
                            esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_light_blue));
                            esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_light_blue));
                        } else {
                            isDrawFenceCircle = false;
                        }
                    } else if (CREATE_ONE_KEY_FENCE == type) {
                        HttpResult hr = (HttpResult) result;
                        if (hr != null) {
                            boolean isSuccess = hr.getIsSuccess();
                            if (isSuccess) {
                                MyToast.makeText(getResources().getString(R.string.yijianweilan));
                                // On success the new id comes from the extra data, the radius is
                                // fixed at 300, and the list is replaced by one TerFence holding
                                // just that id, so a later delete has something to send.
                                oneKeyFenceId = (int) hr.getExtraData();
                                oneKeyFenceMeter = 300;
                                listForOneKeyFence = new ArrayList<>();
                                TerFence tf = new TerFence();
                                tf.setFenceId(oneKeyFenceId);
                                listForOneKeyFence.add(tf);
                                drawCircle(true);
                                mMapMethod.moveFenceCamera(300, true, true);
                                esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_light_blue));
                                esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_light_blue));
                            } else {
                                MyToast.makeText(hr.getMsg());
                            }
                        }
                    } else if (DELETE_ONE_KEY_FENCE == type) {
                        HttpResult hr = (HttpResult) result;
                        // A null result (failed request) throws here; the exception is caught and
                        // no toast appears.
                        boolean isSuccess = hr.getIsSuccess();
                        if (isSuccess) {
                            MyToast.makeText(getResources().getString(R.string.yijianshanchu));
                            isDrawFenceCircle = false;
                            mMapMethod.deleteFence();
                            esiv_one_key_fence_text.setTextColor(getResources().getColor(R.color.main_graw));
                            esiv_one_key_fence_icontext.setTextColor(getResources().getColor(R.color.main_graw));
                        } else {
                            MyToast.makeText(hr.getMsg());
                        }
                    } else if (SEARCH_DEVICE_LIST == type) {
                        List<Device> list = (List<Device>)result;
                        // Only whether more than one device came back matters; the per-user flag
                        // is saved, the button refreshed, and the first-check flag cleared. A null
                        // list throws before this, so the check repeats on the next onCreateView.
                        if(list.size()>1){
                            SPUtils.putBoolean(getActivity(), MyApplication.userId+"more_than_one", true);
                        } else {
                            SPUtils.putBoolean(getActivity(), MyApplication.userId+"more_than_one", false);
                        }
                        initMoreDeviceVisibilityable();
                        SPUtils.putBoolean(getActivity(), "isFirstCheckMoreDevice", false);
                    }
                }
            } catch (Exception e) {
                if (!isHidden) {
                }
                e.printStackTrace();
            }
            // The dialog is dismissed on every path, including after a caught exception.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

}
