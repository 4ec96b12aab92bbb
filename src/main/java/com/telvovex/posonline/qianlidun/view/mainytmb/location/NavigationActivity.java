/*
 * Shows a tracked device on a map and plans a driving route to it from the phone's saved position,
 * then hands that route to the built-in Baidu navigation engine or to an installed external map
 * app. A timer runs MyAsyncTask every 30 seconds. The task fetches the device in the background,
 * then on the UI thread sets it as the route end, reads the start from saved preferences and
 * starts a driving search. myOnGetRoutePlanResultListener fills mPoints from the first route line,
 * draws it, shows the distance and enables the navigation button. Storage and location permissions
 * gate engine init, phone-state permission gates route launch, and onRequestPermissionsResult
 * resumes each flow.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.BaiduMapBiz;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.PinMinDialog;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.factory.MapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.util.BaiduMapUtil;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;

import java.io.File;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The deprecation warnings this suppresses come from calls such as Intent.getIntent and
 * BigDecimal.ROUND_HALF_UP used further down.
 */
@SuppressWarnings("deprecation")
public class NavigationActivity extends BaseActivity {

    private RelativeLayout zoomIn,zoomOut;
    private RelativeLayout rlLukuang,rl_map_type;
    private CheckBox cbLukuang,cb_map_type;
    private RelativeLayout device_location;
    private TextView device_address;
    private TextView device_distance;
    private TextView device_nav;

    /**
     * Starts at 1 and is incremented after the first drawn route, so the camera fits the whole
     * route only once; later 30-second refreshes redraw the line without moving the view.
     */
    private int isFirstDaohangShow = 1; // 地图导航线路是否是第一次显示，用于缩放到局部显示
    private BaiduMapBiz mBaiduMapBiz = new BaiduMapBiz();
    private Device mDevice;
    /**
     * Fires the position refresh repeatedly; onDestroy cancels it so no further tasks are created.
     */
    private Timer timer;
    /**
     * Holds only the most recently started task, so onDestroy can cancel that one alone.
     */
    private MyAsyncTask asyncTask;
    private TextView device_status;

    private LinearLayout ll_nav_select;

    private TextView text_nav_select;
    private ListView mPopLV;
    private PopupWindow mPopWindow;
    /**
     * Loading dialog shown in initView; it is dismissed and set to null once a route result
     * arrives or navigation opens, and DemoRoutePlanListener builds a new one when it is null.
     */
    private PinMinDialog pinMinDialog;
    private RelativeLayout rl_baidumap_type_background;
    private RelativeLayout rl_parent;
    private RelativeLayout headLayout;
    private MapMethodInterface mMapMethod;
    private RoutePlanSearch mRoutePlanSerach;
    private HttpUtil http;
    /**
     * Route start, taken from the saved point_lat/point_lon preferences; stays null until a pair
     * with both values non-zero has been saved.
     */
    private LatLng start;
    /**
     * Route end, set from the device's lat/lon on each refresh.
     */
    private LatLng end;
    /**
     * The native entry is always first and the others follow only for installed apps; popup row
     * positions index straight into this list.
     */
    private ArrayList<String> mListNav = new ArrayList<>();
    private BaiduMapUtil baiduMapUtil = new BaiduMapUtil();

    /**
     * The map helper and route search are created before setContentView and initView, because
     * initView calls mMapMethod.initView on the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapMethod = MapMethodFactory.getInstance();
        mMapMethod.initMap(this);
        if (mRoutePlanSerach == null)
            mRoutePlanSerach = RoutePlanSearch.newInstance();
        // Turns on logging inside the navigation SDK.
        BNOuterLogUtil.setLogSwitcher(true);
        // Registers this activity in the shared static list that DemoRoutePlanListener scans;
        // onDestroy removes it.
        activityList.add(this);
        setContentView(R.layout.activity_navigation);
        NetworkUtil mNetWorkUtil = new NetworkUtil();
        mNetWorkUtil.checkGPSState(this);
        mNetWorkUtil.checkNetworkState(this);
        initView();
        initData();
        initListen();
        // Engine init needs a storage path and app folder, so it is skipped when external storage
        // is not mounted or the folder cannot be made.
        if (initDirs()) {
            initNavi();
        }
        routeListener = new myOnGetRoutePlanResultListener();
        mRoutePlanSerach.setOnGetRoutePlanResultListener(routeListener);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        zoomIn = (RelativeLayout) findViewById(R.id.rl_zoomin);
        zoomOut = (RelativeLayout) findViewById(R.id.rl_zoomout);
        rlLukuang = (RelativeLayout) findViewById(R.id.rl_lukuang);
        cbLukuang = (CheckBox) findViewById(R.id.cb_lukuang);
        rl_map_type = (RelativeLayout) findViewById(R.id.rl_map_type);
        cb_map_type = (CheckBox)findViewById(R.id.cb_map_type);
        device_location = (RelativeLayout) findViewById(R.id.device_location);
        device_address = (TextView) findViewById(R.id.device_address);
        device_distance = (TextView) findViewById(R.id.device_distance);
        device_nav = (TextView) findViewById(R.id.device_nav);
        // The dialog is shown right away and the nav button is disabled until the first
        // driving-route result re-enables it.
        pinMinDialog = new PinMinDialog(this, "");
        pinMinDialog.show();
        device_nav.setEnabled(false);
        device_status = (TextView) findViewById(R.id.device_status);
        ll_nav_select = (LinearLayout) findViewById(R.id.ll_nav_select);
        ll_nav_select.setFocusableInTouchMode(true);
        text_nav_select = (TextView) findViewById(R.id.text_nav_select);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        // Places the map view inside rl_parent and starts tracking the phone's own location.
        mMapMethod.initView(null,rl_parent);
        mMapMethod.setStartGetPhoneLatlon(true);
    }

    private void initData() {
        mPopLV = new ListView(this);
        mPopLV.setDividerHeight(0);
        mPopLV.setEnabled(true);
        // The built-in navigation entry is always offered, even when no external map app is
        // installed.
        mListNav.add(getResources().getString(R.string.nav_use_native_daohang));
        // Each external app entry is added only when its package is installed at creation time.
        if(baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.baidu.BaiduMap")){
            mListNav.add(getResources().getString(R.string.nav_use_baidu_daohang));
        }
        if(baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.autonavi.minimap")){
            mListNav.add(getResources().getString(R.string.nav_use_gaode_daohang));
        }
        if(baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.tencent.map")){
            mListNav.add(getResources().getString(R.string.nav_use_tencent_daohang));
        }
        // The adapter wraps mListNav itself, so the row position in onItemClick picks the same
        // label that is shown.
        mPopLV.setAdapter(new ArrayAdapter<String>(this, R.layout.item_device_pop,mListNav));
        // A single HttpUtil is shared with every background task and cancelled in onDestroy.
        if(http == null) {
            http = new HttpUtil(getApplicationContext());
        }
        mMapMethod.startPosition();
        timer = new Timer();
        // Delay 0 and period 1000 * 30 = 30 000 ms: the first refresh is queued at once and again
        // every 30 seconds. Each run builds a fresh MyAsyncTask, because an AsyncTask can be
        // executed only once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                asyncTask = new MyAsyncTask(1);
                asyncTask.execute();
            }
        }, 0, 1000 * 30);
    }

    private myOnGetRoutePlanResultListener routeListener;

    private void initListen() {
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.oppsite_sliding_in,R.anim.oppsite_sliding_out);
            }
        });
        // Both zoom buttons call the same zoomOut method; the in-button passes false and the
        // out-button true, so the flag picks the direction.
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapMethod.zoomOut(false);
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapMethod.zoomOut(true);
            }
        });
        // Tapping the surrounding layout only flips the checkbox, so both tap paths go through the
        // single change listener that switches the map type.
        rl_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_map_type.setChecked(!cb_map_type.isChecked());
            }
        });
        cb_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMapMethod.mapTypeChange(isChecked);
            }
        });
        // Same pattern as the map-type toggle: the layout flips the checkbox and its listener
        // turns the traffic layer on or off.
        rlLukuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbLukuang.setChecked(!cbLukuang.isChecked());
            }
        });
        cbLukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMapMethod.luKuang(cbLukuang.isChecked());
            }
        });
        device_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the camera only once a device has loaded; a latitude or longitude of
                // exactly 0 is treated as no position.
                if (mDevice != null && mDevice.getLon() != 0 && mDevice.getLat() != 0){
                    mMapMethod.animateCamera(mDevice);
                }
            }
        });
        device_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded device or a saved start position the tap does nothing. The
                // app-installed check is repeated at tap time, so an app removed after the list
                // was built falls through to the final not-installed toast.
                if (mDevice != null && start != null){
                    if (text_nav_select.getText().equals(getResources().getString(R.string.nav_use_baidu_daohang))
                            && baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.baidu.BaiduMap")){
                        mMapMethod.startAppNavigation(2);
                    }else if(text_nav_select.getText().equals(getResources().getString(R.string.nav_use_gaode_daohang))
                            && baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.autonavi.minimap")){
                        // Passes the device's gLat/gLon as strings with a coordinate type of "0"
                        // and style "2".
                        jumpToGaodeMapNavigation("CloudMap", "",mDevice.getgLat()+"" , mDevice.getgLon()+"", "0", "2");
                    }else if(text_nav_select.getText().equals(getResources().getString(R.string.nav_use_tencent_daohang))
                            && baiduMapUtil.isAppInstalled(NavigationActivity.this,"com.tencent.map")){
                        // Routes from the saved start position to the device's gLat/gLon
                        // coordinates.
                        jumpToTenXunMapNavigation(start.latitude,start.longitude,mDevice.getgLat(),mDevice.getgLon());
                    }else if(text_nav_select.getText().equals(getResources().getString(R.string.nav_use_native_daohang))){
                        // Built-in navigation needs the engine initialised and more than two route
                        // points; two or fewer points is the same threshold the route handler
                        // reports as a failed plan.
                        if (BaiduNaviManager.isNaviInited() && mPoints !=null && mPoints.size() > 2){
                            routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
                        } else {
                            MyToast.makeText(getResources().getString(R.string.nav_route_plan_failed));
                        }
                        LogUtil.e("daohang",BaiduNaviManager.isNaviInited());
                    }else {
                        MyToast.makeText(getResources().getString(R.string.nav_not_installed)+text_nav_select.getText());
                    }
                }
            }
        });
        // Acts as a toggle: a showing popup is dismissed and dropped so the next tap builds a new
        // one through showPopWindow.
        ll_nav_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopWindow != null && mPopWindow.isShowing()){
                    mPopWindow.dismiss();
                    mPopWindow = null;
                    LogUtil.e("mPopWindow","ll-dismiss");
                }else{
                    showPopWindow();
                }
            }
        });
        mPopLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected label becomes the nav choice that the nav button compares against
                // the resource strings.
                text_nav_select.setText(mListNav.get(position));
                mPopWindow.dismiss();
                mPopWindow = null;
                LogUtil.e("mPopWindow","pop-dismiss");
            }
        });
        if (mPopWindow != null){
            mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                        mPopWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 显示弹出框
     */
    private void showPopWindow() {
        // Builds a popup only when none exists: 150 dp wide via dip2px, wrap-content high and not
        // focusable.
        if (mPopWindow == null){
            mPopWindow = new PopupWindow(mPopLV, DensityUtil.dip2px(this,150), RelativeLayout.LayoutParams.WRAP_CONTENT,false);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.update();
            // A background drawable is set on the popup before it is shown.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            // Gravity BOTTOM|LEFT places it relative to the window that device_address belongs to,
            // offset 16 dp from the left and 45 dp from the bottom.
            mPopWindow.showAtLocation(device_address, Gravity.BOTTOM | Gravity.LEFT,
                    DensityUtil.dip2px(this,16),DensityUtil.dip2px(this,45));
            LogUtil.e("mPopWindow","pop-show");
        }
    }

    /**
     * 跳转高德地到导航页面
     * @param sourceApplication 必填 第三方调用应用名称。如 app2
     * @param poiname 非必填 POI 名称。如 北京市
     * @param lat 目的地纬度。如 39.90968
     * @param lon 目的地经度。如 116.387642
     * @param dev 坐标系类型
     * @param style 导航方式
     */
    public void jumpToGaodeMapNavigation(String sourceApplication, String poiname, String lat, String lon, String dev, String style) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!TextUtils.isEmpty(poiname)) {
            stringBuffer.append("&poiname=").append(poiname);
        }
        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // Binding the intent to this one package means startActivity throws if that app is absent,
        // which is why the caller checks installation first.
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    /**
     * 跳转腾讯地图到导航页面
     * @param slat 起点纬度
     * @param SLon 起点经度
     * @param dlat 终点纬度
     * @param dLon 终点经度
     */
    public void jumpToTenXunMapNavigation(double slat, double SLon, double dlat, double dLon){
        //启动本地地图应用进行导航
        try {
            // Coordinates are appended as plain doubles, e.g.
            // fromcoord=30.1,120.2&tocoord=30.5,120.8, after the fixed from and to labels.
            String urlPath = "qqmap://map/routeplan?type=drive&from=我的位置" + "&fromcoord=" + slat + "," + SLon + "&to=终点" + "&tocoord=" + dlat + "," + dLon;
            // Intent.getIntent parses the URI string into an intent; a parse failure is only
            // logged and nothing is launched.
            Intent intent = Intent.getIntent(urlPath);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static final String APP_FOLDER_NAME = "yuntumanbu";
    private String mSDCardPath = null;
    ArrayList<LatLng> mPoints = new ArrayList<>();
    /**
     * Returns false when no external storage is mounted or mkdir throws, and true when the folder
     * already exists or mkdir returned without throwing.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 1 identifies the storage and location request and code 2 the phone-state
     * request when results come back.
     */
    private static final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int authBaseRequestCode = 1;

    private static final String[] authComArr = { Manifest.permission.READ_PHONE_STATE};
    private static final int authComRequestCode = 2;
    private boolean hasInitSuccess = false;
    /**
     * Set on the first phone-state request so routeplanToNavi asks only once per activity
     * instance.
     */
    private boolean hasRequestComAuth = false;

    /**
     * True only when every permission in authBaseArr is granted for this package; it returns false
     * at the first one that is not.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean hasCompletePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authComArr) {
            if (pm.checkPermission(auth, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * On Android 6.0 and later, missing base permissions cause a request and an early return;
     * onRequestPermissionsResult calls this method again once all are granted.
     */
    private void initNavi() {
        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasBasePhoneAuth()) {
                ActivityCompat.requestPermissions(this, authBaseArr, authBaseRequestCode);
                return;
            }
        }
        // Initialises the engine with the storage path and app folder; the handler and play-state
        // listener defined below receive its TTS events.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 counts as key check success; the message is only logged, on the UI
                // thread.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                NavigationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("init",authinfo);
                    }
                });
            }

            // Records success for routeplanToNavi and then applies the voice and road-condition
            // settings.
            public void initSuccess() {
                LogUtil.e("init","百度导航引擎初始化成功");
                hasInitSuccess = true;
                // 初始化tts
                initSetting();
            }

            public void initStart() {
                LogUtil.e("init","百度导航引擎初始化开始");
            }

            public void initFailed() {
                Toast.makeText(NavigationActivity.this, getResources().getString(R.string.nav_init_fail), Toast.LENGTH_SHORT).show();
                LogUtil.e("init","百度导航引擎初始化失败");
            }

        }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Returns the external storage root only when its state is MEDIA_MOUNTED, otherwise null,
     * which makes initDirs fail.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    String authinfo = null;


    /**
     * Passed to the engine for TTS messages; every message type falls to the empty default branch.
     */
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default :
                    break;
            }
        }
    };


    /**
     * Receives the outcome of launchNavigator. On success it opens BNGuideActivity with the start
     * node; on failure it hides the loading dialog and shows a toast.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        /**
         * Start node kept so it can be handed to the guide activity when navigation opens.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        /**
         * Reuses the existing loading dialog; if it was already dismissed and set to null, a new
         * one with the opening-navigation text is made.
         */
        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
            if (pinMinDialog == null){
                pinMinDialog = new PinMinDialog(NavigationActivity.this,getResources().getString(R.string.nav_on_open_nav));
            }
            pinMinDialog.show();
        }

        @Override
        public void onJumpToNavigator() {

            // If a guide activity is already registered in the shared list, returns before
            // starting another one.
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(NavigationActivity.this, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            // The start node travels in the extras under the ROUTE_PLAN_NODE key.
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
            if (pinMinDialog != null){
                pinMinDialog.dismiss();
                pinMinDialog = null;
            }
        }

        @Override
        public void onRoutePlanFailed() {
            if (pinMinDialog != null){
                pinMinDialog.dismiss();
                pinMinDialog = null;
            }
            Toast.makeText(NavigationActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static and shared across instances; this activity adds itself in onCreate and it is emptied
     * in onDestroy.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * TTS播报状态监听
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    /**
     * Remembered so a retry after the phone-state permission result uses the same coordinate type.
     */
    private BNRoutePlanNode.CoordinateType mCoordinateType = null;
    /**
     * 内置TTS播报状态回调接口
     */

    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

        @Override
        public void stopTTS() {
            Log.e("test_TTS", "stopTTS");
        }

        @Override
        public void resumeTTS() {
            Log.e("test_TTS", "resumeTTS");
        }

        @Override
        public void releaseTTSPlayer() {
            Log.e("test_TTS", "releaseTTSPlayer");
        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            Log.e("test_TTS", "playTTSText" + "_" + speech + "_" + bPreempt);

            return 1;
        }

        @Override
        public void phoneHangUp() {
            Log.e("test_TTS", "phoneHangUp");
        }

        @Override
        public void phoneCalling() {
            Log.e("test_TTS", "phoneCalling");
        }

        @Override
        public void pauseTTS() {
            Log.e("test_TTS", "pauseTTS");
        }

        @Override
        public void initTTSPlayer() {
            Log.e("test_TTS", "initTTSPlayer");
        }

        @Override
        public int getTTSState() {
            Log.e("test_TTS", "getTTSState");
            return 1;
        }
    };

    /**
     * On Android 6.0 and later, a missing phone-state permission is requested once and the method
     * returns; the result handler calls it again, and because hasRequestComAuth is then true it
     * continues whether or not the permission was granted.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        mCoordinateType = coType;
        if (!hasInitSuccess) {
        }
        // 权限申请
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 保证导航功能完备
            if (!hasCompletePhoneAuth() && !hasRequestComAuth) {
                hasRequestComAuth = true;
                ActivityCompat.requestPermissions(this, authComArr, authComRequestCode);
                return;
            }
        }
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        // Nothing is launched until both a saved start and a device end position exist.
        if (start == null ||end == null ){
            return;
        }
        // Only the BD09LL branch is used by the nav button; its nodes carry no names, while the
        // other branches attach fixed place labels.
        switch (coType) {
            case GCJ02: {
                sNode = new BNRoutePlanNode(start.longitude, start.latitude, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(end.longitude, end.latitude, "北京天安门", null, coType);
                break;
            }
            case WGS84: {
                sNode = new BNRoutePlanNode(start.longitude, start.latitude, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(end.longitude, end.latitude, "北京天安门", null, coType);
                break;
            }
            case BD09_MC: {
                sNode = new BNRoutePlanNode(start.longitude, start.latitude, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(end.longitude, end.latitude, "北京天安门", null, coType);
                break;
            }
            case BD09LL: {
                sNode = new BNRoutePlanNode(start.longitude, start.latitude, null, null, coType);
                eNode = new BNRoutePlanNode(end.longitude, end.latitude, null, null, coType);
                LogUtil.e("start",start.longitude + "," + start.latitude +";"+ end.longitude +","+end.latitude);
                break;
            }
            default:
                break;
        }
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Launches route calculation for the two-node list; DemoRoutePlanListener either opens
            // the guide screen or reports the failure.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Called from initSuccess, so it runs only after the engine is up.
     */
    private void initSetting() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        Bundle bundle = new Bundle();
        String id = null;
        try {
            ApplicationInfo appInfo = null;
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the meta-data key is absent, so id then becomes "0"; id
            // stays null only when the package lookup throws.
            id = appInfo.metaData.getInt("BAIDU_NAVIGATION_VOICE_KEY")+"";
            LogUtil.e("tagg","BAIDU_NAVIGATION_VOICE_KEY="+id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (id != null){
            bundle.putString("tts_app_id", id);
        }else {
            MyToast.makeText("Voice id error.");
        }
        // The bundle is passed even when no voice id was added to it.
        BNaviSettingManager.setNaviSdkParam(bundle);
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied base permission shows a toast and stops, so the engine is left uninitialised
        // until a later request succeeds.
        if (requestCode == authBaseRequestCode) {
            boolean authSuccess = true;
            for (int ret : grantResults) {
                authSuccess = ret == PackageManager.PERMISSION_GRANTED;
                if (!authSuccess) {
                    Toast.makeText(this, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            initNavi();
        } else if (requestCode == authComRequestCode) {
            // Retries with the stored coordinate type whatever the user chose, since
            // hasRequestComAuth keeps the method from asking again.
            routeplanToNavi(mCoordinateType);
        }
    }


    /**
     * Only driving results are handled; the other route types are never requested, so their
     * callbacks are empty.
     */
    private class myOnGetRoutePlanResultListener implements OnGetRoutePlanResultListener{

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            try {
                Log.e("demo","--------");
                // Only the first route line is used. If the result has no route lines, the lookup
                // throws and the catch hides the loading dialog, enables the nav button and
                // reports the failed route plan.
                java.util.List<DrivingRouteLine> list = result.getRouteLines();
                DrivingRouteLine drivingRouteLine = list.get(0);
                Log.e("searchLine", "Distance" + drivingRouteLine.getDistance());
                int distance = drivingRouteLine.getDistance();

                if (device_distance != null && distance != 0){

                    // The distance is divided by 1000 and rounded half-up to one decimal, e.g.
                    // 12345 gives 12.3 and 1960 gives 2.0; a distance of 0 leaves the previous
                    // text.
                    BigDecimal bd = new BigDecimal(distance/1000.0).setScale(1, BigDecimal.ROUND_HALF_UP);
                    device_distance.setText(bd+"");
                }

                Log.e("searchone", "listSize" + list.size());
                Log.e("searchone","Distance"+distance);
                int size = drivingRouteLine.getAllStep().size();

                // The list is cleared and refilled with each step's waypoints in step order; the
                // same list object is drawn and later checked by the nav button.
                mPoints.clear();

                for (int stepIndex = 0; stepIndex < size; stepIndex++) {
                    List<LatLng> listAll = ((DrivingRouteLine.DrivingStep) drivingRouteLine.getAllStep().get(stepIndex)).getWayPoints();
                    for (int pointIndex = 0; pointIndex < listAll.size(); pointIndex++) {
                        mPoints.add(listAll.get(pointIndex));
                    }
                }
                // UI updates are posted to the UI thread because this callback may come from the
                // search thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMapMethod.drawNavLine(mPoints);
                        if(isFirstDaohangShow == 1){
                            mMapMethod.moveCameraShowAllPointsForPlayback();
                            isFirstDaohangShow++;
                        }
                        device_nav.setEnabled(true);
                        if (pinMinDialog != null){
                            pinMinDialog.dismiss();
                            pinMinDialog = null;
                        }
                        // A route of two or fewer points still enables the button but is reported
                        // as a failed plan.
                        if(mPoints !=null && mPoints.size() <= 2){
                            MyToast.makeText(getResources().getString(R.string.nav_route_plan_failed));
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        device_nav.setEnabled(true);
                        if (pinMinDialog != null){
                            pinMinDialog.dismiss();
                            pinMinDialog = null;
                        }
                        MyToast.makeText(getResources().getString(R.string.nav_route_plan_failed));
                    }
                });
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    }


    /**
     * Only type 1 does any work; other values return null and change nothing.
     */
    public class MyAsyncTask extends AsyncTask<String,String,Object>{

        private int type;

        public MyAsyncTask(int type){
            this.type = type;
        }

        @Override
        protected Object doInBackground(String... params) {
            Object objResult = null;
            try {
                if(type == 1){
                    // Refreshes the phone position and fetches the device through the shared
                    // HttpUtil; any exception is logged and yields null, which onPostExecute
                    // ignores.
                    mMapMethod.startPosition();
                    if(mBaiduMapBiz !=null)
                        objResult = mBaiduMapBiz.getPositionMessage(http);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return objResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if(type == 1) {
                    if(result != null){
                        // Runs on the UI thread, so the text views and route fields can be updated
                        // directly.
                        mDevice = (Device) result;
                        device_address.setText(mDevice.getAddress());
                        device_status.setText(mDevice.getRunStatusName());

                        end = new LatLng(mDevice.getLat(),mDevice.getLon());
                        // Defaults are "0.0", so an unset preference parses to 0.0 and leaves
                        // start unchanged.
                        String point_lat = SPUtils.getString(NavigationActivity.this,"point_lat","0.0");
                        String point_lon = SPUtils.getString(NavigationActivity.this,"point_lon","0.0");
                        Double point_lat1 = Double.valueOf(point_lat);
                        Double point_lat2 = Double.valueOf(point_lon);
                        // Both values must be non-zero; otherwise the previous start, possibly
                        // null, is kept.
                        if(point_lat1 != 0.0 && point_lat2 != 0.0){
                            start = new LatLng(point_lat1, point_lat2);
                        }
                        PlanNode stNode = PlanNode.withLocation(start);
                        PlanNode enNode = PlanNode.withLocation(end);
                        // The result comes back through routeListener, which redraws the route and
                        // updates the distance.
                        mRoutePlanSerach.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                        mMapMethod.setData(mDevice);
                        LogUtil.e("start-start",start == null ? "null" : Double.valueOf(start.latitude));
                        LogUtil.e("start-end",end.latitude);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        // Each lifecycle callback is forwarded to the map helper so the map view follows the
        // activity state.
        mMapMethod.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        mMapMethod.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapMethod.onResume();
        super.onResume();
        // 清理系统垃圾
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onStop() {
        mMapMethod.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Resources are released and fields set to null; the timer is cancelled before the task so
        // no new refresh starts while the running one is cancelled.
        if (mMapMethod != null){
            mMapMethod.onDestroy();
            mMapMethod = null;
        }
        if (http != null){
            http.cancleHttpRequest();
            http = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (asyncTask != null){
            asyncTask.cancel(true);
            asyncTask = null;
        }
        if (mBaiduMapBiz != null){
            mBaiduMapBiz = null;
        }
        if (mDevice != null){
            mDevice = null;
        }
        if (baiduMapUtil != null){
            baiduMapUtil = null;
        }
        if (mPopWindow != null){
            mPopWindow.dismiss();
            mPopWindow = null;
        }
        if (mPopLV != null){
            mPopLV = null;
        }
        if (mListNav != null){
            mListNav.clear();
            mListNav = null;
        }
        if (mPoints != null){
            mPoints.clear();
            mPoints = null;
        }
        if (routeListener != null){
            routeListener = null;
        }
        if (ttsPlayStateListener != null){
            ttsPlayStateListener = null;
        }
        if (mRoutePlanSerach != null){
            mRoutePlanSerach.destroy();
            mRoutePlanSerach = null;
        }
        if (pinMinDialog != null){
            pinMinDialog.dismiss();
            pinMinDialog = null;
        }
        // Removes this activity and then empties the whole shared static list.
        if (activityList != null){
            activityList.remove(this);
            activityList.clear();
        }
        super.onDestroy();
    }
}
