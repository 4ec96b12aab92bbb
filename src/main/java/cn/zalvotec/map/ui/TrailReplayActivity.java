/*
 * Replays a device's recorded track on a map: the user picks a time range and a location-type
 * filter, TrailReplayViewModel fetches track points, and the activity draws start, end and stop
 * markers plus a line, then animates a moving icon from point to point. Query results arrive
 * through LiveData observers that hand the list to initAnim, which builds mPoints and the running
 * mileage array in the same order as mTrackLogModelList and starts play through playPause.
 * Playback runs in MyRunable on a single-thread executor; it advances playIndex, waits for the
 * map's animationEnd callback between segments and posts panel updates to the main thread.
 * playIndex, isPause and trackingTouch are shared by that worker, the seek bar, the step buttons
 * and the lifecycle callbacks, which pause play and later resume it. Addresses for the current
 * point and for tapped stop markers come from an asynchronous CC component call.
 */
package cn.zalvotec.map.ui;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.map.R;
import cn.zalvotec.map.data.MapRepository;
import cn.zalvotec.map.data.remote.model.NewlyTrailModel;
import cn.zalvotec.map.data.remote.model.TrackLogModel;
import cn.zalvotec.map.uitls.DateUtil;
import cn.zalvotec.map.viewmodel.TrailReplayViewModel;
import cn.zalvotec.map.widget.InfoWindowCreater;
import cn.zalvotec.map.widget.datepicker.GregorianDatePicker;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.AnimationListener;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.OnMarkerClickListener;
import cn.zalvotec.mapbase.model.LocationData;
import cn.zalvotec.mapbase.model.MarkerItem;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备人移动轨迹回放界面
 */
public class TrailReplayActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Single worker thread for MyRunable; since it runs one task at a time, a newly submitted
     * playback run starts only after the previous run has returned.
     */
    private ExecutorService mExecutorService;
    private Device mDevice;
    private TrailReplayViewModel mViewModel;
    private boolean mapTypeNormal = true;//默认是普通地图
    private IMapView mIMapView;
    /**
     * Map coordinates built by initAnim, index for index with mTrackLogModelList; playIndex and
     * the seek bar position both index into this list.
     */
    private List<LocationData> mPoints = new ArrayList<>();// 当前选择日期、时间的轨迹点集合
    private List<TrackLogModel> mTrackLogModelList = new ArrayList<>();// 当前轨迹数据集合
    private double[] mMileages = new double[0];// 各点的累计里程，与 mTrackLogModelList 一一对应
    /**
     * Ids returned by addMarker and drawLine, kept so the next initAnim can remove the old track
     * before drawing a new one; a non-null mStartMarkerId means a track is on the map.
     */
    private String mStartMarkerId;
    private String mEndMarkerId;
    private String mLineId;
    private RelativeLayout mMapContainer;

    private View mIncludeTrailReplaySelect;
    private SeekBar mSeekBar;
    private TextView mSpeed;
    private ImageView mIvPlaybackPlaySpeed;


    GregorianDatePicker mEndDatePicker;
    GregorianDatePicker mStartDatePicker;


    /**
     * Set from the intent only when terName is present, and read only by the delayed query in
     * mMapLoadListener, never by confirm().
     */
    private String mStartTime;
    private String mEndTime;
    private String mTerName; ///设备名，有值时直接按传入时间查询
    private String mTerId;  ///设备ID

    private int mTrailMode; //轨迹回放模式值


    private RelativeLayout mRlPlaybackTime;
    private TextView mTvPlaybackStartTime;
    private TextView mTvPlaybackEndTime;

    private TextView mTvPlaybackPlayerControlAndShowCheckAddr;
    private TextView mTvFilterType;

    /**
     * Query kinds held in type and switched on in confirm(): ONE and THREE send a fixed range code
     * with no times, while OTHERS sends the start and end text shown in the time fields.
     */
    public static final int ONE = 0;
    public static final int THREE = 1;
    public static final int OTHERS = 2;
    public int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_replay);
        mExecutorService = Executors.newSingleThreadExecutor();
        // 获取传入的设备对象
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        // mTerId is first taken from the parcelled device; when a terName extra is present it is
        // replaced by the terId extra below, and that path also hides the reset control and swaps
        // the head-right icon.
        mTerId = String.valueOf(mDevice.TerId);
        mTrailMode = getIntent().getIntExtra("map_key_trail_model", 0);
        mTerName = getIntent().getStringExtra("terName");
        if (mTerName != null) {
            //有设备传过来
            findViewById(R.id.ll_playback_play_reset).setVisibility(View.GONE);
            //关闭图片
            ((ImageView) findViewById(R.id.iv_head_right)).setImageResource(R.mipmap.icon_off_large);
            //开始时间
            mStartTime = getIntent().getStringExtra("start_time");
            mEndTime = getIntent().getStringExtra("end_time");
            //设备ID
            mTerId = getIntent().getStringExtra("terId");
        }

        // initView must run before addListener, which hooks the seek bar found there, and before
        // subscribeUI, whose preset modes read the radio group and the time fields.
        initView();
        // 设置监听
        addListener(R.id.ll_playback_play_speed, R.id.rl_zoomin, R.id.rl_zoomout, R.id.iv_next_button, R.id.rl_map_type,
                R.id.rl_return, R.id.iv_set_screen_center, R.id.tv_playback_start_time,
                R.id.tv_playback_end_time, R.id.iv_play_button, R.id.tv_playback_player_control_and_show_check_addr,
                R.id.ll_playback_play_reset, R.id.btn_playback_cancel, R.id.btn_playback_confirm, R.id.iv_head_right, R.id.tv_filter_type,
                R.id.iv_previous_button);
        initMapView();
        subscribeUI();
        // The pickers are built last; they are only used once a time field is tapped.
        initDatePicker();
    }

    private void initView() {

        // 显示轨迹屏幕中心按钮
        findViewById(R.id.iv_set_screen_center).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_lukuang).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.guiji_huifang_text);// 标题
        mIncludeTrailReplaySelect = findViewById(R.id.include_trail_replay_select);
        findViewById(R.id.rl_lukuang).setVisibility(View.GONE);
        findViewById(R.id.device_location).setVisibility(View.GONE);

        mMapContainer = (RelativeLayout) findViewById(R.id.rl_map_container);
        mSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);// 拖动进度条
        mSpeed = (TextView) findViewById(R.id.tv_playback_play_speed);// 播放速度
        mIvPlaybackPlaySpeed = (ImageView) findViewById(R.id.iv_playback_play_speed);
        mPlayPause = (ImageView) findViewById(R.id.iv_play_button);//播放按钮ImageView
        mCbMapType = (CheckBox) findViewById(R.id.cb_map_type);//普通地图和卫星地图切换
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_playback);

        mRlPlaybackTime = (RelativeLayout) findViewById(R.id.rl_playback_time);
        mTvPlaybackStartTime = (TextView) findViewById(R.id.tv_playback_start_time);
        mTvPlaybackEndTime = (TextView) findViewById(R.id.tv_playback_end_time);


        //RadioGroup监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton_recently_1route) {

                    mRlPlaybackTime.setVisibility(View.GONE);
                    type = ONE;

                } else if (checkedId == R.id.radiobutton_recently_3route) {

                    mRlPlaybackTime.setVisibility(View.GONE);
                    type = THREE;

                } else if (checkedId == R.id.radiobutton_today_route) {
                    mRlPlaybackTime.setVisibility(View.VISIBLE);
                    type = OTHERS;

                    mTvPlaybackStartTime.setText(DateUtil.getTodayTime());
                    mTvPlaybackEndTime.setText(DateUtil.getNowTime());
                } else if (checkedId == R.id.radiobutton_yesterday_route) {
                    mRlPlaybackTime.setVisibility(View.VISIBLE);
                    type = OTHERS;

                    mTvPlaybackStartTime.setText(DateUtil.getYesterdayTime());
                    // The end of yesterday's range is the date part of getYesterdayTime (the text
                    // before the first space) with 23:59 appended, which matches the yyyy-MM-dd
                    // HH:mm form dateCheck parses.
                    mTvPlaybackEndTime.setText(DateUtil.getYesterdayTime().split(" ")[0] + " 23:59");


                } else if (checkedId == R.id.radiobutton_custom_route) {

                    mRlPlaybackTime.setVisibility(View.VISIBLE);
                    type = OTHERS;
                    mTvPlaybackStartTime.setText(DateUtil.getFirstDayOfWeekTime());
                    mTvPlaybackEndTime.setText(DateUtil.getNowTime());

                }
            }
        });


        // IndustryCode 5 and 6 hide the head-right button and both recent-route options and start
        // on today's range; every other code starts on the recent-one option. check() fires the
        // listener above, so type is set twice to the same value.
        switch (mDevice.IndustryCode) {

            case 5:
            case 6:
                findViewById(R.id.iv_head_right).setVisibility(View.GONE);
                findViewById(R.id.radiobutton_recently_1route).setVisibility(View.GONE);
                findViewById(R.id.radiobutton_recently_3route).setVisibility(View.GONE);
                findViewById(R.id.v_trail_line).setVisibility(View.GONE);
                mRadioGroup.check(R.id.radiobutton_today_route);
                type = OTHERS;
                break;
            default:
                findViewById(R.id.iv_head_right).setVisibility(View.VISIBLE);
                mRadioGroup.check(R.id.radiobutton_recently_1route);
                type = ONE;
                break;
        }

        mTvFilterType = (TextView) findViewById(R.id.tv_filter_type);  // 定位方式
        // This starting label matches the default excLocateTyeps of "4,5", whose codes the filter
        // dialog maps to filter_type1 and filter_type3.
        mTvFilterType.setText(getString(R.string.map_text_filter_type1) + "+" + getString(R.string.map_text_filter_type3));
    }

    /**
     * Hooks the seek bar as well as the click ids, so mSeekBar must already have been found by
     * initView.
     */
    @Override
    public void addListener(@IdRes int... ids) {
        super.addListener(ids);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getApplicationContext());
        // mMapLoadListener is a field initialized at construction, so it is already set when it is
        // handed to createMapView here.
        ViewGroup mapView = mIMapView.createMapView(this, null, mMapLoadListener);// 创建地图视图
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
    }

    // 地图加载完成回调
    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {
            // 地图加载完成初始化中心点为设备位置
            if (mDevice != null) {
                // Centers on the device's position once the map has loaded.
                mIMapView.setCenter(new LocationData(mDevice.BLatitude, mDevice.BLongitude, mDevice.MLatitude, mDevice.MLongitude));
            }
            // With a terName from the caller, the selection panel and filter label are hidden and
            // the query is sent directly with the passed times after a 100 ms delay; it bypasses
            // confirm(), so neither the 500 ms guard nor dateCheck applies.
            if (mTerName != null) {
                //传参查询
                mIncludeTrailReplaySelect.setVisibility(View.GONE);
                mTvFilterType.setVisibility(View.GONE);
                //延时查询
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.QueryTrail(mTerId, "0", "", "2000", mStartTime, mEndTime);
                    }
                }, 100);
            }
        }
    };

    private void subscribeUI() {
        // The view model is scoped to this activity through ViewModelProviders, so it outlives
        // configuration changes, and each observer below is bound to this activity's lifecycle and
        // called on the main thread.
        MapRepository httpRequest = new MapRepository();
        mViewModel = ViewModelProviders.of(this, new TrailReplayViewModel.Factory(httpRequest)).get(TrailReplayViewModel.class);

        // 监听轨迹列表数据变化
        mViewModel.getHistoryTrailByTime().observe(this, new Observer<List<TrackLogModel>>() {
            @Override
            public void onChanged(@Nullable List<TrackLogModel> historyTrailModels) {
                // A history result needs more than two points to be played; with two or fewer a
                // toast is shown and, when the query came from a filter change, the previous
                // filter is restored.
                if (historyTrailModels != null && historyTrailModels.size() > 2) {
                    mTrackLogModelList = historyTrailModels;
                    initAnim();
                } else {

                    ToastHelper.showToast(getString(R.string.map_not_trail));
                    // selectType is set only by the filter dialog's confirm; here it rolls
                    // excLocateTyeps back to tempTyep, rebuilds the label in the order 4, 3, 5 and
                    // reopens the dialog. Example: tempTyep "4,5" gives filter_type1+filter_type3
                    // once the trailing plus is cut.
                    if (selectType) {
                        selectType = false;
                        excLocateTyeps = tempTyep;
                        String text = "";
                        if (excLocateTyeps.contains("4")) {
                            text = text + getString(R.string.map_text_filter_type1) + "+";
                        }
                        if (excLocateTyeps.contains("3")) {
                            text = text + getString(R.string.map_text_filter_type2) + "+";

                        }
                        if (excLocateTyeps.contains("5")) {
                            text = text + getString(R.string.map_text_filter_type3) + "+";

                        }
                        // The full set of codes maps to the single all-types label; any other set
                        // only loses its trailing plus.
                        if (excLocateTyeps.equals("4,3,5")) {
                            text = getString(R.string.map_filter_type_all);
                        } else {
                            text = text.substring(0, text.length() - 1);

                        }

                        mTvFilterType.setText(text);
                        showTypeSelect();
                    }
                }
            }
        });

        mViewModel.getNewlyTrail().observe(this, new Observer<NewlyTrailModel>() {
                    @Override
                    public void onChanged(@Nullable NewlyTrailModel newlyTrailModel) {
                        // This result is played with two or more points, one fewer than the
                        // history result needs; otherwise it takes the same rollback path as the
                        // history observer.
                        if (newlyTrailModel != null && newlyTrailModel.TrackPointList != null && newlyTrailModel.TrackPointList.size() >= 2) {
                            mTrackLogModelList = newlyTrailModel.TrackPointList;
                            initAnim();
                        } else {
                            ToastHelper.showToast(getString(R.string.map_not_trail));
                            if (selectType) {
                                selectType = false;
                                excLocateTyeps = tempTyep;
                                String text = "";
                                if (excLocateTyeps.contains("4")) {
                                    text = text + getString(R.string.map_text_filter_type1) + "+";
                                }
                                if (excLocateTyeps.contains("3")) {
                                    text = text + getString(R.string.map_text_filter_type2) + "+";

                                }
                                if (excLocateTyeps.contains("5")) {
                                    text = text + getString(R.string.map_text_filter_type3) + "+";

                                }
                                if (excLocateTyeps.equals("4,3,5")) {
                                    text = getString(R.string.map_filter_type_all);
                                } else {
                                    text = text.substring(0, text.length() - 1);

                                }

                                mTvFilterType.setText(text);
                                showTypeSelect();
                            }
                        }
                    }
                }
        );

        // Shows or dismisses the base activity's loading dialog as the view model's loading flag
        // changes.
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        // 根据轨迹回放模式预设查询条件
        if (mTrailMode > 0) {
            switch (mTrailMode) {
                case 10186:

                    mIncludeTrailReplaySelect.setVisibility(View.GONE);
                    mRadioGroup.check(R.id.radiobutton_today_route);
                    type = OTHERS;

                    // The times are set here because check() does not fire the listener when
                    // today's option is already checked, as it is after initView for IndustryCode
                    // 5 or 6.
                    mTvPlaybackStartTime.setText(DateUtil.getTodayTime());
                    mTvPlaybackEndTime.setText(DateUtil.getNowTime());
                    confirm();
                    break;

                case 10188:
                    mIncludeTrailReplaySelect.setVisibility(View.GONE);
                    mRadioGroup.check(R.id.radiobutton_recently_1route);
                    type = ONE;
                    confirm();
                    break;
                case 10168:
                    mIncludeTrailReplaySelect.setVisibility(View.VISIBLE);

                    mRadioGroup.check(R.id.radiobutton_recently_3route);
                    type = THREE;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);

        } else if (i == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);

        } else if (i == R.id.iv_previous_button) {
            goAhead(false);

        } else if (i == R.id.iv_next_button) {
            goAhead(true);

        } else if (i == R.id.iv_play_button) {
            playPause();

        } else if (i == R.id.rl_map_type) {
            // 改变地图类型，普通地图、卫星地图
            mCbMapType.setChecked(mapTypeNormal);
            mapTypeNormal = !mapTypeNormal;
            mIMapView.setMapType(mapTypeNormal);

        } else if (i == R.id.ll_playback_play_speed) {
            changeSpeed();

        } else if (i == R.id.iv_set_screen_center) {
            // 将全部轨迹点调整到屏幕内
            if (mPoints != null && mPoints.size() > 0) {
                // Fits every loaded point into view, using 360 dp converted to pixels for both
                // padding arguments; with no points loaded nothing happens.
                int height = ScreenUtil.dip2px(getApplicationContext(), 360);
                mIMapView.setMapBounds(mPoints, height, height, true);

            }
        } else if (i == R.id.btn_playback_cancel) {
            // 取消
            if (mTrackLogModelList != null && mTrackLogModelList.size() != 0) {
                // 已有轨迹时隐藏选择面板
                mIncludeTrailReplaySelect.setVisibility(View.GONE);
            } else {
                // With no track loaded, cancel closes the activity instead of only hiding the
                // panel.
                finish();
            }

        } else if (i == R.id.btn_playback_confirm) {
            // 确定
            confirm();

        } else if (i == R.id.tv_playback_start_time) {
            //弹出时间对话框
            mRadioGroup.check(R.id.radiobutton_custom_route);
            // If the custom option is not already checked, check() first resets both fields to the
            // first day of the week and now through the listener, so the picker opens on that
            // text.
            mStartDatePicker.show(mTvPlaybackStartTime.getText().toString());

        } else if (i == R.id.tv_playback_end_time) {
            mRadioGroup.check(R.id.radiobutton_custom_route);
            mEndDatePicker.show(mTvPlaybackEndTime.getText().toString());
        } else if (i == R.id.ll_playback_play_reset) {
            // Reset pauses play first, so the worker stops before the selection panel returns.
            if (!isPause) {
                playPause();
            }
            mIncludeTrailReplaySelect.setVisibility(View.VISIBLE);
        } else if (i == R.id.rl_return) {
            finish();
        } else if (i == R.id.tv_playback_player_control_and_show_check_addr) {
            // Tapping the address text while playing pauses, and playPause's pause branch then
            // fetches the current point's address; while paused the tap does nothing.
            if (!isPause && mTrackLogModelList.size() > 0) {
                playPause();
            }

        } else if (i == R.id.iv_head_right) {
            // With terName set, this returns RESULT_OK to the caller and closes; otherwise it
            // opens RouteActivity with request code 1011, and onActivityResult closes this
            // activity when that returns RESULT_OK.
            if (mTerName != null) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("map_key_selected_device", mDevice);
                startActivityForResult(intent, 1011);

            }
        } else if (i == R.id.tv_filter_type) {
            // Play is paused before the filter dialog opens.
            if (!isPause) {
                playPause();
            }

            showTypeSelect();
        }
    }

    private AlertDialog mTimeSelectDialog;

    private void showTypeSelect() {
        // A new dialog is built on each call and stored in mTimeSelectDialog so the button
        // listeners can dismiss it.
        mTimeSelectDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        View inflate = View.inflate(this, R.layout.dialog_filter_type, null);
        final CheckBox tv_filter_type_weixing = (CheckBox) inflate.findViewById(R.id.tv_filter_type_weixing);
        final CheckBox tv_filter_type_jizhan = (CheckBox) inflate.findViewById(R.id.tv_filter_type_jizhan);
        final CheckBox tv_filter_type_wifi = (CheckBox) inflate.findViewById(R.id.tv_filter_type_wifi);

        // Checks the boxes for the codes in the current filter; any code other than 3, 4 or 5 is
        // ignored.
        String[] split = excLocateTyeps.split(",");
        for (String excLocateType : split) {
            switch (excLocateType) {

                case "3":
                    tv_filter_type_jizhan.setChecked(true);
                    break;
                case "4":
                    tv_filter_type_weixing.setChecked(true);
                    break;
                case "5":
                    tv_filter_type_wifi.setChecked(true);
                    break;

            }
        }
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTimeSelectDialog.dismiss();
            }
        });

        inflate.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the comma code list and the label from the checked boxes in the order 4,
                // 3, 5. Example: weixing and wifi checked give type "4,5," trimmed to "4,5" and
                // text filter_type1+filter_type3; all three give "4,3,5," and the all-types label.
                String text = "";
                String type = "";
                if (tv_filter_type_weixing.isChecked()) {
                    type = type + "4,";
                    text = text + getString(R.string.map_text_filter_type1) + "+";
                }
                if (tv_filter_type_jizhan.isChecked()) {
                    type = type + "3,";
                    text = text + getString(R.string.map_text_filter_type2) + "+";

                }

                if (tv_filter_type_wifi.isChecked()) {
                    type = type + "5,";
                    text = text + getString(R.string.map_text_filter_type3) + "+";

                }
                // At least one box must be checked; with none the dialog stays open after the
                // toast.
                if (text.isEmpty()) {
                    ToastHelper.showToast(getString(R.string.map_filter_type_not_null));
                } else {
                    if (type.equals("4,3,5,")) {
                        text = getString(R.string.map_filter_type_all);
                    } else {
                        text = text.substring(0, text.length() - 1);

                    }
                    type = type.substring(0, type.length() - 1);
                    // A new query runs only when the filter changed; the old value goes to
                    // tempTyep and selectType is set, so an empty result can restore it in the
                    // observers.
                    if (!excLocateTyeps.equals(type)) {
                        tempTyep = excLocateTyeps;
                        excLocateTyeps = type;
                        selectType = true;
                        confirm();
                    }
                    mTvFilterType.setText(text);
                    mTimeSelectDialog.dismiss();
                }
            }
        });
        mTimeSelectDialog.setView(inflate);
        mTimeSelectDialog.show();

    }

    private long pressTime = 0;

    /**
     * Calls within 500 ms of the last accepted one are dropped; pressTime starts at 0, so the
     * first call always passes. Example: a second tap 300 ms after an accepted one returns at
     * once.
     */
    private void confirm() {

        if (System.currentTimeMillis() - pressTime < 500) {
            return;
        } else {
            pressTime = System.currentTimeMillis();
        }
        // Both fields are read for every type, but only OTHERS sends them.
        String startTime = mTvPlaybackStartTime.getText().toString();
        String endTime = mTvPlaybackEndTime.getText().toString();

        switch (type) {
            case ONE:
                //近一天
                mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "11");
                break;
            case THREE:
                //近三天
                mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "13");
                break;
            case OTHERS:
                //自定义
                if (!dateCheck(startTime, endTime)) {
                    mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "2000", startTime, endTime);
                }

                break;
        }

    }

    /**
     * Returns true when the range must not be queried: a start later than the end, or a start
     * before the 90-days-ago limit, each with its own toast. Both times are parsed as yyyy-MM-dd
     * HH:mm; if a parse fails, the exception is printed and false is returned, so the query still
     * goes ahead.
     */
    private boolean dateCheck(String mStartTime, String mEndTime) {
        Date startDate = null;
        Date endDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            startDate = sdf.parse(mStartTime);
            endDate = sdf.parse(mEndTime);
            //开始时间不能大于结束时间
            if (startDate.getTime() > endDate.getTime()) {
                ToastHelper.showToast(getString(R.string.starttime_not_greater_endtime));
                return true;
            }
            String limitTime = DateUtil.get90DaysAgoTime();

            //最多只看90天
            Date limitDate = sdf.parse(limitTime);

            if (limitDate.getTime() > startDate.getTime()) {
                ToastHelper.showToast(getString(R.string.beyond_the_limit_of_time));
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 初始化动画，包括播放点集合，数据（里程、用时等）
     */
    private void initAnim() {
        // Hides any open info window and restarts from the first point before the new points are
        // built.
        mIMapView.hideInfoWindow();
        playIndex = 0;
        mIncludeTrailReplaySelect.setVisibility(View.GONE);
        // 轨迹数据转化封装成动画点集合(为播放做准备)
        mPoints.clear();
        List<MarkerItem> markerItems = new ArrayList<>();
        double mileage = 0;



        // The running total of the segment mileages goes to mMileages, so the view model's list
        // stays as it came. Segment values 1.2, 0.5 and 0.3 give 1.2, 1.7 and 2.0.
        mMileages = new double[mTrackLogModelList.size()];
        for (int i = 0; i < mTrackLogModelList.size(); i++) {
            TrackLogModel model = mTrackLogModelList.get(i);
            mileage += model.Mileage;
            mMileages[i] = mileage;
            LocationData locationData = new LocationData(model.BLatitude, model.BLongitude, model.MLatitude, model.MLongitude);
            mPoints.add(locationData);

            //如果停留时间>=300 &&大于0小于最后点
            if (model.StayTime >= 300 && (i > 0 && i < mTrackLogModelList.size() - 1)) {
                MarkerItem markerItem = new MarkerItem(locationData, R.mipmap.icon_stop, i);
                markerItems.add(markerItem);
            }
        }


        // 设置seekBar最大值
        mSeekBar.setMax(mPoints.size() - 1);

        // 清除原来航标点、轨迹线
        if (mStartMarkerId != null) {
            mIMapView.removeMarker(mStartMarkerId);
            mIMapView.removeMarker(mEndMarkerId);
            mIMapView.removeLine(mLineId);
        }

        // 在地图上添加开始点、结束点、轨迹线
        mStartMarkerId = mIMapView.addMarker(mPoints.get(0), R.mipmap.icon_start, 0);
        mEndMarkerId = mIMapView.addMarker(mPoints.get(mPoints.size() - 1), R.mipmap.icon_end, 0);
        mLineId = mIMapView.drawLine(mPoints, Color.BLUE);

        //添加停留点标注
        mIMapView.addMoreMarker(markerItems, 2, mOnMarkerClickListener);
        // 调整地图初始位置
        if (mPoints != null && mPoints.size() > 0) {
            int height = ScreenUtil.dip2px(getApplicationContext(), 350);
            mIMapView.setMapBounds(mPoints, height, height, false);
        }

        // Picks the moving icon from the device's Icon name; the people-like names also clear
        // hasRadian, which every later jumpToPoint and initAnimation call receives.
        switch (mDevice.Icon) {
            case "policecar":
            case "policeCarCD":
            case "car":
            case "truck":
            case "machineshoptruck":
                iRes = R.mipmap.icon_car_move;

                break;
            case "motorcycle":
            case "electricbicycle":
            case "policemotorcycle":
                iRes = R.mipmap.icon_ev_move;
                break;
            case "people":
            case "baby":
            case "oldman":
            case "youngpeople":
            case "card":
            case "police":
            case "thief":
            case "student":
                hasRadian = false;
                iRes = R.mipmap.icon_people_move;
                break;
            default:
                iRes = R.mipmap.icon_other_move;
                break;
        }
        // playPause starts play from index 0 when isPause is true.
        playPause();

    }

    /**
     * 刷新播放控制部件
     */
    private void refreshControllerUI() {
        refreshControllerUI(false);
    }

    /**
     * 刷新播放控制部件
     *
     * @param isChangeProgressByHand 是否由拖动进度条触发，为true时即使暂停也重置地址显示
     */
    private void refreshControllerUI(boolean isChangeProgressByHand) {

        // Shows the model at playIndex and does nothing while no track is loaded. The panel
        // TextViews are looked up once, on the first call that finds the title view unset.
        if (mTrackLogModelList.size() != 0) {

            TrackLogModel trackLogModel = mTrackLogModelList.get(playIndex);
            if (mTvPlaybackPlayerControlAndShowTitle == null) {
                mTvPlaybackPlayerControlAndShowTitle = (TextView) findViewById(R.id.tv_playback_player_control_and_show_title);
                mTvPlaybackPlayerControlAndShowTime = (TextView) findViewById(R.id.tv_playback_player_control_and_show_time);

                mTvPlaybackPlayerControlAndShowSpeed = (TextView) findViewById(R.id.tv_playback_player_control_and_show_speed);
                mTvPlaybackPlayerControlAndShowNavigation = (TextView) findViewById(R.id.tv_playback_player_control_and_show_navigation);// 导航
                mTvPlaybackPlayerControlAndShowCheckAddr = (TextView) findViewById(R.id.tv_playback_player_control_and_show_check_addr);// 查询地址查看周边
                mTvPlaybackRealJourney = (TextView) findViewById(R.id.tv_playback_real_journey);// 实际里程
                mTvPlaybackTotalJourney = (TextView) findViewById(R.id.tv_playback_total_journey);// 累计里程
            }


            // 昵称
            mTvPlaybackPlayerControlAndShowTitle.setText(mTerName == null ? mDevice.TerName : mTerName);
            // 时间
            mTvPlaybackPlayerControlAndShowTime.setText(trackLogModel.LocateTime1);
            // 时速
            java.text.DecimalFormat df = new DecimalFormat("0.00");
            mTvPlaybackPlayerControlAndShowSpeed.setText(df.format(trackLogModel.Speed));
            // 定位方式
            String locateType;
            // LocateType 2 and 6 have their own labels; every other value shows the
            // locate_type_weixing label.
            switch (trackLogModel.LocateType) {
                case 2:

                    locateType = getString(R.string.locate_type_jizhan);
                    break;
                case 6:
                    locateType = getString(R.string.locate_type_wifi);
                    break;
                default:
                    locateType = getString(R.string.locate_type_weixing);
                    break;
            }
            mTvPlaybackPlayerControlAndShowNavigation.setText(locateType);

            // 实际里程
            mTvPlaybackRealJourney.setText(df.format(mMileages[playIndex]) + "km");
            // 累计里程
            mTvPlaybackTotalJourney.setText(df.format(mMileages[mMileages.length - 1]) + "km");

            // 播放中或拖动进度条时重置地址显示
            if (!isPause || isChangeProgressByHand) {
                mTvPlaybackPlayerControlAndShowCheckAddr.setTextColor(getResources().getColor(R.color.playback_player_and_show_tv_check_address_color));
                mTvPlaybackPlayerControlAndShowCheckAddr.setText(R.string.playback_player_and_show_check_address);
            }
        }
    }

    /**
     * 刷新 地址
     */
    private void refreshAddress() {
        // Fetches the address of the point at playIndex through the device component, sending the
        // model's Latitude and Longitude rather than the B or M coordinates drawn on the map. The
        // callback runs on the main thread, is cancelled when this activity is destroyed, and only
        // on success turns the text black and shows the address, leaving the placeholder
        // otherwise.
        if (mTrackLogModelList.size() != 0) {
            TrackLogModel trackLogModel = mTrackLogModelList.get(playIndex);
            // The view is looked up here in case refreshControllerUI has not run yet.
            if (mTvPlaybackPlayerControlAndShowCheckAddr == null) {
                mTvPlaybackPlayerControlAndShowCheckAddr = (TextView) findViewById(R.id.tv_playback_player_control_and_show_check_addr);
            }
            // 查询服务器，得到地址简写
            CC.obtainBuilder("component_device")
                    .setActionName("device_get_address_by_latlng")
                    .addParam("device_key_latlog", trackLogModel.Latitude + "," + trackLogModel.Longitude)
                    .cancelOnDestroyWith(this)
                    .build()
                    .callAsyncCallbackOnMainThread(new IComponentCallback() {
                        @Override
                        public void onResult(CC cc, CCResult result) {
                            if (result.isSuccess()) {
                                String address = (String) result.getDataItem("device_key_device_address");
                                mTvPlaybackPlayerControlAndShowCheckAddr.setTextColor(Color.BLACK);
                                mTvPlaybackPlayerControlAndShowCheckAddr.setText(address);
                            }
                        }
                    });
        }
    }

    // 地图航标点击
    OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {
        @Override
        public void onMarkerClick(long tagId) {
            // tagId 0 is what a tap on the start or end marker reports; stop markers are never at
            // the first point
            if (tagId > 0 && tagId < mTrackLogModelList.size()) {
                // The model is final so the async callback can still read it after this method
                // returns.
                final TrackLogModel model = mTrackLogModelList.get((int) tagId);
                // 查询服务器，得到地址简写
                CC.obtainBuilder("component_device")
                        .setActionName("device_get_address_by_latlng")
                        .addParam("device_key_latlog", model.Latitude + "," + model.Longitude)
                        .cancelOnDestroyWith(TrailReplayActivity.this)
                        .build()
                        .callAsyncCallbackOnMainThread(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                if (result.isSuccess()) {
                                    InfoWindowCreater creater = new InfoWindowCreater(TrailReplayActivity.this);
                                    String title;
                                    // The info-window title falls back to IMEI when TerName is
                                    // null, empty or the literal text "null".
                                    if (mDevice.TerName == null || mDevice.TerName.isEmpty() || mDevice.TerName.equals("null")) {
                                        title = mDevice.IMEI;
                                    } else {
                                        title = mDevice.TerName;
                                    }
                                    String address = (String) result.getDataItem("device_key_device_address");
                                    View infoWindowView = creater.create(title, model, address);
                                    mIMapView.showInfoWindow(infoWindowView, new LocationData(model.BLatitude, model.BLongitude, model.MLatitude, model.MLongitude));

                                }
                            }
                        });

            }
        }
    };


    /**
     * Passed to initAnimation for every segment; changeSpeed cycles it through 500, 1000 and 1500.
     */
    int animSpeed = 500;
    /**
     * Shared with the worker thread: isPause ends MyRunable at its next check, and playIndex is
     * advanced by the worker while the UI reads it.
     */
    boolean isPause = true;
    int playIndex = 0;
    /**
     * Set by the filter dialog before a changed query and cleared by whichever observer next
     * receives too few points.
     */
    private boolean selectType = false;

    /**
     * 改变播放速度
     */
    public void changeSpeed() {
        // Cycles 500, 1000, 1500 and back to 500, labelled 1x, 2x and 3x; the new value applies
        // from the next segment the worker starts.
        if (animSpeed == 500) {
            animSpeed = 1000;
            mSpeed.setText(R.string.playback_player_and_show_speed_2x);
            mIvPlaybackPlaySpeed.setImageResource(R.mipmap.icon_speed2x);
        } else if (animSpeed == 1000) {
            animSpeed = 1500;
            mSpeed.setText(R.string.playback_player_and_show_speed_3x);
            mIvPlaybackPlaySpeed.setImageResource(R.mipmap.icon_speed3x);
        } else if (animSpeed == 1500) {
            animSpeed = 500;
            mSpeed.setText(R.string.playback_player_and_show_speed_1x);
            mIvPlaybackPlaySpeed.setImageResource(R.mipmap.icon_speed1x);
        }
    }

    /**
     * 播放或暂停 When the play button is clicked
     */
    public void playPause() {
        // Starting: at the last point play restarts from 0, and from 0 the previous animation is
        // cleared. The icon is placed at playIndex, the panel refreshed, isPause cleared and a new
        // MyRunable queued; isPause must be false before execute, or the worker returns at its
        // first check.
        if (isPause) {
            if (mTvPlaybackPlayerControlAndShowCheckAddr != null) {
                //点击播放的时候重置下控制面板的地址显示
                mTvPlaybackPlayerControlAndShowCheckAddr.setTextColor(getResources().getColor(R.color.playback_player_and_show_tv_check_address_color));
                mTvPlaybackPlayerControlAndShowCheckAddr.setText(R.string.playback_player_and_show_check_address);
            }

            if (playIndex == mPoints.size() - 1) {
                playIndex = 0;
            }
            if (playIndex == 0) {

                mIMapView.cleanAnimation();
            }
            mIMapView.jumpToPoint(mPoints, playIndex, Color.GREEN, hasRadian);
            refreshControllerUI();
            isPause = false;
            mExecutorService.execute(new MyRunable());
        } else {

            // Pausing stops the map animation and sets isPause, which ends the worker loop at its
            // next check, then fetches the address of the current point.
            mIMapView.stopAnimation();
            isPause = true;
            refreshAddress();
        }
        updataPlayState();
    }

    boolean trackingTouch = false;
    /**
     * Cleared in initAnim for people-like icons and passed to every placement and animation call.
     */
    private boolean hasRadian = true;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move playIndex; progress set by the worker or goAhead arrives with
        // fromUser false and is ignored. Passing true makes the panel reset the address text even
        // while paused.
        if (fromUser) {
            playIndex = progress;
            mIMapView.jumpToPoint(mPoints, playIndex, Color.GREEN, hasRadian);
            refreshControllerUI(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // trackingTouch makes the worker loop return at its next check while the user drags the
        // seek bar.
        trackingTouch = true;
        mIMapView.stopAnimation();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // While paused, the address of the dragged-to point is fetched. While playing, playIndex
        // takes the final progress and isPause is set so that playPause takes its start branch; at
        // the last point play stays stopped and only the button and address are updated.
        trackingTouch = false;
        if (isPause) {
            refreshAddress();
        } else {
            // 如果不是暂停状态，则重新执行
            playIndex = seekBar.getProgress();
            isPause = true;
            if (playIndex != mPoints.size() - 1) {
                playPause();
            } else {
                updataPlayState();
                refreshAddress();
            }
        }
    }

    /**
     * 前进一步或后退一步
     *
     * @param isForward true，前进。false，后退
     */
    public void goAhead(boolean isForward) {
        // Needs at least two points. A step stops any running play, keeps the index within 0 to
        // size-1, then moves the icon, panel, button and seek bar and fetches the address.
        // Example: at index 0, stepping back leaves it at 0.
        if (mPoints != null && mPoints.size() > 1) {
            if (!isPause) {
                mIMapView.stopAnimation();
                isPause = true;
            }

            if (isForward && playIndex < mPoints.size() - 1) {
                playIndex++;
            }
            if (!isForward && playIndex > 0) {
                playIndex--;
            }
            mIMapView.jumpToPoint(mPoints, playIndex, Color.GREEN, hasRadian);
            refreshControllerUI();
            updataPlayState();
            mSeekBar.setProgress(playIndex);
            refreshAddress();
        }
    }

    // 更新播放状态
    private void updataPlayState() {
        // The button background follows isPause, so every change to isPause needs a call here to
        // show it.
        mPlayPause.setBackgroundResource(isPause ? R.mipmap.btn_play_pause : R.mipmap.btn_play_on);
    }

    /**
     * Set in onPause to whether play was running, so onResume can restart it.
     */
    boolean animPlayState;

    @Override
    protected void onResume() {
        super.onResume();
        mIMapView.onResume();
        // playPause takes its start branch here because onPause left isPause true, and play
        // resumes from playIndex.
        if (animPlayState)
            playPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIMapView.onPause();
        // 停止播放
        if (!isPause) {
            playPause();
            animPlayState = true;
        } else {
            animPlayState = false;
        }
    }

    @Override
    protected void onDestroy() {
        // 停止播放
        if (!isPause) {
            // Stops play without the address lookup that playPause would do, then detaches the map
            // view and destroys the map before the base class.
            mIMapView.stopAnimation();
            isPause = true;
        }
        mMapContainer.removeAllViews();
        mIMapView.onDestroy();
        super.onDestroy();
    }


    private RadioGroup mRadioGroup;
    /**
     * Comma list sent as the filter to QueryTrail and shown as the label; the dialog always writes
     * the codes in the order 4, 3, 5.
     */
    private String excLocateTyeps = "4,5"; //定位类型筛选：4卫星 3基站 5WiFi
    /**
     * Sent as the second argument of every QueryTrail call made from confirm().
     */
    private String excLocateTyep = "6";
    private CheckBox mCbMapType;
    private TextView mTvPlaybackPlayerControlAndShowTitle;
    private TextView mTvPlaybackPlayerControlAndShowTime;
    private TextView mTvPlaybackPlayerControlAndShowSpeed;
    private TextView mTvPlaybackPlayerControlAndShowNavigation;
    private TextView mTvPlaybackRealJourney;// 实际里程
    private TextView mTvPlaybackTotalJourney;// 累计里程
    private ImageView mPlayPause;
    /**
     * Filter saved by the dialog before a changed query and restored by the observers when that
     * query returns too few points.
     */
    private String tempTyep = "";
    /**
     * Icon chosen in initAnim and passed by the worker to every initAnimation call.
     */
    private int iRes;

    private void initDatePicker() {
        // Both pickers share the same fixed lower bound and use the time at creation as their
        // upper bound; an empty result leaves the field unchanged.
        mStartDatePicker = new GregorianDatePicker(this, new GregorianDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time))
                    mTvPlaybackStartTime.setText(time);
            }
        }, "2016-01-01 00:00", DateUtil.getNowTime());
        mStartDatePicker.showSpecificTime(true);
        mStartDatePicker.setIsLoop(true);
        mEndDatePicker = new GregorianDatePicker(this, new GregorianDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time))
                    mTvPlaybackEndTime.setText(time);
            }
        }, "2016-01-01 00:00", DateUtil.getNowTime());
        mEndDatePicker.showSpecificTime(true);
        mEndDatePicker.setIsLoop(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK closes this activity, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 动画播放子线程
     */
    private class MyRunable implements Runnable, AnimationListener {
        /**
         * End points of the segment being animated, rewritten at the start of each pass.
         */
        private LocationData mFromL;
        private LocationData mToL;

        @Override
        public void run() {
            // Each pass animates one segment from playIndex to playIndex+1. Example with 4 points
            // starting at 0: segments 0-1, 1-2 and 2-3, after which playIndex is 3, the last
            // index, and play stops. Starting at the last index runs no pass.
            for (int i = playIndex; i < mPoints.size() - 1; i++) {

                playIndex = i;

                // Checked once per segment, before it starts; a pause or drag during a segment
                // takes effect only after that segment's wait has ended.
                if (isPause || trackingTouch) return;

                // 重新设置每次移动的起点、终点，移动之前设置起点
                mFromL = mPoints.get(playIndex);
                mToL = mPoints.get(++playIndex);

                // 更新进度条
                mSeekBar.setProgress(playIndex);

                // 初始化动画
                mIMapView.initAnimation(mFromL, mToL, iRes, this, animSpeed, Color.GREEN, hasRadian);
                // The animation is started on the main thread while this thread goes on to wait.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mIMapView.startAnimation();
                    }
                });

                // 等待本段动画结束
                synchronized (this) {
                    try {
                        // Blocks until animationEnd calls notify() on this same instance, which is
                        // the listener handed to initAnimation above.
                        wait();
                        // 刷新播放控制部件
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshControllerUI();
                            }
                        });
                        // Places the icon on the point just reached.
                        mIMapView.jumpToPoint(mPoints, playIndex, Color.GREEN, hasRadian);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // 播放到最后一个点时暂停
                if (playIndex == mPoints.size() - 1) {
                    // Reaching the last index sets isPause from this thread, then updates the
                    // address and button on the main thread.
                    isPause = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAddress();
                            updataPlayState();
                        }
                    });

                }
            }
        }

        @Override
        public void animationEnd() {
            // Wakes the worker waiting in run(); both sides lock this same instance.
            synchronized (this) {
                notify();
            }
        }
    }
}
