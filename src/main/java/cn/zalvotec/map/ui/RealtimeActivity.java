/*
 * Shows a live tracking screen for the one device passed in the intent: a map, an optional
 * street-view panorama and a detail panel. onCreate builds the views, the map and the panorama;
 * once the map reports it has loaded, it centres on the device and fills the panel. onResume
 * starts a runnable that, while the activity is resumed, asks the "component_device" component
 * every 10 seconds for the device's address and fresh data. Each fresh position for the same TerId
 * is appended to mLocationDataList, sent to the panorama and drawn by drawRealtimeTrajectory,
 * which animates a marker between the last two positions. The list grows for the life of the
 * activity and is read by both the click handler and the trajectory drawing.
 */
package cn.zalvotec.map.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.base.utils.WeakHandler;
import cn.zalvotec.map.R;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.IPanorama;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.AnimationListener;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.model.LocationData;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for every view id registered in onCreate; each branch of onClick matches one of
 * those ids.
 */
public class RealtimeActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mCbMapType;
    private RelativeLayout mMapContainer;
    private IMapView mIMapView;
    /**
     * Traffic state; onClick keeps this flag, the map and the cb_lukuang checkbox in step.
     */
    private boolean trafficEnable = false;
    private CheckBox mTrafficEnableShow;
    /**
     * True while the map shows its normal type; flipped on each rl_map_type click.
     */
    private boolean mapTypeNormal = true;
    private boolean panoramaIsVisible = false;
    private IPanorama mIPanorama;
    private RelativeLayout mPanoramaContainer;
    private View mPanoramaView;
    private CheckBox mPanoramaShow;
    private Device mDeviceDigital;
    private View mLlDetail1;
    private View mLlDetail2;
    private RelativeLayout mRlTopContainer;
    private View mLlDetail;
    /**
     * Positions in arrival order: index 0 is the first fix and the last element is the newest;
     * nothing is ever removed.
     */
    private List<LocationData> mLocationDataList = new ArrayList<>();
    /**
     * Stays null until the first successful address lookup, and refushDetail leaves the address
     * line untouched while it is null.
     */
    private String mAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime);
        // onMapLoaded checks this for null before centring the map.
        mDeviceDigital = getIntent().getParcelableExtra("map_key_selected_device");
        initView();
        addListener(R.id.rl_zoomin, R.id.device_location, R.id.rl_lukuang, R.id.rl_map_type
                , R.id.rl_panorama, R.id.ll_detail, R.id.rl_return, R.id.cb_focus_street_view, R.id.rl_zoomout);

        //地图布局
        initMapView();
        //全景地图布局
        initPanorama();
    }

    private void initView() {
        // The loading dialog stays up until the first position arrives, when
        // drawRealtimeTrajectory dismisses it.
        mLoadingDialog.show();
        // The panorama button is shown only when the "is_bai_du" preference is true, and that
        // preference defaults to true.
        boolean mIsBaiDu = SPUtil.getBoolean("is_bai_du", true);
        if (mIsBaiDu) {
            findViewById(R.id.rl_panorama).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_panorama).setVisibility(View.GONE);
        }
        TextView tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setText(R.string.zhuizhong);
        mMapContainer = (RelativeLayout) findViewById(R.id.rl_map_container);
        mTrafficEnableShow = (CheckBox) findViewById(R.id.cb_lukuang);
        mCbMapType = (CheckBox) findViewById(R.id.cb_map_type);
        mPanoramaContainer = (RelativeLayout) findViewById(R.id.rl_panorama_container);
        mPanoramaShow = (CheckBox) findViewById(R.id.cb_panorama);
        mLlDetail1 = findViewById(R.id.ll_detail1);
        mLlDetail2 = findViewById(R.id.ll_detail2);
        mRlTopContainer = (RelativeLayout) findViewById(R.id.rl_top_container);
        mLlDetail = findViewById(R.id.ll_detail);
    }

    private void initMapView() {
        mIMapView = MapFactory.getMapInstance(getApplicationContext());
        // mMapLoadListener is a field initialiser, so it already exists when onCreate reaches this
        // call.
        ViewGroup mapView = mIMapView.createMapView(RealtimeActivity.this, null, mMapLoadListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
    }

    private void initPanorama() {
        mIPanorama = MapFactory.getPanoramaModule(getApplicationContext());
        mIPanorama.initBmapManager(getApplicationContext());
        // The panorama view is created here but only enters mPanoramaContainer when the user
        // switches it on in onClick.
        mPanoramaView = mIPanorama.creactPanoramaView(getApplicationContext());
    }

    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {

            if (mDeviceDigital != null) {
                LocationData locationData = new LocationData(mDeviceDigital.BLatitude, mDeviceDigital.BLongitude, mDeviceDigital.MLatitude, mDeviceDigital.MLongitude);
                // Centres on the device at zoom 15 until the first polled fix re-centres at zoom
                // 18.
                mIMapView.setCenter(locationData, false, 15);
            }
            refushDetail();
        }
    };

    /**
     * Looks up the panel's TextViews on every call; it runs on map load and after each successful
     * address lookup.
     */
    private void refushDetail() {
        TextView device_name = (TextView) findViewById(R.id.device_name);
        TextView device_status = (TextView) findViewById(R.id.device_status);
        TextView device_speed = (TextView) findViewById(R.id.device_speed);
        TextView device_navigation = (TextView) findViewById(R.id.device_navigation);
        TextView device_time = (TextView) findViewById(R.id.device_time);
        TextView device_address = (TextView) findViewById(R.id.device_address);
        // Uses TerName when it is non-null and non-empty, and falls back to the IMEI otherwise.
        if (mDeviceDigital.TerName != null && !mDeviceDigital.TerName.isEmpty()) {
            device_name.setText(mDeviceDigital.TerName);
        } else {
            device_name.setText(mDeviceDigital.IMEI);
        }

        String textColor = null;
        String textText = mDeviceDigital.RunStatusName;
        // RunStatus 1 gives green and 2 gives blue; 3 and any other value give grey.
        switch (mDeviceDigital.RunStatus) {
            case 1:
                textColor = "#01B60A";
                break;
            case 2:
                textColor = "#3385FF";
                break;
            case 3:
                textColor = "#999999";
                break;
            default:
                textColor = "#999999";
                break;
        }

        // The status line is set only when RunStatusName is non-null. "running" and "ready" are
        // matched ignoring case and replaced with display words; any other name is shown as it is.
        if (textText != null) {
            if (textText.equalsIgnoreCase("running")) {
                textText = "Moving";
            } else if (textText.equalsIgnoreCase("ready")) {
                textText = "Static";
            }
            SpannableStringBuilder style = getSpannableStringBuilder(Color.parseColor(textColor), getResources().getString(R.string.device_status_text), textText);
            device_status.setText(style);
        }

        // Two fixed decimals, so a Speed of 12.5 shows as "12.50km/h".
        DecimalFormat df = new DecimalFormat("0.00");
        device_speed.setText(df.format(mDeviceDigital.Speed) + "km/h");
        String locate;
        // 6 and 2 pick their own strings; 1 and any unlisted value fall through to
        // locate_type_weixing.
        switch (mDeviceDigital.LocateType) {
            case 6:
                locate = getString(R.string.locate_type_wifi);
                break;
            case 2:
                locate = getString(R.string.locate_type_jizhan);
                break;
            default:
            case 1:
                locate = getString(R.string.locate_type_weixing);
                break;
        }

        device_navigation.setText(locate);
        device_time.setText(mDeviceDigital.LocateTime);
        // Prefixes the address with the address_text label, in black.
        if (mAddress != null) {
            device_address.setText(getSpannableStringBuilder(Color.BLACK, getString(R.string.address_text), mAddress));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One map call serves both buttons: true zooms in, false zooms out.
        if (id == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);
        } else if (id == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);
        } else if (id == R.id.device_location) {
            // mDeviceDigital is updated in place on each poll, so this button centres on the
            // latest known position.
            LocationData locationData = new LocationData(mDeviceDigital.BLatitude, mDeviceDigital.BLongitude, mDeviceDigital.MLatitude, mDeviceDigital.MLongitude);
            mIMapView.setCenter(locationData);
        } else if (id == R.id.rl_lukuang) {
            // Flips the flag first, then pushes the new value to both the map and the checkbox.
            trafficEnable = !trafficEnable;
            mIMapView.setTrafficEnabled(trafficEnable);
            mTrafficEnableShow.setChecked(trafficEnable);
        } else if (id == R.id.rl_map_type) {
            // The checkbox takes the old value before the flip, so from the normal type it becomes
            // checked while setMapType receives false.
            mCbMapType.setChecked(mapTypeNormal);
            mapTypeNormal = !mapTypeNormal;
            mIMapView.setMapType(mapTypeNormal);
        } else if (id == R.id.rl_panorama) {
            // Toggles only after at least one position has arrived and the newest one has street
            // pano; otherwise it shows a toast and changes no state.
            if (mLocationDataList.size() > 0
                    && mIPanorama.hasStreetPano(mLocationDataList.get(mLocationDataList.size() - 1))) {
                panoramaIsVisible = !panoramaIsVisible;
                View ll_zomm_by = findViewById(R.id.ll_zomm_by);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_zomm_by.getLayoutParams();
                // With the panorama shown, the zoom controls move from the vertical centre to the
                // bottom of their parent; hiding it restores the centring.
                if (panoramaIsVisible) {
                    mPanoramaContainer.addView(mPanoramaView);
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    UmengStatisticUtil.setUmengOnEvent(RealtimeActivity.this, "VKPanoButtonClick", "街景按钮点击");
                } else {//删除
                    mPanoramaContainer.removeView(mPanoramaView);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                }
                // The top container is visible only while the panorama is shown.
                mRlTopContainer.setVisibility(panoramaIsVisible ? View.VISIBLE : View.GONE);
                mPanoramaShow.setChecked(panoramaIsVisible);
            } else {
                ToastHelper.showToast(getString(R.string.realtime_text_no_streetview));
            }
        } else if (id == R.id.ll_detail) {
            // Swaps ll_detail1 and ll_detail2; if ll_detail1 is INVISIBLE, neither case matches
            // and nothing changes.
            switch (mLlDetail1.getVisibility()) {
                case View.GONE:
                    mLlDetail1.setVisibility(View.VISIBLE);
                    mLlDetail2.setVisibility(View.GONE);
                    break;
                case View.VISIBLE:
                    mLlDetail1.setVisibility(View.GONE);
                    mLlDetail2.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.cb_focus_street_view) {
            ViewGroup.LayoutParams layoutParams = mRlTopContainer.getLayoutParams();
            // A height of -1 is MATCH_PARENT, so hiding the detail lets the top container fill;
            // showing it fixes the container at 150dp.
            switch (mLlDetail.getVisibility()) {
                case View.VISIBLE:
                    layoutParams.height = -1;
                    mLlDetail.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    layoutParams.height = ScreenUtil.dip2px(getApplicationContext(), 150);
                    mLlDetail.setVisibility(View.VISIBLE);
                    break;
            }
            // Reassigning the params is what applies the changed height.
            mRlTopContainer.setLayoutParams(layoutParams);
        }
    }

    WeakHandler mHandler = new WeakHandler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // When the activity is not resumed, run returns without posting itself again, so
            // polling stops until onResume posts it anew.
            if (isResumed) {

                // Sends the raw Latitude and Longitude as one "lat,lng" string, not the B or M
                // coordinates used for the map.
                CC.obtainBuilder("component_device")
                        .setActionName("device_get_address_by_latlng")
                        .addParam("device_key_latlog", mDeviceDigital.Latitude +","+mDeviceDigital.Longitude)
                        .cancelOnDestroyWith(RealtimeActivity.this)
                        .build()
                        .callAsyncCallbackOnMainThread(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                // On success the address is replaced, even with null, and the
                                // panel is redrawn; on failure the old address stays.
                                if (result.isSuccess()) {
                                    String stringDataItem = (String) result.getDataItem("device_key_device_address");
                                    mAddress = stringDataItem;
                                    refushDetail();
                                }
                            }
                        });

                CC.obtainBuilder("component_device")
                        .setActionName("device_get_device_digital_by_terid")
                        .addParam("map_key_selected_device", mDeviceDigital)
                        .cancelOnDestroyWith(RealtimeActivity.this)
                        .build()
                        .callAsyncCallbackOnMainThread(new IComponentCallback() {
                            @Override
                            public void onResult(CC cc, CCResult result) {
                                if (result.isSuccess()) {
                                    Device deviceDigitalDetail = (Device) result.getDataItem("device_key_device_digital");
                                    // Replies for a different TerId are ignored. A matching reply
                                    // appends the position, updates the panorama, copies the data
                                    // into mDeviceDigital and redraws.
                                    if (deviceDigitalDetail.TerId == mDeviceDigital.TerId) {
                                        LocationData locationData = new LocationData(deviceDigitalDetail.BLatitude, deviceDigitalDetail.BLongitude, deviceDigitalDetail.MLatitude, deviceDigitalDetail.MLongitude);
                                        mLocationDataList.add(locationData);
                                        mIPanorama.setPanorama(locationData);
                                        mDeviceDigital.getDataFrom(deviceDigitalDetail);
                                        drawRealtimeTrajectory();
                                    }
                                }
                            }
                        });

                // Runs again 10,000 ms after this run. Both requests are asynchronous, so the next
                // poll does not wait for their replies.
                mHandler.postDelayed(this, 1000 * 10);
            }
        }
    };
    /**
     * Id of the moving marker while it is a plain marker; it is null once that marker has been
     * removed for animation.
     */
    private String mAnimId;

    /**
     * The move icon comes from the Icon string: vehicle names take the car icon, two-wheelers take
     * the ev icon, person names take the people icon, and any other value keeps icon_other_move.
     */
    public void drawRealtimeTrajectory() {
        int iconAnim = R.mipmap.icon_other_move;
        switch (mDeviceDigital.Icon) {
            case "car":
            case "machineshoptruck":
            case "policeCarCD":
            case "policecar":
            case "truck":
                iconAnim = R.mipmap.icon_car_move;
                break;
            case "electricbicycle":
            case "motorcycle":
            case "policemotorcycle":
                iconAnim = R.mipmap.icon_ev_move;
                break;
            case "baby":
            case "card":
            case "oldman":
            case "people":
            case "police":
            case "student":
            case "thief":
            case "youngpeople":
                iconAnim = R.mipmap.icon_people_move;
                break;
        }

        // Only the people icon is left unrotated; every other icon is turned by -Direction.
        if (R.mipmap.icon_people_move == iconAnim) {
            isRunRotation = false;
        } else {
            isRunRotation = true;
        }

        // On the first fix this places a start marker and the moving marker, centres the map at
        // zoom 18 and dismisses the loading dialog.
        if (mLocationDataList.size() == 1) {
            mLoadingDialog.dismiss();
            mIMapView.addMarker(mLocationDataList.get(0), R.mipmap.icon_start, 0);

            if (!isRunRotation) {
                mAnimId = mIMapView.addMarker(mLocationDataList.get(0), iconAnim, 0, 2);
            } else {
                mAnimId = mIMapView.addMarker(mLocationDataList.get(0), iconAnim, -mDeviceDigital.Direction, 2);
            }
            mIMapView.setCenter(mLocationDataList.get(0), false, 18);
        } else if (mLocationDataList.size() > 1) {
            // While an animation runs, new fixes are only appended. The next call after it ends
            // compares just the last two, so with 5 fixes, size is 4 and indices 3 and 4 are used.
            if (isAnimEnd) {
                int size = mLocationDataList.size() - 1;
                LocationData locationData1 = mLocationDataList.get(size - 1);
                LocationData locationData2 = mLocationDataList.get(size);
                // If the newest two fixes have the same B coordinates, nothing is drawn.
                if (locationData1.BLatitude != locationData2.BLatitude || locationData1.BLongitude != locationData2.BLongitude) {
                    // Fits both points in view with 300dp passed for both padding arguments.
                    int padding = ScreenUtil.dip2px(getApplicationContext(), 300);
                    List<LocationData> data = new ArrayList<>();
                    data.add(locationData1);
                    data.add(locationData2);
                    mIMapView.setMapBounds(data, padding, padding, true);


                    isAnimEnd = false;
                    // The static moving marker from the first fix is removed once, before the
                    // first animation takes its place.
                    if (mAnimId != null) {
                        mIMapView.removeMarker(mAnimId);
                        mAnimId = null;
                    }

                    mIMapView.initAnimation(locationData1, locationData2, iconAnim, -mDeviceDigital.Direction, new AnimationListener() {
                        @Override
                        public void animationEnd() {
                            // When the animation ends, the full list is drawn up to its last index
                            // in blue with width 9, and the next animation is allowed.
                            mIMapView.jumpToPoint(mLocationDataList, mLocationDataList.size() - 1, Color.BLUE, 9, isRunRotation);
                            isAnimEnd = true;
                        }
                    }, 100, Color.BLUE, 9, isRunRotation);
                    mIMapView.startAnimation();
                }
            }
        }
    }

    private boolean isRunRotation;
    /**
     * Starts true so the first pair of distinct fixes can animate at once.
     */
    boolean isAnimEnd = true;

    @Override
    protected void onResume() {
        super.onResume();
        mIMapView.onResume();
        mIPanorama.onResume();
        // Removing any pending run before posting keeps a single polling loop when onResume runs
        // again.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIMapView.onPause();
        mIPanorama.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the animation and detaches the map view before the map is destroyed, then does the
        // same for the panorama.
        mIMapView.stopAnimation();
        mMapContainer.removeAllViews();
        mIMapView.onDestroy();

        mPanoramaContainer.removeAllViews();
        mIPanorama.onDestroy();
        super.onDestroy();
    }
}
