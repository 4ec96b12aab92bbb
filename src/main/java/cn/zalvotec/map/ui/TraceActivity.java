/*
 * Shows a map with the phone's position and a selected device, plans a route between the two, and
 * starts navigation either inside the app or through an external map app. onCreate reads the
 * device from the intent, builds the views, map and location client, then polls the device every
 * 30 seconds; each poll copies fresh coordinates, replans the route and resets the trace
 * component's end point. The map-loaded and location callbacks both lead into a one-time centering
 * and first route plan, and every location fix recomputes the straight-line distance. The
 * navigation label picked in a popup list is saved and decides whether the nav button starts
 * in-app routing or opens an animated car/bus/walk menu that fires a deep-link intent.
 */
package cn.zalvotec.map.ui;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.map.R;
import cn.zalvotec.mapbase.IGeolocation;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.LocateListener;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.RoutePlanListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航
 */
public class TraceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until the first location fix arrives; the device refresh and the locate button
     * skip their map work while it is null.
     */
    private LocationData mLocationData; //手机当前定位
    /**
     * Comes from the launching intent; the 30-second refresh overwrites its status and B/M
     * coordinate fields in place, so later routes and deep links use the newest values.
     */
    private Device mSelectedDevice;
    private TextView mDeviceAddress;
    private TextView mDeviceDistance;
    private TextView mDeviceStatus;
    private TextView mTextNavSelect;

    private IMapView mIMapView;
    private IGeolocation mIGeolocation;
    private RelativeLayout mMapContainer;
    private CheckBox mTrafficEnableShow;
    /**
     * Mirrored into mTrafficEnableShow on each toggle so the checkbox and the map layer stay in
     * step.
     */
    private boolean trafficEnable = false;
    private CheckBox mapTypShow;
    /**
     * True while the map shows its normal style; the map-type checkbox ends up checked when this
     * flips to false.
     */
    private boolean mapTypeNormal = true;
    /**
     * Set by the map-loaded callback; until then location fixes only store data and skip
     * centering.
     */
    private boolean isMapLoaded = false;
    private double mStraightLength;// 两点之间的直线距离
    private View mVWhiteBoard;
    private LinearLayout mMapTraceType;
    private RelativeLayout mRlCar;
    private RelativeLayout mRlBus;
    private RelativeLayout mRlWalk;
    private FloatingActionButton mFabDeviceNav;
    private FloatingActionButton mFabDeviceCar;
    private FloatingActionButton mFabDeviceBus;
    private FloatingActionButton mFabDeviceWalk;


    /**
     * Created on the thread that runs the activity, so the refresh runnable runs on the main
     * thread and can touch views.
     */
    Handler mHandler = new Handler();
    /**
     * Re-posts itself at the end of each run, so one post in onCreate starts a loop that lasts
     * until onDestroy removes it.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            getSelectedDeviceDigital(); //得到当前设备数字信号
            mHandler.postDelayed(this, 30 * 1000); //间隔30秒刷新设备数字信号
        }
    };
    /**
     * Empty until the first successful route plan; the distance label falls back to the
     * straight-line value while it is empty.
     */
    private String tatalDistance = "";//路径的总距离
    private String straightDistance = "";//两点的直线距离
    /**
     * True means the last route plan failed; the nav button returns early while it is set.
     */
    private boolean planResult = false;//路径规划结果
    /**
     * True while the external-app menu (car, bus, walk) is open; the nav button toggles it and
     * hideFABMenu clears it.
     */
    private boolean typeVisibility = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        // Without a device there is nothing to navigate to, so the activity closes before building
        // the map or starting location.
        mSelectedDevice = getIntent().getParcelableExtra("map_key_selected_device");

        if (mSelectedDevice == null) {
            finish();
        } else {
            initView();
            addListener(R.id.rl_return, R.id.fab_device_nav, R.id.tv_nav_type_select,
                    R.id.rl_zoomin, R.id.rl_zoomout, R.id.device_location, R.id.rl_panorama,
                    R.id.rl_map_type, R.id.rl_car, R.id.rl_bus, R.id.rl_walk, R.id.fab_device_nav,
                    R.id.rl_lukuang);

            // Map first, then location: the location callback calls mIMapView.getDistance, so the
            // map instance must exist before fixes can arrive.
            initMapView();
            initLocation();
            initDaohang();
            // post rather than run directly, so the first refresh happens after onCreate returns
            // and then repeats every 30 seconds.
            mHandler.post(mRunnable); //启动定时获取设备定位
        }

    }

    /**
     * 获取当前设备的数字信号
     */
    private void getSelectedDeviceDigital() {

        // Asks the device component for fresh data; cancelOnDestroyWith drops the call if the
        // activity is destroyed, and the result arrives on the main thread so views can be updated
        // directly.
        CC.obtainBuilder("component_device").setActionName("device_get_device_digital_by_terid")
                .addParam("map_key_selected_device", mSelectedDevice)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            Device mDevice = result.getDataItem("device_key_device_digital"); //设备数字信号
                            //更新数字信号
                            mSelectedDevice.RunStatus = mDevice.RunStatus;
                            mSelectedDevice.BLatitude = mDevice.BLatitude;
                            mSelectedDevice.BLongitude = mDevice.BLongitude;
                            mSelectedDevice.MLatitude = mDevice.MLatitude;
                            mSelectedDevice.MLongitude = mDevice.MLongitude;

                            LocationData deviceData = new LocationData(mSelectedDevice.BLatitude,
                                    mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);

                            // A route can only be planned once the phone has a fix; until then
                            // only the status and end point are refreshed.
                            if (mLocationData != null) {
                                mIMapView.serachPlan(mLocationData, deviceData);
                            }
                            mDeviceStatus.setText(getString(R.string.device_status_text) + mDevice.RunStatusName);

                            //更新目的地
                            String latlng = mSelectedDevice.BLatitude + "," + mSelectedDevice.BLongitude;
                            // Sends the new device position as a "lat,lng" string built from the B
                            // coordinates, synchronously, so the trace component's destination
                            // follows the moving device.
                            CC.obtainBuilder("component_trace_ytmb").setActionName("trace_reset_end_point")
                                    .addParam("trace_key_latlng", latlng)
                                    .build()
                                    .call();
                        }

                    }
                });
    }

    /**
     * Looks up a street address for the device's Latitude/Longitude fields (not the B/M pairs)
     * once, when the map is set up, and shows it in quotes after the address label.
     */
    private void getDeviceAddress() {

        CC.obtainBuilder("component_device").setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", mSelectedDevice.Latitude + "," + mSelectedDevice.Longitude)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            String address = result.getDataItem("device_key_device_address");
                            mDeviceAddress.setText(getSpannableStringBuilder(0xFF000000, getString(R.string.address_text), "\"" + address + "\""));
                        }

                    }
                });
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.nav_title);

        mDeviceAddress = (TextView) findViewById(R.id.tv_device_address);
        mDeviceDistance = (TextView) findViewById(R.id.tv_distance);
        mDeviceStatus = (TextView) findViewById(R.id.tv_device_status);
        mTextNavSelect = (TextView) findViewById(R.id.tv_nav_type_select);
        // Restores the label saved by the popup list; an empty string means nothing was saved and
        // the layout's default text stays.
        String trace_type = SPUtil.getString("trace_type", "");
        if (!trace_type.isEmpty()) {
            mTextNavSelect.setText(trace_type);
        }
        // The native label is swapped for the second external-map entry plus the title suffix when
        // the API level is below 21 or the stored boolean preference (default true) is false,
        // which matches when initDaohang leaves the native entry out.
        if (mTextNavSelect.getText().toString().equals(getString(R.string.nav_use_native_daohang))) {
            boolean is_bai_du = SPUtil.getBoolean("is_bai_du", true);
            if (Build.VERSION.SDK_INT < 21 || (!is_bai_du)) {
                mTextNavSelect.setText(getString(R.string.nav_use_gaode_daohang) + getString(R.string.nav_title));
            }
        }

        mTrafficEnableShow = (CheckBox) findViewById(R.id.cb_lukuang);
        mapTypShow = (CheckBox) findViewById(R.id.cb_map_type);
        mMapContainer = (RelativeLayout) findViewById(R.id.rl_map_container);
        mVWhiteBoard = findViewById(R.id.v_white_board);
        mMapTraceType = (LinearLayout) findViewById(R.id.map_trace_type);
        mRlCar = (RelativeLayout) findViewById(R.id.rl_car);
        mRlBus = (RelativeLayout) findViewById(R.id.rl_bus);
        mRlWalk = (RelativeLayout) findViewById(R.id.rl_walk);
        mFabDeviceNav = (FloatingActionButton) findViewById(R.id.fab_device_nav);
        mFabDeviceCar = (FloatingActionButton) findViewById(R.id.fab_device_car);
        mFabDeviceBus = (FloatingActionButton) findViewById(R.id.fab_device_bus);
        mFabDeviceWalk = (FloatingActionButton) findViewById(R.id.fab_device_walk);

    }

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getApplicationContext());
        // The map view is created with the load listener, so onMapLoaded can fire only after this
        // call and will then flip isMapLoaded.
        ViewGroup mapView = mIMapView.createMapView(this, null, mMapLoadListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
        // Shown until the first route plan result arrives; while it shows, both the popup toggle
        // and the nav button return early.
        mLoadingDialog.show();
        // Registers the route listener once; every later serachPlan call, from first centering or
        // the 30-second refresh, reports back here and dismisses the loading dialog.
        mIMapView.initRoutePlanSerach(R.mipmap.icon_start, R.mipmap.icon_end, 0xFF0000FF, new RoutePlanListener() {
            @Override
            public void routePlanResult(boolean isPlanSuccess, double distance) {
                mLoadingDialog.dismiss();
                if (!isPlanSuccess) {
                    // The flag is set true when planning fails and cleared by the next successful
                    // plan, so the navigation button stays inert only until a replan succeeds.
                    planResult = true;
                    ToastHelper.showToast(getString(R.string.nav_route_plan_failed));
                } else {
                    planResult = false;
                    // Divides by 1000 and keeps one decimal with half-up rounding, so 12345
                    // becomes "12.3"; this replaces the straight-line figure in the distance
                    // label.
                    BigDecimal bd = new BigDecimal(distance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tatalDistance = String.valueOf(bd);//路径的总距离
                    String dis = getString(R.string.nav_junin) + tatalDistance + getString(R.string.nav_kilemeter2);
                    mDeviceDistance.setText(dis);
                }

            }
        });

        getDeviceAddress();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.tv_nav_type_select) {
            // The popup is disabled below API 21, matching the fallback in initView that avoids
            // the native entry there.
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            if (mLoadingDialog.isShow()) {
                return;
            }
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            } else {
                showPopWindow();
            }

        } else if (id == R.id.rl_zoomin) {
            // zoomIn(true) zooms in and zoomIn(false) zooms out, so both buttons share one map
            // call.
            mIMapView.zoomIn(true);
        } else if (id == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);
        } else if (id == R.id.device_location) {
            if (mLocationData != null) {
                // Copies the four coordinates into a new LocationData and centers on that, leaving
                // mLocationData itself untouched.
                mIMapView.setCenter(new LocationData(mLocationData.BLatitude, mLocationData.BLongitude, mLocationData.MLatitude, mLocationData.MLongitude));
            }

        } else if (id == R.id.rl_lukuang) {
            trafficEnable = !trafficEnable;
            mIMapView.setTrafficEnabled(trafficEnable);
            mTrafficEnableShow.setChecked(trafficEnable);

        } else if (id == R.id.rl_map_type) {
            // Checkbox takes the old value before the flip, so it is checked exactly when the map
            // switches away from the normal style.
            mapTypShow.setChecked(mapTypeNormal); //原先是普通样式
            mapTypeNormal = !mapTypeNormal; //更新一下
            mIMapView.setMapType(mapTypeNormal); //更新样式，但这时是更新为现在的样式
        } else if (id == R.id.rl_car) {
            // Each transport button launches the external app chosen in the label and then closes
            // the menu.
            jumpToMapApp("car");
            hideFABMenu();
        } else if (id == R.id.rl_bus) {
            jumpToMapApp("bus");
            hideFABMenu();
        } else if (id == R.id.rl_walk) {
            jumpToMapApp("walk");
            hideFABMenu();
        } else if (id == R.id.fab_device_nav) {

            // The navigation popup is closed first so it cannot stay open over the menu or a
            // launched route.
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
            // mStraightLength is only set in the location callback, so a positive value also means
            // mLocationData is not null for the native branch below.
            if (mStraightLength <= 0) {//直线距离为0，不能导航
                return;
            }
            if (mLoadingDialog.isShow()) {
                return;
            }
            if (planResult) { //路径规划失败
                return;
            }

            // The saved labels end with the nav_title text; stripping it leaves the bare mode
            // name, compared with the same resource strings the popup list uses.
            String modelName = mTextNavSelect.getText().toString().replace(getString(R.string.nav_title), "");
            if (modelName.equals(getString(R.string.nav_use_native))) {
                //应用内部导航
                String startLatlng = mLocationData.BLatitude + "," + mLocationData.BLongitude;
                String endLatlng = mSelectedDevice.BLatitude + "," + mSelectedDevice.BLongitude;
                // Builds "startLat,startLng;endLat,endLng" from the B coordinates of phone and
                // device for the trace component's route plan.
                String latlng = startLatlng + ";" + endLatlng;
                CC.obtainBuilder("component_trace_ytmb").setActionName("trace_route_plan")
                        .addParam("trace_key_latlng", latlng)
                        .build()
                        .call();
                UmengStatisticUtil.setUmengOnEvent(TraceActivity.this, "VKAppNavEvent", "使用应用内导航");
            } else {
                //调用第三方地图
                typeVisibility = !typeVisibility;
                mMapTraceType.setVisibility(typeVisibility ? View.VISIBLE : View.GONE);
                mVWhiteBoard.setVisibility(typeVisibility ? View.VISIBLE : View.GONE);
                if (typeVisibility) {
                    // Rows appear walk first, then bus at 100 ms and car at 200 ms, each with its
                    // button icon rotating in at the same moment, giving a staggered opening.
                    mRlWalk.post(new Runnable() {
                        @Override
                        public void run() {
                            mRlWalk.setVisibility(View.VISIBLE);
                            mRlWalk.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.scale_up));
                        }
                    });
                    mFabDeviceWalk.post(new Runnable() {
                        @Override
                        public void run() {
                            mFabDeviceWalk.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.rotate_up));
                        }
                    });

                    mRlBus.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRlBus.setVisibility(View.VISIBLE);
                            mRlBus.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.scale_up));
                        }
                    }, 100);
                    mFabDeviceBus.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFabDeviceBus.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.rotate_up));
                        }
                    }, 100);
                    mRlCar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRlCar.setVisibility(View.VISIBLE);
                            mRlCar.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.scale_up));

                        }
                    }, 200);
                    mFabDeviceCar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFabDeviceCar.startAnimation(AnimationUtils.loadAnimation(TraceActivity.this, R.anim.rotate_up));

                        }
                    }, 200);

                    // Swaps the icon to a close sign and turns it 90 degrees; hideFABMenu turns it
                    // back to 0 and restores the nav icon.
                    mFabDeviceNav.setImageResource(R.mipmap.icon_close);
                    mFabDeviceNav.animate().rotation(90).start();
                } else {
                    hideFABMenu();
                }

            }
        }
    }

    /**
     * Rows go INVISIBLE so they keep their layout space and can be animated back in, while the
     * container and the white board are removed with GONE.
     */
    private void hideFABMenu() {
        mRlWalk.setVisibility(View.INVISIBLE);
        mRlBus.setVisibility(View.INVISIBLE);
        mRlCar.setVisibility(View.INVISIBLE);
        // The listener stays on the view's animator, so it also fires after the later 90-degree
        // opening turn; the typeVisibility check keeps that turn from restoring the nav icon.
        mFabDeviceNav.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!typeVisibility) {
                    mFabDeviceNav.setImageResource(R.mipmap.icon_nav_text);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).rotation(0).start();
        mVWhiteBoard.setVisibility(View.GONE);
        mMapTraceType.setVisibility(View.GONE);
        // Cleared here so the next nav button press opens the menu again, whichever path closed
        // it.
        typeVisibility = false;
    }

    private void initLocation() {
        // Location updates go to mLocateListener from startPosition on; onPause and onResume pause
        // and restart them.
        mIGeolocation = MapFactory.getGeolocationModule(getApplicationContext());
        mIGeolocation.initLocationClient();
        mIGeolocation.startPosition(mLocateListener);
    }

    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {
            // Centering needs both a loaded map and a fix; whichever of this and the first fix
            // comes later triggers showPhoneLocation.
            isMapLoaded = true;
            showPhoneLocation();
        }
    };


    LocateListener mLocateListener = new LocateListener() {
        @Override
        public void receiveLocationData(LocationData locationData) {

            LogUtil.e("定位结果：纬 " + locationData.BLatitude + "，经 " + locationData.BLongitude);

            // Each fix replaces the stored phone position, which later route plans and the native
            // navigation start point use.
            mLocationData = locationData;
            if (isMapLoaded) {
                showPhoneLocation();
            }

            //计算两点的直线距离

            mStraightLength = mIMapView.getDistance(mLocationData,
                    new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude));

            // Same one-decimal half-up rounding as the route length: 850 becomes "0.9".
            BigDecimal bd = new BigDecimal(mStraightLength / 1000).setScale(1, BigDecimal.ROUND_HALF_UP);
            straightDistance = String.valueOf(bd);
            // The straight distance shows until the route plan gives the route's length.
            String dis = getString(R.string.nav_junin) + (tatalDistance.isEmpty() ? straightDistance : tatalDistance) + getString(R.string.nav_kilemeter2);
            mDeviceDistance.setText(dis);

        }
    };

    /**
     * One-shot flag for showPhoneLocation; it turns false after the first centering so later fixes
     * do not move the camera back.
     */
    boolean isF = true;

    /**
     * Set in onPause so onResume restarts location only after it was actually paused.
     */
    private boolean isPositionPaused = false;

    private void showPhoneLocation() {
        //显示手机当前位置，并且只显示一次
        if (mLocationData != null && isF) {
            isF = false;
            // Centers on the phone at zoom 15 and plans the first route; later routes come only
            // from the 30-second refresh.
            mIMapView.setCenter(mLocationData, 15);
            if (mSelectedDevice != null) {
                LocationData deviceData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude,
                        mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                mIMapView.serachPlan(mLocationData, deviceData);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mIMapView.onResume();
        if (isPositionPaused) {
            isPositionPaused = false;
            // Re-registers the same listener, so fixes after a pause keep updating distance and
            // position.
            mIGeolocation.startPosition(mLocateListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIMapView.onPause();
        mIGeolocation.pausePosition();
        isPositionPaused = true;
    }

    @Override
    public void onDestroy() {
        // Stops the refresh loop first so no device call or replan is queued against a map that is
        // being torn down.
        mHandler.removeCallbacks(mRunnable);
        // mIMapView is null when onCreate finished early for a missing device, so map and location
        // teardown is skipped then.
        if (mIMapView != null) {
            mMapContainer.removeAllViews();
            mIMapView.onDestroy();
            mIGeolocation.stopPosition();
            mIMapView.serachPlanDestory();
        }
        super.onDestroy();
    }

    ListView mPopLV;

    List<String> mListNav = new ArrayList<>();

    /**
     * Builds the popup's list once; the native entry is added only when the stored boolean
     * preference (default true) is true, so positions shift by one without it.
     */
    private void initDaohang() {
        mPopLV = new ListView(getApplicationContext());
        mPopLV.setDivider(ContextCompat.getDrawable(getApplicationContext(), R.color.main_dark_gray));
        mPopLV.setDividerHeight(1);
        mPopLV.setEnabled(true);

        boolean is_bai_du = SPUtil.getBoolean("is_bai_du", true);
        if (is_bai_du) {
            mListNav.add(getResources().getString(R.string.nav_use_native));
        }
        mListNav.add(getResources().getString(R.string.nav_use_baidu_daohang));
        mListNav.add(getResources().getString(R.string.nav_use_gaode_daohang));
        mListNav.add(getResources().getString(R.string.nav_use_tencent_daohang));
        mPopLV.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.item_navigation_pop, mListNav));
        mPopLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Saves and shows the chosen label with the title suffix appended; initView reads
                // this same string back from "trace_type" on the next launch.
                SPUtil.putString("trace_type", mListNav.get(position) + getString(R.string.nav_title));
                mTextNavSelect.setText(mListNav.get(position) + getString(R.string.nav_title));
                mPopWindow.dismiss();
            }
        });

    }

    DisplayMetrics displayMetrics;

    PopupWindow mPopWindow;

    /**
     * The popup window is built lazily on first use and reused; it only wraps mPopLV, which
     * initDaohang has already filled.
     */
    private void showPopWindow() {
        if (mPopWindow == null) {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = ScreenUtil.dip2px(getApplicationContext(), 140);
            // focusable is false and outside touches are turned off, so the popup is closed by the
            // label toggle, an item click or the nav button.
            mPopWindow = new PopupWindow(mPopLV, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);

            // 设置窗口外部不可触摸
            mPopWindow.setOutsideTouchable(false);
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.rectangle1);
            // 设置弹出窗口的背景
            mPopWindow.setBackgroundDrawable(drawable);
        }

        // 获取导航方式选择框的位置
        int[] location = new int[2];

        mTextNavSelect.getLocationOnScreen(location);
        // Places the popup above the label: with four entries it moves up by dip2px of 180 plus 5
        // more pixels from the label's top edge.
        mPopWindow.showAtLocation(mTextNavSelect, Gravity.NO_GRAVITY, location[0], location[1] - ScreenUtil.dip2px(getApplicationContext(), mListNav.size() * 40 + 20) - mListNav.size() - 1);

    }

    /**
     * 判断应用是否已安装
     */
    public boolean isAppInstalled(String packageName) {
        // Scans all installed packages and compares names exactly; an empty or null list makes the
        // result false.
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        //判断包名是否存在
        return pName.contains(packageName);
    }

    /**
     * type is "car", "bus" or "walk"; the mode is taken from the current label, and a missing app
     * gives a toast instead of an intent.
     */
    private void jumpToMapApp(String type) {
        String modelName = mTextNavSelect.getText().toString().replace(getString(R.string.nav_title), "");
        if (modelName.equals(getString(R.string.nav_use_baidu_daohang))) {
            //百度地图
            String packageName = "com.baidu.BaiduMap";
            if (!isAppInstalled(packageName)) {
                ToastHelper.showToast(getString(R.string.nav_not_installed) + getString(R.string.nav_use_baidu_daohang));
            } else {
                UmengStatisticUtil.setUmengOnEvent(TraceActivity.this, "VKBaiduNavEvent", "使用百度导航");
                Intent intent = new Intent();
                // This app's link uses the device's B coordinates, while the other two external
                // apps get the M coordinates.
                String endLatlng = mSelectedDevice.BLatitude + "," + mSelectedDevice.BLongitude;
                switch (type) {
                    case "car":
                        intent.setData(Uri.parse("baidumap://map/direction?destination=name:|latlng:" + endLatlng + "&mode=driving" + "&src=" + getPackageName()));
                        break;
                    case "bus":
                        intent.setData(Uri.parse("baidumap://map/direction?destination=name:|latlng:" + endLatlng + "&mode=transit&sy=0&index=0&target=1&src=" + getPackageName()));
                        break;
                    case "walk":
                        intent.setData(Uri.parse("baidumap://map/direction?destination=name:|latlng:" + endLatlng + "&mode=walking" + "&src=" + getPackageName()));
                        break;
                }
                startActivity(intent);
            }
        } else if (modelName.equals(getString(R.string.nav_use_gaode_daohang))) {
            //高德地图
            String packageName = "com.autonavi.minimap";
            if (!isAppInstalled(packageName)) {
                ToastHelper.showToast(getString(R.string.nav_not_installed) + getString(R.string.nav_use_gaode_daohang));
            } else {
                UmengStatisticUtil.setUmengOnEvent(TraceActivity.this, "VKGaodeNavEvent", "使用高德导航");
                Intent intent = new Intent();
                // Only this branch pins the intent to the package and sets ACTION_VIEW with the
                // default category; the other two rely on the URI scheme alone.
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                //t参数为路线规划方式，t=0:驾车，t=1:公交，t=2:步行
                switch (type) {
                    case "car":
                        intent.setData(Uri.parse("amapuri://route/plan/?dname=终点&dlat=" + mSelectedDevice.MLatitude + "&dlon=" + mSelectedDevice.MLongitude + "&dev=0&t=0&sourceApplication=" + getPackageName()));
                        break;
                    case "bus":
                        intent.setData(Uri.parse("amapuri://route/plan/?dname=终点&dlat=" + mSelectedDevice.MLatitude + "&dlon=" + mSelectedDevice.MLongitude + "&dev=0&t=1&sourceApplication=" + getPackageName()));
                        break;
                    case "walk":
                        intent.setData(Uri.parse("amapuri://route/plan/?dname=终点&dlat=" + mSelectedDevice.MLatitude + "&dlon=" + mSelectedDevice.MLongitude + "&dev=0&t=2&sourceApplication=" + getPackageName()));
                        break;
                }
                startActivity(intent);
            }

        } else if (modelName.equals(getString(R.string.nav_use_tencent_daohang))) {
            //腾讯地图
            String packageName = "com.tencent.map";
            if (!isAppInstalled(packageName)) {
                ToastHelper.showToast(getString(R.string.nav_not_installed) + getString(R.string.nav_use_tencent_daohang));
            } else {
                UmengStatisticUtil.setUmengOnEvent(TraceActivity.this, "VKTencentNavEvent", "使用腾讯导航");
                Intent intent = new Intent();
                String endLatlng = mSelectedDevice.MLatitude + "," + mSelectedDevice.MLongitude;
                switch (type) {
                    case "car":
                        // The start point is CurrentLocation, so this app routes from its own fix
                        // rather than from mLocationData.
                        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=终点&tocoord=" + endLatlng));
                        break;
                    case "bus":
                        intent.setData(Uri.parse("qqmap://map/routeplan?type=bus&fromcoord=CurrentLocation&to=终点&tocoord=" + endLatlng));
                        break;
                    case "walk":
                        intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&fromcoord=CurrentLocation&to=终点&tocoord=" + endLatlng));
                        break;
                }
                startActivity(intent);
            }
        }
    }

}
