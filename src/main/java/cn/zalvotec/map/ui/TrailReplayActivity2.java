/*
 * Lets the user pick a time window or a recent-route option, asks TrailReplayViewModel for a
 * device's track points, and replays them on the map as a moving marker with a seek bar, step
 * buttons and a speed toggle. When a LiveData result arrives, initAnim rebuilds mPoints and
 * mMileages from mTrackLogModelList at the same indices and draws the route, start and end
 * markers, and stay markers. After that, playIndex and isPause are the shared state that
 * playPause, goAhead, changeSpeed, the seek bar callbacks and the animation listener all read and
 * write. The info panel comes from refreshControllerUI, and the address at the current point comes
 * from an asynchronous component call in refreshAddress.
 */
package cn.zalvotec.map.ui;

import android.annotation.SuppressLint;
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
import cn.zalvotec.mapbase.listener.NewAnimListener;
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

/**
 * Listens to both the seek bar and view clicks, so the seek bar callbacks and onClick all drive
 * the same playIndex and isPause state.
 */
public class TrailReplayActivity2 extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Values stored in type; confirm maps ONE to query code "11", THREE to "13", and OTHERS to
     * "2000" with the two time fields.
     */
    public static final int ONE = 0;
    public static final int THREE = 1;
    public static final int OTHERS = 2;

    /**
     * Toggled on each map-type click and passed straight to setMapType.
     */
    private boolean mapTypeNormal = true;
    private Device mDevice;
    private String mTerId;
    /**
     * Read from the intent with a default of 0; subscribeUI only acts on positive values, so 0
     * means the select panel is used normally.
     */
    private int mTrailMode;

    private IMapView mIMapView;
    private RelativeLayout mMapContainer;

    /**
     * Point i is built from mTrackLogModelList.get(i), so the seek bar progress, playIndex and the
     * animation index all address both lists alike.
     */
    private List<LocationData> mPoints = new ArrayList<>();
    private List<TrackLogModel> mTrackLogModelList = new ArrayList<>();
    /**
     * Rebuilt in initAnim right after mTrackLogModelList is replaced, within the same main-thread
     * call, so its length matches the list whenever refreshControllerUI indexes it.
     */
    private double[] mMileages = new double[0];//各点的累计里程，与 mTrackLogModelList 一一对应
    GregorianDatePicker mStartDatePicker;
    GregorianDatePicker mEndDatePicker;
    private CheckBox mCbMapType;
    private SeekBar mSeekBar;
    private ImageView mIvPlaybackPlaySpeed;
    private TextView mSpeed;
    private ImageView mPlayPause;
    /**
     * Ids returned by the map for the current route; initAnim removes them before drawing a newly
     * delivered route so routes do not pile up.
     */
    private String mStartMarkerId;
    private String mEndMarkerId;
    private String mLineId;
    private TextView mTvPlaybackStartTime;
    private TextView mTvPlaybackEndTime;
    private RelativeLayout mRlPlaybackTime;
    private RadioGroup mRadioGroup;
    private TextView mTvPlaybackPlayerControlAndShowTitle;
    private TextView mTvPlaybackPlayerControlAndShowTime;
    private TextView mTvPlaybackPlayerControlAndShowSpeed;
    private TextView mTvPlaybackPlayerControlAndShowNavigation;
    private TextView mTvPlaybackPlayerControlAndShowCheckAddr;
    private TextView mTvPlaybackRealJourney;
    private TextView mTvPlaybackTotalJourney;
    private View mIncludeTrailReplaySelect;

    /**
     * Cycles 500, 1000, 1500 in changeSpeed, which shows the 1x, 2x and 3x labels for them; it is
     * passed to every initNewAnim call.
     */
    int animSpeed = 500;
    /**
     * Starts true, because nothing plays until initAnim calls playPause; playPause flips it, and
     * the pause paths set it directly.
     */
    boolean isPause = true;
    /**
     * Index of the current point, shared by the animation progress callback, the seek bar, the
     * step buttons and the info panel.
     */
    int playIndex = 0;
    private TrailReplayViewModel mViewModel;
    private String mStartTime;
    private String mEndTime;
    private String mTerName;

    public int type;//轨迹回放的类型
    private AlertDialog mTimeSelectDialog;
    /**
     * Set when a filter change triggers a query; if that query returns too few points, the
     * observers restore excLocateTyeps from tempTyep and reopen the filter dialog.
     */
    private boolean selectType = false;
    private String tempTyep = "";
    /**
     * Comma-separated codes from the filter dialog: "4" for tv_filter_type_weixing, "3" for
     * tv_filter_type_jizhan and "5" for tv_filter_type_wifi, always in that order.
     */
    private String excLocateTyeps = "4,5";//用于过滤
    private String excLocateTyep = "6";//常量,请求接口用
    /**
     * Time of the last accepted confirm; calls within 500 ms of it are dropped.
     */
    private long pressTime = 0;
    private TextView mTvFilterType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_replay);
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        // Without a device nothing else is set up, which is why onDestroy checks mIMapView for
        // null.
        if (mDevice == null) {
            finish();
            return;
        }
        mTerId = String.valueOf(mDevice.TerId);

        mTrailMode = getIntent().getIntExtra("map_key_trail_model", 0);
        mTerName = getIntent().getStringExtra("terName");

        // A terName extra means the screen was opened for one fixed window: the reset button is
        // hidden, the head-right button returns RESULT_OK instead of opening RouteActivity, and
        // the extras' times and terId replace the device's id; onMapLoaded issues that query.
        if (mTerName != null) {
            findViewById(R.id.ll_playback_play_reset).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.iv_head_right)).setImageResource(R.mipmap.icon_off_large);
            mStartTime = getIntent().getStringExtra("start_time");
            mEndTime = getIntent().getStringExtra("end_time");
            mTerId = getIntent().getStringExtra("terId");
        }

        // initView must run first: addListener sets the listener on mSeekBar, and subscribeUI may
        // call confirm, which reads the time fields and the radio-selected type that initView
        // prepares.
        initView();
        addListener(R.id.ll_playback_play_speed, R.id.rl_zoomin, R.id.rl_zoomout, R.id.iv_next_button, R.id.rl_map_type, R.id.rl_return, R.id.iv_set_screen_center, R.id.tv_playback_start_time, R.id.tv_playback_end_time, R.id.iv_play_button, R.id.tv_playback_player_control_and_show_check_addr, R.id.ll_playback_play_reset, R.id.btn_playback_cancel, R.id.btn_playback_confirm, R.id.iv_head_right, R.id.tv_filter_type, R.id.iv_previous_button);
        initMapView();
        subscribeUI();
        initDatePicker();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        findViewById(R.id.iv_set_screen_center).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_lukuang).setVisibility(View.INVISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.guiji_huifang_text);
        mIncludeTrailReplaySelect = findViewById(R.id.include_trail_replay_select);
        findViewById(R.id.rl_lukuang).setVisibility(View.GONE);
        findViewById(R.id.device_location).setVisibility(View.GONE);
        mMapContainer = (RelativeLayout) findViewById(R.id.rl_map_container);
        mSeekBar = (SeekBar) findViewById(R.id.sb_play_progress);

        mSpeed = (TextView) findViewById(R.id.tv_playback_play_speed);
        mIvPlaybackPlaySpeed = (ImageView) findViewById(R.id.iv_playback_play_speed);

        mPlayPause = (ImageView) findViewById(R.id.iv_play_button);
        mCbMapType = (CheckBox) findViewById(R.id.cb_map_type);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_playback);
        mRlPlaybackTime = (RelativeLayout) findViewById(R.id.rl_playback_time);
        mTvPlaybackStartTime = (TextView) findViewById(R.id.tv_playback_start_time);
        mTvPlaybackEndTime = (TextView) findViewById(R.id.tv_playback_end_time);

        // Each choice sets type and, for the time-range choices, fills both fields; the yesterday
        // end keeps the date part before the first space and appends " 23:59", so the window ends
        // on the same day it starts.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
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
                    mTvPlaybackEndTime.setText(DateUtil.getYesterdayTime().split(" ")[0] + " 23:59");
                } else if (checkedId == R.id.radiobutton_custom_route) {
                    mRlPlaybackTime.setVisibility(View.VISIBLE);
                    type = OTHERS;
                    mTvPlaybackStartTime.setText(DateUtil.getFirstDayOfWeekTime());
                    mTvPlaybackEndTime.setText(DateUtil.getNowTime());
                }
            }
        });
        // For IndustryCode 5 or 6, the recent-route options and the head-right button are hidden
        // and today's range is preselected; every other code starts on the one-route option.
        // check() also fires the listener above, which sets the same type.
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

        mTvFilterType = (TextView) findViewById(R.id.tv_filter_type);
        // Matches the default excLocateTyeps "4,5": the labels for "4" and "5" joined by "+", the
        // same format the filter dialog builds.
        mTvFilterType.setText(getString(R.string.map_text_filter_type1) + "+" + getString(R.string.map_text_filter_type3));
    }

    @Override
    public void addListener(@IdRes int... ids) {
        super.addListener(ids);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getApplicationContext());
        // The map's load callback is mMapLoadListener, which centres the map and, for a terName
        // launch, starts the query.
        ViewGroup mapView = mIMapView.createMapView(this, null, mMapLoadListener);

        // -1 is MATCH_PARENT, so the map view fills the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        mMapContainer.addView(mapView, params);
    }

    private void subscribeUI() {
        //ViewModelProvider 新建 ViewModel
        TrailReplayViewModel.Factory factory = new TrailReplayViewModel.Factory(new MapRepository());
        // Scoped to this activity, so the LiveData below redelivers its last value after a
        // rotation and initAnim runs again on the same list.
        mViewModel = ViewModelProviders.of(this, factory).get(TrailReplayViewModel.class);
        mViewModel.getHistoryTrailByTime().observe(this, new Observer<List<TrackLogModel>>() {
            @Override
            public void onChanged(@Nullable List<TrackLogModel> historyTrailModels) {
                // Three or more points start a replay; fewer, or null, shows a toast instead.
                if (historyTrailModels != null && historyTrailModels.size() > 2) {
                    mTrackLogModelList = historyTrailModels;
                    initAnim();
                } else {
                    ToastHelper.showToast(getString(R.string.map_not_trail));
                    // Only for a query triggered by a filter change: the previous codes are
                    // restored and the label is rebuilt from them. For example, "4,5" gives the
                    // type1 and type3 labels joined by "+" once the trailing "+" is cut, while
                    // exactly "4,3,5" shows the all-types label. The dialog then reopens so
                    // another choice can be made.
                    if (selectType) {
                        selectType = false;
                        excLocateTyeps = tempTyep;
                        String text = "";
                        if (excLocateTyeps.contains("4")) {
                            text += getString(R.string.map_text_filter_type1) + "+";
                        }
                        if (excLocateTyeps.contains("3")) {
                            text += getString(R.string.map_text_filter_type2) + "+";
                        }
                        if (excLocateTyeps.contains("5")) {
                            text += getString(R.string.map_text_filter_type3) + "+";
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
        });
        mViewModel.getNewlyTrail().observe(this, new Observer<NewlyTrailModel>() {
            @Override
            public void onChanged(@Nullable NewlyTrailModel newlyTrailModel) {
                // This result needs at least two points, and it must have a non-null point list.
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
                            text += getString(R.string.map_text_filter_type1) + "+";
                        }
                        if (excLocateTyeps.contains("3")) {
                            text += getString(R.string.map_text_filter_type2) + "+";
                        }
                        if (excLocateTyeps.contains("5")) {
                            text += getString(R.string.map_text_filter_type3) + "+";
                        }
                        // The restore logic matches the history observer, so a failed filter
                        // change looks the same whichever query it went through.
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
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Shows the loading dialog while the view model reports a query in progress, and
                // hides it otherwise.
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        // Mode values act as follows: 10186 and 10188 hide the select panel and query at once
        // (today's range, or the one-route code), 10168 shows the panel with the three-route
        // option preselected and waits, and any other value keeps initView's defaults.
        if (mTrailMode > 0) {
            switch (mTrailMode) {
                case 10186:
                    mIncludeTrailReplaySelect.setVisibility(View.GONE);
                    mRadioGroup.check(R.id.radiobutton_today_route);
                    type = OTHERS;
                    mTvPlaybackStartTime.setText(DateUtil.getTodayTime());
                    mTvPlaybackEndTime.setText(DateUtil.getNowTime());
                    // pressTime is still 0 at this point, so the debounce in confirm lets this
                    // first call through.
                    confirm();
                    break;
                case 10168:
                    mIncludeTrailReplaySelect.setVisibility(View.VISIBLE);
                    mRadioGroup.check(R.id.radiobutton_recently_3route);
                    type = THREE;
                    break;
                case 10188:
                    mIncludeTrailReplaySelect.setVisibility(View.GONE);
                    mRadioGroup.check(R.id.radiobutton_recently_1route);
                    type = ONE;
                    confirm();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);
        } else if (id == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);
        } else if (id == R.id.iv_previous_button) {
            goAhead(false);
        } else if (id == R.id.iv_next_button) {
            goAhead(true);
        } else if (id == R.id.iv_play_button) {
            playPause();
        } else if (id == R.id.rl_map_type) {
            // The check box is set from the old value before the flip, so it ends up checked when
            // the map leaves the normal type.
            mCbMapType.setChecked(mapTypeNormal);
            mapTypeNormal = !mapTypeNormal;
            mIMapView.setMapType(mapTypeNormal);
        } else if (id == R.id.ll_playback_play_speed) {
            changeSpeed();
        } else if (id == R.id.iv_set_screen_center) {
            if (mPoints != null && mPoints.size() > 0) {
                // The route is fitted with 360 dp of padding and animated, unlike the 350 dp,
                // unanimated fit done when a route loads.
                int padding = ScreenUtil.dip2px(getApplicationContext(), 360);
                mIMapView.setMapBounds(mPoints, padding, padding, true);
            }
        } else if (id == R.id.btn_playback_cancel) {
            // With a route loaded, cancel just hides the panel and leaves it on screen; with none
            // there is nothing to show, so the screen closes.
            if (mTrackLogModelList != null && mTrackLogModelList.size() != 0) {
                mIncludeTrailReplaySelect.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (id == R.id.btn_playback_confirm) {
            confirm();
        } else if (id == R.id.tv_playback_start_time) {
            // Switching to the custom option first overwrites both fields with the custom
            // defaults, unless it is already selected, so the picker opens on the text as it
            // stands after that.
            mRadioGroup.check(R.id.radiobutton_custom_route);
            mStartDatePicker.show(mTvPlaybackStartTime.getText().toString());
        } else if (id == R.id.tv_playback_end_time) {
            mRadioGroup.check(R.id.radiobutton_custom_route);
            mEndDatePicker.show(mTvPlaybackEndTime.getText().toString());
        } else if (id == R.id.ll_playback_play_reset) {
            // Playback is paused before the select panel covers the map.
            if (!isPause)
                playPause();
            mIncludeTrailReplaySelect.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.tv_playback_player_control_and_show_check_addr) {
            // Tapping the address label while playing pauses, and playPause's pause branch fetches
            // the address for the current point.
            if (!isPause && mTrackLogModelList.size() > 0)
                playPause();
        } else if (id == R.id.iv_head_right) {
            if (mTerName != null) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Request code 1011; onActivityResult closes this screen too when RouteActivity
                // returns RESULT_OK.
                Intent intent = new Intent(this, RouteActivity.class);
                intent.putExtra("map_key_selected_device", mDevice);
                startActivityForResult(intent, 1011);
            }
        } else if (id == R.id.tv_filter_type) {
            // Pauses before the dialog so a new query does not arrive under a running animation.
            if (!isPause)
                playPause();
            showTypeSelect();
        }
    }

    private void showTypeSelect() {
        // A fresh dialog is built on each call, so the check boxes always start from the current
        // excLocateTyeps rather than from earlier unconfirmed ticks.
        mTimeSelectDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        View view = View.inflate(this, R.layout.dialog_filter_type, null);
        final CheckBox tv_filter_type_weixing = (CheckBox) view.findViewById(R.id.tv_filter_type_weixing);
        final CheckBox tv_filter_type_jizhan = (CheckBox) view.findViewById(R.id.tv_filter_type_jizhan);
        final CheckBox tv_filter_type_wifi = (CheckBox) view.findViewById(R.id.tv_filter_type_wifi);
        // The codes are matched exactly after splitting on commas, so "4,5" checks
        // tv_filter_type_weixing and tv_filter_type_wifi.
        for (String type : excLocateTyeps.split(",")) {
            switch (type) {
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
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelectDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes and labels are appended in the fixed order 4, 3, 5, each with a trailing
                // separator. For example, ticking tv_filter_type_weixing and tv_filter_type_wifi
                // gives "4,5," and then "4,5", which is why the "4,3,5," comparison can detect all
                // three.
                String text = "";
                String type = "";
                if (tv_filter_type_weixing.isChecked()) {
                    type += "4,";
                    text += getString(R.string.map_text_filter_type1) + "+";
                }
                if (tv_filter_type_jizhan.isChecked()) {
                    type += "3,";
                    text += getString(R.string.map_text_filter_type2) + "+";
                }
                if (tv_filter_type_wifi.isChecked()) {
                    type += "5,";
                    text += getString(R.string.map_text_filter_type3) + "+";
                }

                // With nothing ticked, a toast is shown and the dialog stays open, so
                // excLocateTyeps is never left empty by this dialog.
                if (text.isEmpty()) {
                    ToastHelper.showToast(getString(R.string.map_filter_type_not_null));
                } else {
                    if (type.equals("4,3,5,")) {//选择了全定位方式
                        text = getString(R.string.map_filter_type_all);
                    } else
                        text = text.substring(0, text.length() - 1);
                    type = type.substring(0, type.length() - 1);
                    // The old codes are kept in tempTyep, so the observers can roll back if the
                    // new query returns no usable route; an unchanged selection only updates the
                    // label and closes.
                    if (!excLocateTyeps.equals(type)) {//数据有变化，就重新调用接口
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


        mTimeSelectDialog.setView(view);
        mTimeSelectDialog.show();
    }

    /**
     * Drops a call that comes within 500 ms of the last accepted one; pressTime is updated before
     * the date check, so a rejected range still starts the 500 ms window.
     */
    private void confirm() {
        if (System.currentTimeMillis() - pressTime < 500)
            return;
        pressTime = System.currentTimeMillis();
        String startTime = mTvPlaybackStartTime.getText().toString();
        String endTime = mTvPlaybackEndTime.getText().toString();
        // Both recent-route cases send only the device id, the two filter strings and a code,
        // while OTHERS also sends the field texts, and only after dateCheck accepts them.
        switch (type) {
            case ONE:
                mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "11");
                break;
            case THREE:
                mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "13");
                break;
            case OTHERS:
                if (!dateCheck(startTime, endTime)) {
                    mViewModel.QueryTrail(mTerId, excLocateTyep, excLocateTyeps, "2000", startTime, endTime);
                }
                break;
        }
    }

    /**
     * Returns true when the range must be rejected, after showing a toast: either the start is
     * after the end, or the start is earlier than DateUtil's 90-days-ago time. For example, a
     * start at 10:00 and an end at 09:00 on the same day is rejected.
     */
    private boolean dateCheck(String startTime, String endTime) {
        // The pattern matches the "yyyy-MM-dd HH:mm" text that the pickers and the radio listener
        // put in the fields.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date beginTime1, endTime2, days90Ago;
        boolean flag = false;
        try {

            beginTime1 = sd.parse(startTime);
            endTime2 = sd.parse(endTime);

            if (beginTime1.getTime() > endTime2.getTime()) {
                flag = true;
                ToastHelper.showToast(getString(R.string.starttime_not_greater_endtime));
                return flag;
            }
            String days90AgoTime = DateUtil.get90DaysAgoTime();
            days90Ago = sd.parse(days90AgoTime);

            if (days90Ago.getTime() > beginTime1.getTime()) {
                flag = true;
                ToastHelper.showToast(getString(R.string.beyond_the_limit_of_time));
                return flag;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {

        @Override
        public void onMapLoaded() {
            if (mDevice != null) {
                mIMapView.setCenter(new LocationData(mDevice.BLatitude, mDevice.BLongitude, mDevice.MLatitude, mDevice.MLongitude));
            }

            // For a fixed-window launch, the panel and the filter label are hidden and the query
            // uses the extras' times with "0" and an empty filter, posted 100 ms after the map has
            // loaded.
            if (mTerName != null) {
                mIncludeTrailReplaySelect.setVisibility(View.GONE);
                mTvFilterType.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.QueryTrail(mTerId, "0", "", "2000", mStartTime, mEndTime);
                    }
                }, 100);
            }
        }

    };

    /**
     * Rebuilds the whole replay from mTrackLogModelList and then starts it. playPause begins
     * playback here because isPause is true on first load and after the reset and filter actions,
     * which pause first; playIndex 0 makes playPause rebuild the animation from the first point.
     */
    private void initAnim() {
        mIMapView.hideInfoWindow();
        playIndex = 0;
        mIncludeTrailReplaySelect.setVisibility(View.GONE);
        mPoints.clear();
        //停留点集合
        List<MarkerItem> markerItems = new ArrayList<>();
        double mileage = 0;//累计里程,逐点追加两点之间的距离
        // Sized to the new list before the loop fills it, so a list of a different length never
        // leaves stale totals behind.
        mMileages = new double[mTrackLogModelList.size()];
        for (int i = 0; i < mTrackLogModelList.size(); i++) {
            TrackLogModel model = mTrackLogModelList.get(i);
            // Mileage arrives per point as the distance from the previous point; the running total
            // goes to mMileages, so the view model's list stays as it came and a list delivered
            // again (after a rotation) gives the same totals. For example, segments 0.5, 1.2, 0.3
            // give 0.5, 1.7, 2.0.
            mileage += model.Mileage;
            mMileages[i] = mileage;
            LocationData locationData = new LocationData(model.BLatitude, model.BLongitude, model.MLatitude, model.MLongitude);
            mPoints.add(locationData);
            //添加排除起始点的停留点,超过5分钟的为停留点
            if (model.StayTime >= 300 && i > 0 && i < mTrackLogModelList.size() - 1) {
                ImageView inflate = (ImageView) View.inflate(this, cn.zalvotec.mapbase.R.layout.view_amap_image, null);
                inflate.setImageResource(R.mipmap.icon_stop);
                // The point index i becomes the marker's serial number, which onMarkerClick uses
                // to look up the record.
                MarkerItem markerItem = new MarkerItem(locationData, inflate, i);
                markerItems.add(markerItem);
            }
        }
        // With 3 points the maximum is 2, so the progress equals the point index.
        mSeekBar.setMax(mPoints.size() - 1);
        //如果路线标已经存在则清除
        if (mStartMarkerId != null) {
            mIMapView.removeMarker(mStartMarkerId);
            mIMapView.removeMarker(mEndMarkerId);
            mIMapView.removeLine(mLineId);
        }
        mStartMarkerId = mIMapView.addMarker(mPoints.get(0), R.mipmap.icon_start, 0);
        mEndMarkerId = mIMapView.addMarker(mPoints.get(mPoints.size() - 1), R.mipmap.icon_end, 0);

        mLineId = mIMapView.drawLine(mPoints, Color.BLUE);

        mIMapView.addMoreMarker(markerItems, 2, mOnMarkerClickListener);

        if (mPoints != null && mPoints.size() > 0) {
            int padding = ScreenUtil.dip2px(getApplicationContext(), 350);
            // Fits the new route without animation, using a slightly smaller padding than the
            // centre button.
            mIMapView.setMapBounds(mPoints, padding, padding, false);
        }
        // Chooses the moving-marker image from the device's icon name; the people-type names also
        // clear hasRadian, which is passed to every initNewAnim call.
        switch (mDevice.Icon) {
            case "policecar":
            case "policeCarCD":
            case "car":
            case "truck":
            case "machineshoptruck":
                resId = R.mipmap.icon_car_move;
                break;
            case "motorcycle":
            case "electricbicycle":
            case "policemotorcycle":
                resId = R.mipmap.icon_ev_move;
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
                resId = R.mipmap.icon_people_move;
                break;
            default:
                resId = R.mipmap.icon_other_move;
                break;

        }

        playPause();
    }

    private void refreshControllerUI() {
        refreshControllerUI(false);
    }

    /**
     * Fills the info panel for playIndex and returns quietly on an empty list or an index past its
     * end. The views are looked up on the first call. Distances come from mMileages: with totals
     * 0.5, 1.7, 2.0 at index 1 the panel shows "1.70km" of "2.00km".
     */
    private void refreshControllerUI(boolean fromUser) {
        if (mTrackLogModelList.size() == 0 || playIndex >= mTrackLogModelList.size())
            return;
        TrackLogModel trackLogModel = mTrackLogModelList.get(playIndex);
        if (mTvPlaybackPlayerControlAndShowTitle == null) {
            mTvPlaybackPlayerControlAndShowTitle = (TextView) findViewById(R.id.tv_playback_player_control_and_show_title);
            mTvPlaybackPlayerControlAndShowTime = (TextView) findViewById(R.id.tv_playback_player_control_and_show_time);
            mTvPlaybackPlayerControlAndShowSpeed = (TextView) findViewById(R.id.tv_playback_player_control_and_show_speed);
            mTvPlaybackPlayerControlAndShowNavigation = (TextView) findViewById(R.id.tv_playback_player_control_and_show_navigation);
            mTvPlaybackPlayerControlAndShowCheckAddr = (TextView) findViewById(R.id.tv_playback_player_control_and_show_check_addr);
            mTvPlaybackRealJourney = (TextView) findViewById(R.id.tv_playback_real_journey);
            mTvPlaybackTotalJourney = (TextView) findViewById(R.id.tv_playback_total_journey);
        }
        mTvPlaybackPlayerControlAndShowTitle.setText(mTerName == null ? mDevice.TerName : mTerName);
        mTvPlaybackPlayerControlAndShowTime.setText(trackLogModel.LocateTime1);
        DecimalFormat df = new DecimalFormat("0.00");
        mTvPlaybackPlayerControlAndShowSpeed.setText(df.format(trackLogModel.Speed));
        String locateType;
        // LocateType 2 and 6 get their own labels, and every other value, including 4, gets the
        // third.
        switch (trackLogModel.LocateType) {
            case 2://基站定位
                locateType = getString(R.string.locate_type_jizhan);
                break;
            case 6://WIFI定位
                locateType = getString(R.string.locate_type_wifi);
                break;
            case 4://卫星定位
            default:
                locateType = getString(R.string.locate_type_weixing);
                break;
        }
        mTvPlaybackPlayerControlAndShowNavigation.setText(locateType);

        mTvPlaybackRealJourney.setText(df.format(mMileages[playIndex]) + "km");
        mTvPlaybackTotalJourney.setText(df.format(mMileages[mMileages.length - 1]) + "km");

        // While playing or dragging, the address shown belongs to an earlier point, so the label
        // goes back to its prompt text; refreshAddress fills it in once playback stops.
        if (!isPause || fromUser) {
            mTvPlaybackPlayerControlAndShowCheckAddr.setTextColor(getResources().getColor(R.color.playback_player_and_show_tv_check_address_color));
            mTvPlaybackPlayerControlAndShowCheckAddr.setText(R.string.playback_player_and_show_check_address);
        }

    }

    /**
     * Asks the device component to resolve the current point's Latitude and Longitude, sent as
     * "lat,lng", into an address. On success the label shows the address in black; on failure it
     * keeps its text. cancelOnDestroyWith drops the callback once the activity is destroyed.
     */
    private void refreshAddress() {
        if (mTrackLogModelList.size() == 0)
            return;
        TrackLogModel trackLogModel = mTrackLogModelList.get(playIndex);
        // A pause before the first progress refresh comes here before refreshControllerUI has
        // looked the views up.
        if (mTvPlaybackPlayerControlAndShowCheckAddr == null) {
            mTvPlaybackPlayerControlAndShowCheckAddr = (TextView) findViewById(R.id.tv_playback_player_control_and_show_check_addr);
        }
        // The index is read before the asynchronous call, so the address belongs to the point
        // where playback stopped, even if playIndex changes before the result arrives.
        CC.obtainBuilder("component_device").setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", trackLogModel.Latitude + "," + trackLogModel.Longitude)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            String address = result.getDataItem("device_key_device_address");
                            mTvPlaybackPlayerControlAndShowCheckAddr.setTextColor(Color.BLACK);
                            mTvPlaybackPlayerControlAndShowCheckAddr.setText(address);
                        }
                    }
                });
    }

    /**
     * Both are set in initAnim and passed to every initNewAnim call, so playPause before any route
     * loads uses the defaults.
     */
    private int resId;
    private boolean hasRadian = true;
    private NewAnimListener mNewAnimListener = new NewAnimListener() {
        // Last index shown, so repeated progress callbacks for the same point redraw the panel
        // only once.
        int temp = 0;

        @Override
        public void progress(int index) {
            playIndex = index;
            mSeekBar.setProgress(index);

            if (temp != index) {
                temp = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshControllerUI();
                    }
                });
            }
        }

        @Override
        public void animationEnd() {
            isPause = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAddress();
                    updataPlayState();
                }
            });

        }
    };


    /**
     * Ignored during a seek bar drag. The animation is rebuilt at playIndex with the new speed; if
     * playing, the old one is stopped first and the new one started, so playback continues from
     * the same point.
     */
    public void changeSpeed() {
        if (!trackingTouch) {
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
            if (isPause) {
                mIMapView.initNewAnim(mPoints, resId, 0, animSpeed, mNewAnimListener, playIndex, hasRadian);
            } else {
                mIMapView.stopNewAnim(true);
                mIMapView.initNewAnim(mPoints, resId, 0, animSpeed, mNewAnimListener, playIndex, hasRadian);
                mIMapView.startNewAnim();
            }
        }
    }

    /**
     * Starting from the first or the last point rebuilds the animation from index 0, so a finished
     * replay starts over. Otherwise it resumes the animation that goAhead, changeSpeed or a drag
     * last built at playIndex. Pausing stops it and fetches the address.
     */
    public void playPause() {

        if (isPause) {
            if (playIndex == mPoints.size() - 1 || playIndex == 0) {//如果播放位置在起点或已经到头
                mIMapView.initNewAnim(mPoints, resId, 0, animSpeed, mNewAnimListener, 0, hasRadian);
            }
            mIMapView.startNewAnim();
        } else {
            mIMapView.stopNewAnim(false);
            refreshAddress();
        }
        isPause = !isPause;
        updataPlayState();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            playIndex = progress;
            mIMapView.setProgress(playIndex);
            refreshControllerUI(true);
        }
    }

    boolean trackingTouch = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // trackingTouch blocks speed changes during the drag, and the animation is stopped so its
        // callbacks do not overwrite the user's position.
        trackingTouch = true;
        mIMapView.stopNewAnim(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        mIMapView.initNewAnim(mPoints, resId, 0, animSpeed, mNewAnimListener, playIndex, hasRadian);

        if (isPause) {
            refreshAddress();  //非播放状态直接获取地址
        } else {
            isPause = true;

            if (playIndex != mPoints.size() - 1) {
                playPause();
            } else {
                playIndex = 0;
                updataPlayState();
                refreshAddress();
            }
        }
    }

    /**
     * Needs at least two points. It stops any playback and moves one point, clamped to 0 and size
     * - 1, so stepping back from index 0 stays at 0. It then rebuilds the animation there, moves
     * the marker, and refreshes the panel, the seek bar and the address.
     */
    public void goAhead(boolean isForward) {
        if (mPoints != null && mPoints.size() > 1) {
            if (!isPause) {
                mIMapView.stopNewAnim(true);
                isPause = true;
                updataPlayState();
            }

            if (isForward) {
                if (playIndex < mPoints.size() - 1)
                    playIndex += 1;
            }

            if (!isForward) {
                if (playIndex > 0)
                    playIndex -= 1;
            }
            mIMapView.initNewAnim(mPoints, resId, 0, animSpeed, mNewAnimListener, playIndex, hasRadian);
            mIMapView.setProgress(playIndex);
            refreshControllerUI();
            mSeekBar.setProgress(playIndex);
            refreshAddress();
        }
    }

    private void updataPlayState() {
        // The btn_play_pause image shows while paused and btn_play_on while playing.
        mPlayPause.setBackgroundResource(isPause ? R.mipmap.btn_play_pause : R.mipmap.btn_play_on);
    }

    OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {
        @Override
        public void onMarkerClick(long serialNo) {
            // serialNo is the point index given to the stay markers in initAnim; the check
            // excludes 0 just as the stay rule excludes the first point.
            if (serialNo > 0 && serialNo < mTrackLogModelList.size()) {
                final TrackLogModel model = mTrackLogModelList.get((int) serialNo);
                CC.obtainBuilder("component_device").setActionName("device_get_address_by_latlng")
                        .addParam("device_key_latlog", model.Latitude + "," + model.Longitude)
                        .cancelOnDestroyWith(TrailReplayActivity2.this)
                        .build()
                        .callAsyncCallbackOnMainThread(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                if (result.isSuccess()) {
                                    InfoWindowCreater creater = new InfoWindowCreater(TrailReplayActivity2.this);
                                    // The title falls back to the IMEI when TerName is null, empty
                                    // or the literal text "null".
                                    String title = (mDevice.TerName != null && !mDevice.TerName.isEmpty() &&
                                            !mDevice.TerName.equals("null")) ? mDevice.TerName : mDevice.IMEI;
                                    String address = result.getDataItem("device_key_device_address");
                                    View infoWindowView = creater.create(title, model, address);
                                    mIMapView.showInfoWindow(infoWindowView, new LocationData(model.BLatitude, model.BLongitude, model.MLatitude, model.MLongitude));
                                }
                            }
                        });
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mIMapView.onResume();
        // Resumes playback only if onPause had stopped it.
        if (animPlayState)
            playPause();
    }

    boolean animPlayState;

    @Override
    protected void onPause() {
        super.onPause();
        mIMapView.onPause();
        // Pausing through playPause also fetches the address, and animPlayState records whether
        // onResume should restart playback.
        if (!isPause) {
            playPause();
            animPlayState = true;
        } else
            animPlayState = false;
    }

    @Override
    protected void onDestroy() {
        // the map is never created when onCreate finished early without a device
        if (mIMapView != null) {
            // The animation is stopped and the map view removed from the container before the map
            // itself is destroyed.
            mIMapView.stopNewAnim(true);
            mMapContainer.removeAllViews();
            mIMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Both pickers share the same lower bound and an upper bound fixed at the time they are
     * created; an empty result leaves the field unchanged.
     */
    private void initDatePicker() {
        //起始时间
        mStartDatePicker = new GregorianDatePicker(this, new GregorianDatePicker.ResultHandler() {

            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    mTvPlaybackStartTime.setText(time);
                }
            }
        }, "2016-01-01 00:00", DateUtil.getNowTime());

        mStartDatePicker.showSpecificTime(true); // 显示时和分
        mStartDatePicker.setIsLoop(true);

        //截止时间
        mEndDatePicker = new GregorianDatePicker(this, new GregorianDatePicker.ResultHandler() {

            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    mTvPlaybackEndTime.setText(time);
                }
            }
        }, "2016-01-01 00:00", DateUtil.getNowTime());

        mEndDatePicker.showSpecificTime(true); // 显示时和分
        mEndDatePicker.setIsLoop(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK closes this screen as well; the request code is not checked, and 1011 is
        // the only request started here.
        if (resultCode == RESULT_OK)
            finish();
    }
}
