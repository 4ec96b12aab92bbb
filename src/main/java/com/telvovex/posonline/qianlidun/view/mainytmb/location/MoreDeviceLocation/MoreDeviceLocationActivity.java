/*
 * Shows many devices on one map, refreshes their positions on a timer, and lets the user step
 * through them or open one as the single tracked device. MyAsyncTask type 1 fetches the device
 * list for the user's region (condition 1) or for the chosen agentId (condition 2), and
 * onPostExecute copies it into mDeviceListDatas and draws it through the map interface. Type 2
 * reverse-geocodes mSelectedEntity and fills the info panel. mHandler is both the timer for
 * mRunnable and the receiver of agent choices from RightLayoutDialog. initView must run before
 * initListener and initData because both use mMapMethod.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.biz.MultiInterfaceBiz;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.moredevices.MyOnClickListerer;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.MoreDeviceListEntity;
import com.telvovex.posonline.qianlidun.factory.MoreDevicesMapMethodFactory;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MoreDevicesMapMethodInterface;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;
import com.telvovex.posonline.qianlidun.util.ResourceUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.ScreenUtil;
import cn.zalvotec.device.ui.DeviceListActivity;
import com.telvovex.posonline.qianlidun.view.devicelist.RightLayoutDialog;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.MainLocationServerFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同时查看多个设备位置的地图
 */
public class MoreDeviceLocationActivity extends BaseActivity {
    public static final String TAG = "MoreDevice";
    private ImageButton ib_select_single_device;
    private CheckBox cbLukuang; //路况Checkbox
    private CheckBox cb_map_type; //地图类型Checkbox

    private RightLayoutDialog contactDialog;
    private RelativeLayout zoomIn; //地图放大
    private  RelativeLayout zoomOut; //地图缩小
    private RelativeLayout rlLukuang; //路况
    private RelativeLayout rl_map_type; //地图类型

    private RelativeLayout rl_baidumap_type_background; //地图背景
    private Button btn_quan_ping;
    private TextView iconfont_device_list;// 设备列表的图标
    private TextView tv_dailishang; // 代理商设备
    private TextView tv_title;
    /**
     * Set by an agent choice in mHandler so that the next list task shows the loading dialog and
     * fits all devices on the map; onPostExecute then clears it.
     */
    private boolean isFromDaiLiShang = false; // 是否是被代理商接口调用的
    private LoadingDialog loadingDialog;
    /**
     * True while a type 1 request is in doInBackground and cleared in its onPostExecute; while it
     * is set, the timer skips issuing another list request.
     */
    private boolean mIsLoading;
    private HttpUtil mHttpUtil;
    /**
     * "0" selects condition 1 (the user's own region); any other value, set from the agent dialog,
     * selects condition 2.
     */
    public String agentId = "0"; //代理商设备
    /**
     * Set by a marker click; after each list refresh it is replaced by the new entity with the
     * same TerId, so the panel and geocoding use fresh data.
     */
    public MoreDeviceListEntity mSelectedEntity; // 被选中的设备
    private  ArrayList<MoreDeviceListEntity> mDeviceListDatas = new ArrayList<MoreDeviceListEntity>(); //设备列表的数据集合
    /**
     * Passed to addMoreDeviceOverlay to mark the first draw. It is true on entry and after
     * returning from the device chooser, and cleared after every successful list load.
     */
    private boolean mIsInit  =  true; // 是否是第一次进入地图
    private MoreDevicesMapMethodInterface mMapMethod; // 地图方法接口

    // 选择设备相关代码
    private RelativeLayout rl_choose_device;  // 选择设备

    // 设备信息相关
    private View ll_device_info; // 设备信息相关
    private View ll_device_info_text;  //定位新信息
    private ImageButton ib_left_arrow;
    private ImageButton ib_right_arrow;
    private TextView tv_device_name;  // 设备名称
    private TextView tv_device_state;  // 设备状态
    private TextView tv_speed;  // 设备速度
    private TextView tv_location_time;  // 定位时间
    private TextView tv_address; // 地址


    /**
     * Timer period in milliseconds, so 20000 gives one list request about every 20 seconds.
     */
    private int mRequestTime = 20000; // 请求轮寻时间
    /**
     * The loading dialog is shown while this is above zero, and each showing decrements it, so
     * onResume's reset to 1 gives exactly one visible load.
     */
    private int fristTime = 1;  //第一次进入app时，加载动画
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            // Every message is treated as an agent choice: obj must be a String[] holding the
            // agent id at index 0 and the title at index 1.
            final String[] content = (String[]) msg.obj;
            agentId = content[0];
            tv_title.setText(content[1]);
            // The panel and arrows are hidden because the selected device may not be in the
            // agent's list.
            ll_device_info.setVisibility(View.GONE);
            findViewById(R.id.ll_arrow_content).setVisibility(View.GONE); // 跟设备类别相关的布局

            // 通过相应的代理商id来请求相关的设备
            int condition = 1;
            if (agentId.equals("0")) {
                condition = 1;
            } else {
                condition = 2;
            }
            // Makes the request show the loading dialog and zoom out to all the agent's devices
            // when it completes.
            isFromDaiLiShang = true;
            new MyAsyncTask(1,condition).execute();
        };
    };

    // 定时请求设备数据
   private  Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips a new request while one is still loading, so slow responses don't pile up
            // overlapping list tasks.
            if (!mIsLoading) {
                int condition = 1;
                if (agentId.equals("0")) {
                    condition = 1;
                } else {
                    condition = 2;
                }
                new MyAsyncTask(1,condition).execute(); // 请求多个设备的数据
            }
            // 开始定时器之后，每差不多mRequestTime秒再让这个Runnable执行一下
            mHandler.postDelayed(this, mRequestTime);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_more_device_location);
        initView();
        initListener();
        initData();
    }





    private void initView(){
        // The map implementation comes from the factory; initMap must precede initView, and
        // initView is handed the root layout to attach to.
        mMapMethod  = MoreDevicesMapMethodFactory.getInstance();
        mMapMethod.initMap(this);
        mMapMethod.initView(null, findViewById(R.id.rl_parent));

        // 初始化控件
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Title limited to one line about six characters wide, with an ellipsis at the end.
        tv_title.setMaxEms(6);
        tv_title.setMaxLines(1);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setText(MyApplication.userName);
        zoomIn = (RelativeLayout) findViewById(R.id.rl_zoomin);
        zoomOut = (RelativeLayout) findViewById(R.id.rl_zoomout);
        rlLukuang = (RelativeLayout) findViewById(R.id.rl_lukuang); //路况
        cbLukuang = (CheckBox) findViewById(R.id.cb_lukuang); // 路况
        rl_map_type = (RelativeLayout) findViewById(R.id.rl_map_type);
        cb_map_type = (CheckBox) findViewById(R.id.cb_map_type);
        btn_quan_ping = (Button) findViewById(R.id.btn_quan_ping);  // 全屏按钮
        ib_select_single_device = (ImageButton) findViewById(R.id.ib_select_single_device); //选择当前定位的设备
        // 判断是否有这个权限

        tv_dailishang = (TextView) findViewById(R.id.tv_dailishang);
        // The agent device entry is hidden for builds whose package name starts with this prefix;
        // otherwise it shows only when the stored user_role is "agent".
        if (getPackageName().startsWith("com.tcl.yunlu.baid")) {
            tv_dailishang.setVisibility(View.GONE);
        } else {
            String userRole = SPUtils.getString(getApplicationContext(), "user_role", "");
            if (userRole.equals("agent")) {
                tv_dailishang.setVisibility(View.VISIBLE);
            } else {
                tv_dailishang.setVisibility(View.GONE);
            }
        }
        iconfont_device_list = (TextView) findViewById(R.id.iconfont_device_list);
        iconfont_device_list.setVisibility(View.VISIBLE); // 都显示

        //选择设备相关代码
        rl_choose_device = (RelativeLayout) findViewById(R.id.rl_choose_device);
        ll_device_info_text = findViewById(R.id.ll_device_info_text);

        ib_left_arrow  = (ImageButton) findViewById(R.id.ib_left_arrow);
        ib_right_arrow = (ImageButton) findViewById(R.id.ib_right_arrow);
        // Gives each arrow a normal and a pressed image so a tap gives visual feedback.
        ResourceUtil.setBackgroundPressedSelector(this,ib_left_arrow,R.drawable.arrow_circle_left,R.drawable.arrow_circle_left_pressed);
        ResourceUtil.setBackgroundPressedSelector(this,ib_right_arrow,R.drawable.arrow_circle_right,R.drawable.arrow_circle_right_pressed);

        ll_device_info = findViewById(R.id.ll_device_info);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_location_time = (TextView) findViewById(R.id.tv_location_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    private void  initListener(){
        // 返回
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       // Marker click callback; obj is the MoreDeviceListEntity of the tapped device.
       mMapMethod.initMoreDeviceMap(new MyOnClickListerer() {
           @Override
           public void onClick(Object obj) {
               // 点击时候的数据

               // 第一步显示所有的信息
               MoreDeviceListEntity entity = (MoreDeviceListEntity)obj;
               mSelectedEntity = entity;
               // Address passed as null, so the address line keeps its old text until the type 2
               // geocoding task below returns.
               initAllViewText(entity,null); // 此时点击地图的时候想要显示一定位时间和定位名称



               // 设置为可见
               if (ll_device_info.getVisibility() == View.GONE){
                   ll_device_info.setVisibility(View.VISIBLE); // 页面信息布局
                   findViewById(R.id.ll_arrow_content).setVisibility(View.VISIBLE);  // 底部设备分类信息
               }

               // 对设备左右箭头的设置可见性
               if (mDeviceListDatas.size() > 1){
                   ib_left_arrow.setEnabled(true);
                   ib_right_arrow.setEnabled(true);
               }else {
                   ib_left_arrow.setEnabled(false);
                   ib_right_arrow.setEnabled(false);
               }

               if (null != mDeviceListDatas && mDeviceListDatas.size() > 1){
                   // Returns 0 for a middle device, 1 for the first and 2 for the last, which
                   // initLeftRightStatus maps to arrow states.
                   int isInStartOrEnd =   mMapMethod.isCanTurnDeviceBy(entity);
                   initLeftRightStatus(isInStartOrEnd); // 对设备的左右箭头是否可用进行设置
               }

               // 向各家的厂商请求相关的设备数据,比如定位地址
               new MyAsyncTask(2).execute(); // 进行地址逆地址编码,先搞定进行逆地址编码

           }
       });

        // 地图缩放
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean picks the direction: the zoom-in control passes false and the
                // zoom-out control passes true.
                mMapMethod.zoomOut(false);
            }
        });
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapMethod.zoomOut(true);
            }
        });

        // 路况
        rlLukuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row only flips the checkbox; the checkbox listener below then
                // applies the change, so both paths share one handler.
                cbLukuang.setChecked(!cbLukuang.isChecked());
            }
        });

        // 路况的选择事件
        cbLukuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                mMapMethod.luKuang(cbLukuang.isChecked());
            }
        });

        // 地图切换
        rl_map_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_map_type.setChecked(!cb_map_type.isChecked());
            }
        });

        // 地图模式的切换
        cb_map_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                mMapMethod.mapTypeChange(isChecked);
            }
        });


        // 选择设备类型  代理商设备
        tv_dailishang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog anchor: x is half the screen width plus 80 px, y is the content height
                // minus 25dp. For example, on a 1080 px wide screen at density 3 with 1800 px of
                // content, x = 620 and y = 1800 - 75 = 1725.
                View view = getWindow().findViewById(android.R.id.content);
                view.getWidth();
                int myheight = view.getHeight();
                float x = (float) (new ScreenUtil(MoreDeviceLocationActivity.this)
                        .getScreenWidth() / 2) + 80;
                // 高度需要扣除状态栏的高度
                myheight -= DensityUtil.dip2px(
                        MoreDeviceLocationActivity.this, 25);
                float y = myheight;

                // Created once and reused; it gets mHandler so an agent choice arrives in
                // handleMessage as a String[] message.
                if (contactDialog == null) {
                    contactDialog = new RightLayoutDialog(
                            MoreDeviceLocationActivity.this, mHandler);
                }

                contactDialog.show((int) x, (int) y);
            }
        });

        // 设备目录图片
        iconfont_device_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreDeviceLocationActivity.this,
                        DeviceListActivity.class);
                startActivity(intent);
            }
        });



        // 全屏,
        btn_quan_ping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapMethod.showAllDevice(mDeviceListDatas);
            }
        });

        // 选择那个设备，然后定位到那个地方
        ib_select_single_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selected device into the MyApplication globals and into SPUtils,
                // which later code reads to track this one device.
                MyApplication.terId = mSelectedEntity.TerId;
                MyApplication.imeiNumber = mSelectedEntity.IMEI;
                MyApplication.terName = mSelectedEntity.TerName.trim();
                // 不需要，这个字段而已
                MyApplication.terTypeName = "";
                MyApplication.ownerId = "";
                MyApplication.classId = "";


                SPUtils.putString(MoreDeviceLocationActivity.this, "IMEI_NUMBER",
                        MyApplication.imeiNumber);


                SPUtils.putString(MoreDeviceLocationActivity.this, "TER_ID",
                        MyApplication.terId + "");
                SPUtils.putString(MoreDeviceLocationActivity.this, "TER_NAME",
                        MyApplication.terName);

                SPUtils.putString(MoreDeviceLocationActivity.this, "TER_TYPE_NAME",
                        MyApplication.terTypeName);
                SPUtils.putString(MoreDeviceLocationActivity.this, "TER_owner_Id",
                        MyApplication.ownerId);
                SPUtils.putString(MoreDeviceLocationActivity.this, "TER_class_Id",
                        MyApplication.classId);
                // isDeviceListClick also makes this activity's onResume finish it if it is resumed
                // again.
                MyApplication.isDeviceListClick = true;
                MainLocationServerFragment.isPositionDevice = true;
                MultiInterfaceBiz.startActivityForDevice(); // 更新地图的界面
                finish(); // 同时退出此界面
            }
        });

        // 转向左边的一个设备
        ib_left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false steps to the previous device and true to the next; the returned 0/1/2
                // position code updates the arrows.
                int isInStartOrEnd =  mMapMethod.turnDeviceBy(false);
                initLeftRightStatus(isInStartOrEnd);
            }
        });

        // 转向右边的一个设备
        ib_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isInStartOrEnd =   mMapMethod.turnDeviceBy(true);
                initLeftRightStatus(isInStartOrEnd);
            }
        });

        // 点击移动到选中设备的位置
        ll_device_info_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres the camera on the selected device using its BLatitude/BLongitude, not
                // the Latitude/Longitude used for geocoding.
                Device d = new Device();
                d.setLat(mSelectedEntity.BLatitude);
                d.setLon(mSelectedEntity.BLongitude);
                mMapMethod.animateCamera(d);
            }
        });



        // 用户选择设备分类列表
        rl_choose_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After opening the chooser, resets to the user's own view: agentId "0", the user
                // name as title, panel hidden, and mIsInit true so the next load is drawn as a
                // first draw.
                Intent intent = new Intent(
                        MoreDeviceLocationActivity.this,
                        ChangeShowingDevicesActivity.class);
                startActivity(intent);
                agentId = "0";
                tv_title.setText(MyApplication.userName);
                ll_device_info.setVisibility(View.GONE);  // 设备信息布局隐藏
                findViewById(R.id.ll_arrow_content).setVisibility(View.GONE); // 底部布局
                mIsInit = true; // 设置是否是第一次进入
            }
        });

    }

    private void initData(){
        // Must exist before the first MyAsyncTask runs, since doInBackground uses it.
        mHttpUtil = new HttpUtil(getApplicationContext());
        // 设备列表第一次进来显示
        new MyAsyncTask(1,1).execute();
        // 开始执定时器，因为刚才执行了一次，所以从一段时间后
        mHandler.postDelayed(mRunnable, mRequestTime);

        // 跟个人定位相关，百度或者高德而已
        mMapMethod.startPosition(); // 开始个人定位
        // Passes true to the map interface's setStartGetPhoneLatlon after starting the phone's own
        // location.
        mMapMethod.setStartGetPhoneLatlon(true); // 是否隔段时间点击按钮,有一个时间间隔调用接口
    }

    /**
     * 根据是否可以往左或往右变化
     * @param isInStartOrEnd - 0 : 中间 , 1 : 在左侧 :  2: 在右侧
     */
    private  void initLeftRightStatus(int isInStartOrEnd){
        // Any code other than 0, 1 or 2 leaves both arrows as they were.
        if (isInStartOrEnd == 0){
            ib_left_arrow.setEnabled(true);
            ib_right_arrow.setEnabled(true);
        }else   if (isInStartOrEnd == 1){
            // 左使能是关的，右边使能是开
            ib_left_arrow.setEnabled(false);
            ib_right_arrow.setEnabled(true);
        }else   if (isInStartOrEnd == 2){
            ib_left_arrow.setEnabled(true);
            ib_right_arrow.setEnabled(false);
        }
    }


    private  void initAllViewText(MoreDeviceListEntity entity,Object address){
        String textColor = "";
        // Name colour by RunStatus: 1 green, 2 blue, 3 grey, and any other value a lighter grey.
        if (entity.RunStatus == 1) {
            textColor = "#23a505"; // 在线
        } else if (entity.RunStatus == 2) {
            textColor = "#10a1fe"; // 正在运行
        } else if (entity.RunStatus == 3) {
            textColor = "#919191"; // 静止
        } else {
            textColor = "#c4c2c2"; // 离线
        }
        tv_device_name.setTextColor(Color.parseColor(textColor));
        tv_device_name.setText(entity.TerName);

        String status = entity.RunStatusName;
        if (status != null) {
            // "run" and "stop" are mapped case-insensitively to "Moving" and "Static"; other
            // values are shown as received, and a null status leaves the old text.
            if (status.equalsIgnoreCase("run")) {
                status = "Moving";
            } else if (status.equalsIgnoreCase("stop")) {
                status = "Static";
            }
            tv_device_state.setText(getResources().getString(
                    R.string.device_status_text)
                    + status);
        }
        tv_speed.setText(entity.Speed + "km/h");
        tv_location_time
                .setText(getS(R.string.time_input_text) + entity.LocateTime);

        // A null address keeps the previous address text, which is how marker clicks avoid
        // blanking it before geocoding returns.
        if (address != null){
            tv_address.setText(getS(R.string.address_text) + address); // 地址信息
        }
    }

    /*--------------------------请求函数和界面生命周期------------------------------*/

    @Override
    protected void onStart() {
        super.onStart();
        mMapMethod.onStart();
        // 开始定时请求设备数据
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map state is cleared first, then a fresh list load is shown with the loading dialog
        // because fristTime is reset.
        mMapMethod.clear(); // 首先清理之前的状态
        mMapMethod.onResume();
        // 在返回的时候进行一次数据的请求
        fristTime = 1;
        new MyAsyncTask(1,1).execute();
        LogUtil.e("resume", "More-resume");

        // Closes this screen once a device has been chosen for single tracking, here or from the
        // device list.
        if (MyApplication.isDeviceListClick) {
            finish();
        }
    }

    @Override
    public void onPause() {
        mMapMethod.onPause();
        super.onPause();

    }

    @Override
    public void onStop() {
        mMapMethod.onStop();
        // Stops polling while the screen is not visible; onStart restarts it.
        mHandler.removeCallbacks(mRunnable);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // 清理次任务，runnable
       mHandler.removeCallbacks(mRunnable);

        mMapMethod.onDestroy(); // 手机定位的功能需要进行销毁
        if (mHttpUtil != null) {
            mHttpUtil.cancleHttpRequest(); // 取消请求
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }


        if (contactDialog != null) {
            // 先取消请求
            contactDialog.mHttpUtil.cancelAllRequest();
            contactDialog.hide(); // 销毁使用hide
        }
        super.onDestroy();
    }




    /***----------------------------网络任务处理------------------------------**/
    // AsyncTask
    public class MyAsyncTask extends AsyncTask<String, String, Object> {
        /**
         * Type 1 loads the whole device list; type 2 reverse-geocodes mSelectedEntity.
         */
        private int type; // 1: 所有设备,2: 单个设备
        private int condition = 1; // 1显示行政区域下的设备, 2显示代理商名下的设备数据
        /**
         * Filled in doInBackground and read in onPostExecute; each task has its own list.
         */
        private ArrayList<MoreDeviceListEntity> mResultList = new ArrayList<MoreDeviceListEntity>(); // 后台解析出的设备数据


        /**
         * Leaves condition at 1; type 2 tasks don't use it.
         */
        public MyAsyncTask(int type) {
            this.type = type;
        }
        public MyAsyncTask(int type,int condition) {
            this.type = type;
            this.condition =  condition;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created lazily and shared by all tasks, so one dialog is shown or dismissed no
            // matter which task triggers it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(
                        MoreDeviceLocationActivity.this);
            }
            // Only list requests may show the dialog, and only on the first load, after the device
            // chooser, or after an agent choice; the chooser flag is reset once used.
            if (type != 2) {
                if (fristTime > 0
                        || ChangeShowingDevicesActivity.isFromChangeSelect
                        || isFromDaiLiShang) {
                    fristTime--;
                    loadingDialog.show(); // 显示加载框
                    ChangeShowingDevicesActivity.isFromChangeSelect = false;
                    LogUtil.e("isFromChangeSelect",
                            ChangeShowingDevicesActivity.isFromChangeSelect + "");
                }
            }
            // Checks the network on every task before the request runs.
            NetworkUtil mNetworkUtil = new NetworkUtil();
            mNetworkUtil.checkNetworkState(MoreDeviceLocationActivity.this); // 网络检查有一个错误处理函数
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                if (1 == type) {
                    String url = "";
                    mIsLoading = true;
                    // Fetches one page of up to 1000 devices; the password is sent after
                    // Md5Utils.encode, and agentId with condition choose region or agent devices.
                    url = "ter/GetCollectionPagingByUser?pageIndex=1&pageSize=1000&account="
                            + MyApplication.userName
                            + "&password="
                            + Md5Utils.encode(MyApplication.passWord)
                            + "&agentId=" + agentId + "&Condition=" + condition;
                    result = mHttpUtil.executeVolley("get", url, null); // 请求全部的数据
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject((String) result);
                        JSONArray jsonArray = jsonObject.optJSONArray("Items");
                        if (jsonArray.length() > 0) { // 数据长度大于0，需要重新添加，并设置之前实体对应的状态
                         ArrayList<MoreDeviceListEntity>  tempList =     new ArrayList<MoreDeviceListEntity>();
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                                MoreDeviceListEntity  entity = gson.fromJson(jsonObject2.toString(),MoreDeviceListEntity.class);
                                // Drops devices whose latitude and longitude are both zero; a
                                // device with only one coordinate at zero is kept.
                                if (entity.Latitude != 0 || entity.Longitude != 0){
                                    tempList.add(entity);
                                }
                            }

                            mResultList = tempList; // 在主线程中添加相关的数据

                            // Pauses 600 ms before returning "ok", the marker onPostExecute checks
                            // before replacing the list.
                            SystemClock.sleep(600L);
                           return  "ok";
                        }
                        else if (condition == 1){
                            // 没有数据，并且condition是=1
                            // 在异常的时候，只有条件是1的时候才执行，条件2的时候不执行
                            // 这里你要设置condition是等于2的那段代码
                            runOnUiThread(new  Runnable() {
                                @Override
                                public void run() {
                                    new MyAsyncTask(1,2).execute(); // 请求多个设备的数据， 请求代理商下面的数据
                                }
                            });
                        }
                    }
                } else if (type == 2) {
                    // Builds the reverse-geocoding request from the selected device's
                    // Latitude/Longitude, asking for two points of interest.
                    String url = "geocoder/GetAddrByCulture?lat="
                            + mSelectedEntity.Latitude + "&lng="
                            + mSelectedEntity.Longitude + "&poiCount=2&key="
                            + "YOUR_GEOCODER_KEY";
                    String address = mHttpUtil.executeVolley("get", url, null);
                    // Drops the first and last characters of the response, e.g. a reply of "\"Main
                    // Rd\"" becomes Main Rd.
                    return address.substring(1, address.length() - 1);
                }

            } catch (Exception e) {
                // Any failure, including a null or malformed response, falls through to return
                // null, which onPostExecute ignores.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (1 == type) {
                    // Cleared for every type 1 result, even a failed one, so the timer can issue
                    // the next request.
                    mIsLoading = false;
                    if (result != null && result.equals("ok")) {
                        mDeviceListDatas.clear(); // 清空数据
                        for (MoreDeviceListEntity entity : mResultList) {
                            // Rebinds the selection to the refreshed entity with the same TerId;
                            // if that device is gone, the old object stays selected.
                            if (mSelectedEntity != null && entity.TerId == mSelectedEntity.TerId){
                                // 当前的实体，重置对象
                                mSelectedEntity = entity;
                            }
                        }
                        mDeviceListDatas.addAll(mResultList); // 添加相关的数据
                        // Replaces the map overlay with the full new list, drawn as a first draw
                        // only while mIsInit is true.
                        mMapMethod.addMoreDeviceOverlay(mDeviceListDatas,mIsInit);
                        mIsInit = false;
                        // "ok" comes only from a non-empty Items array, so an empty list here
                        // means every device had zero coordinates.
                        if (mDeviceListDatas.size() == 0) {
                            MyToast.makeText(new int[] { R.string.no_can_use_device_text});
                            ll_device_info.setVisibility(View.GONE);
                            findViewById(R.id.ll_arrow_content).setVisibility(View.GONE);
                        }
                        // Refreshes the selected device's address after each successful list load.
                        if (mSelectedEntity != null){
                            new MyAsyncTask(2).execute(); // 进行地址逆地址编码,先搞定进行逆地址编码
                        }
                        LogUtil.e("test-data2","test-data2");
                    }
                }else if (type == 2){
                    if (result != null){
                        initAllViewText(mSelectedEntity,result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed after every task, including type 2 and failed ones.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }


            // 当从代理商进来之后显示全屏
            if (isFromDaiLiShang){
                isFromDaiLiShang = false;
                mMapMethod.showAllDevice(mDeviceListDatas);
            }
        }
    }





}
