/*
 * Shows the user's tracked devices as map markers, keeps one selected device refreshed on a timer,
 * and draws that device's fence circle with a line to it. A single runnable on mHandler polls
 * either the selected device or the whole device list. Replies arrive later as actions on the
 * dynamic component registered in onResume, which update mDeviceList or mSelectedDevice and call
 * drawMoreDevice. Map clicks, marker clicks and the location button switch between the all-devices
 * view and one focused device through isShowAll and autoSetCenter, which the polling replies also
 * read.
 */
package cn.zalvotec.map.ui;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.DeviceFence;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.base.utils.WeakHandler;
import cn.zalvotec.map.R;
import cn.zalvotec.mapbase.IGeolocation;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.LocateListener;
import cn.zalvotec.mapbase.listener.OnMapClickListener;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.OnMapStatusChangeListener;
import cn.zalvotec.mapbase.listener.OnMapTouchListener;
import cn.zalvotec.mapbase.listener.OnMarkerClickListener;
import cn.zalvotec.mapbase.model.LocationData;
import cn.zalvotec.mapbase.model.MarkerItem;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.billy.cc.core.component.IDynamicComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The zoom, location, traffic, map-type and refresh buttons all route to onClick; addListener
 * wires them once, when the root view is first inflated.
 */
public class MainMapFragment extends Fragment implements View.OnClickListener {
    /**
     * Polling interval in milliseconds. It is static and is reassigned in onCreateView: 20000 when
     * the user's Role equals "agent" ignoring case, and 15000 otherwise.
     */
    public static long TIME_MAIN_PAGE_REFRESH_SPACE = 15 * 1000L;
    /**
     * Checked one by one in checkLocationPermission; the first permission not granted triggers a
     * request with request code 1.
     */
    private static final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private View mRootView;
    private CheckBox mTrafficEnableShow;
    private CheckBox mapTypShow;
    private RelativeLayout mMapContainer;
    /**
     * TerId that drawMoreDevice auto-selects on its first full-view pass. It is read from SPUtil
     * under "last_selected_terid" and falls back to the first listed device when that id is not in
     * the list.
     */
    long last_selected_terid;
    private boolean trafficEnable = false;//实时路况
    private boolean mapTypeNormal = true;//地图类型
    /**
     * True while the map frames every device and false once a single device is focused. It decides
     * whether a map click drops the selection entirely, and whether changeDevice2MarkItem returns
     * the other markers or only keeps the selected one.
     */
    private boolean isShowAll = true;//设备定位点击
    private boolean isMapLoaded = false;
    /**
     * Stays true until drawMoreDevice has done one full-view pass, so the remembered-device
     * auto-selection runs once after each restart of the loop.
     */
    private boolean isDeviceF = true;//最后定位记住上一次定位设备
    private boolean isLatlogF = true;//首次定位时居中到本机位置
    /**
     * Cleared by any touch on the map, which stops incoming device updates from recentering the
     * camera. Selecting a device, or tapping refresh, sets it again.
     */
    private boolean autoSetCenter = true;//是否自动居中

    /**
     * Devices shown as markers. resolveDeviceList drops entries whose B coordinates are both 0,
     * and a device selected from elsewhere is appended only when no entry has its TerId.
     */
    private List<Device> mDeviceList = new ArrayList<>();

    /**
     * The handler lets the polling task be removed and reposted, and each path through the task
     * reschedules it.
     */
    WeakHandler mHandler = new WeakHandler();
    /**
     * Single polling task. Both methods it calls repost it after TIME_MAIN_PAGE_REFRESH_SPACE, so
     * removing it from mHandler stops the loop until something posts it again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSelectedDevice != null) {
                // The timeout is the interval in seconds minus five: the default 15000 ms gives
                // 10, and the agent value of 20000 ms gives 15.
                getSelectedDeviceDigital(TIME_MAIN_PAGE_REFRESH_SPACE / 1000 - 5);
            } else {
                getCollectionDeviceList(TIME_MAIN_PAGE_REFRESH_SPACE / 1000 - 5);
            }
        }
    };
    /**
     * Receives poll replies and selection changes from other components. It is registered in
     * onResume and unregistered in onPause, so no action is handled while the fragment is paused.
     * Every action, known or not, ends by sending a success result for the call id, and onCall
     * then returns false.
     */
    private IDynamicComponent mDynamicComponent = new IDynamicComponent() {
        @Override
        public String getName() {
            return "component_dynamic_main_map";
        }

        @Override
        public boolean onCall(CC cc) {
            switch (cc.getActionName()) {
                // Another component picked a device. The zoom is set to 18 only when nothing was
                // selected before; otherwise the zoom stays, the map only recenters, and the old
                // selection is unflagged before it is replaced.
                case "dynamic_main_map_refresh_selected_device":
                    Device device = (Device) cc.getParamItem("map_key_selected_device");
                    // The existing fence circle and line belong to the previous selection, so they
                    // are removed before the new device takes its place.
                    deleteFence();
                    LocationData deviceLocationData = new LocationData(device.BLatitude, device.BLongitude, device.MLatitude, device.MLongitude);
                    if (mSelectedDevice == null) {
                        mIMapView.setCenter(deviceLocationData, 18);
                    } else {
                        mSelectedDevice.isSelected = false;
                        mIMapView.setCenter(deviceLocationData);
                    }
                    mSelectedDevice = device;
                    mSelectedDevice.isSelected = true;
                    autoSetCenter = true;
                    // Matching is by TerId rather than by reference, so a device already listed
                    // under the same id is not added a second time.
                    boolean contain =false;
                    for (Device device1 : mDeviceList) {
                        if (device1.TerId==device.TerId){
                            contain = true;
                            break;
                        }
                    }
                    if (!contain){
                        mDeviceList.add(device);
                    }
                    drawMoreDevice();
                    mDeviceRefresh.setVisibility(View.VISIBLE);
                    // The pending poll is removed and the task is posted at once, so the new
                    // device's details and fence are fetched now instead of after the remaining
                    // delay.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                    break;
                // Returns to the all-devices view and re-arms the first-draw auto-selection. When
                // a device is passed, it becomes the selection without a redraw, and the immediate
                // poll below fetches its data. Otherwise the selection is cleared and the markers
                // are redrawn.
                case "dynamic_main_map_restart_loop":
                    deleteFence();
                    isShowAll = true;
                    isDeviceF = true;
                    Device selectedDevice = (Device) cc.getParamItem("map_key_selected_device");
                    if (selectedDevice != null) {
                        mSelectedDevice = selectedDevice;
                        isShowAll = false;
                        isDeviceF = true;
                    } else {
                        mSelectedDevice = null;
                        drawMoreDevice();
                    }
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.post(mRunnable);
                    break;
                // Reply for a single device. It is ignored unless its TerId matches the current
                // selection, because the selection may have changed while the request was in
                // flight.
                case "dynamic_main_map_receive_device":
                    Device device_ = (Device) cc.getParamItem("device_key_device_digital");
                    if (mSelectedDevice != null&& mSelectedDevice.TerId==device_.TerId) {
                        // Records when fresh data arrived. The refresh button skips a new request
                        // if it is tapped within 5 seconds of this time.
                        lastTime = System.currentTimeMillis();
                        boolean needDraw = false;
                        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date parse = formater.parse(device_.LocateTime);
                            Date parse2 = formater.parse(mSelectedDevice.LocateTime);
                            // Markers are redrawn only when the new locate time is later, or equal
                            // with a different RunStatus. For example, equal times with RunStatus
                            // going from 1 to 2 still redraw, which swaps the icon to index 1.
                            if (parse.after(parse2)||(parse.getTime() == parse2.getTime() && device_.RunStatus != mSelectedDevice.RunStatus)) {
                                needDraw = true;
                            }
                            LogUtil.e("mSelectedDevice.LocateTime " + mSelectedDevice.LocateTime);
                            LogUtil.e("deviceDigital.LocateTime " + device_.LocateTime);
                            LogUtil.e("parse.getTime " + parse.getTime());
                            LogUtil.e("parse2.getTime " + parse2.getTime());
                            LogUtil.e("needDraw " + needDraw);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The merge happens before any redraw because device2MarkerItem builds the
                        // selected marker from mSelectedDevice itself.
                        mSelectedDevice.getDataFrom(device_);
                        if (needDraw) {
                            drawMoreDevice();
                        }
                        // The camera follows the device only if the map has not been touched since
                        // the last selection or refresh.
                        if (autoSetCenter) {
                            LocationData deviceLocationData1 = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                            mIMapView.setCenter(deviceLocationData1, false);
                        }
                        // Asynchronous; the address is attached to the selection when the reply
                        // comes back, and the selection is sent on again.
                        getAddress();

                        // The updated selection is passed on to component_dynamic_main
                        // synchronously, after the marker and camera updates.
                        CC.obtainBuilder("component_dynamic_main")
                                .setActionName("dynamic_main_receive_selected_device")
                                .addParam("map_key_selected_device", mSelectedDevice)
                                .build()
                                .call();
                    }
                    break;
                case "dynamic_main_map_receive_devicelist":

                    // List replies are dropped while a device is selected; only the all-devices
                    // mode replaces mDeviceList. The filtered list, not the raw reply, is what
                    // gets forwarded.
                    if (mSelectedDevice == null) {
                        List<Device> deviceList = (List<Device>) cc.getParamItem("device_key_device_list");
                        resolveDeviceList(deviceList);
                        CC.obtainBuilder("component_dynamic_main")
                                .setActionName("dynamic_main_receive_device_list")
                                .addParam("dynamic_main_key_device_list", mDeviceList)
                                .build()
                                .call();
                    }

                    break;
                default:
                    break;
            }
            CC.sendCCResult(cc.getCallId(), CCResult.success());
            return false;
        }
    };

    private IGeolocation mIGeolocation;
    /**
     * Refresh button, made visible when a device is selected and hidden by a map click.
     */
    private RelativeLayout mDeviceRefresh;
    private IMapView mIMapView;//map
    private LocationData mLocationData;//位置
    private User mUser;//用户
    /**
     * Ids returned by the map for the fence circle and for its line. Null means nothing is drawn,
     * and both refreshFence and deleteFence branch on that.
     */
    private String mFenceCircleId;//围栏
    private String mFenceLineId;//围栏距离线条
    /**
     * Id of the marker drawn separately for the selected device. It is replaced on each draw and
     * cleared once nothing is selected.
     */
    private String mMarkerID;
    private Device mSelectedDevice;//选择设备
    /**
     * Any touch on the map turns off auto-follow until a device is selected or refreshed again.
     */
    private OnMapTouchListener mOnMapTouchListener = new OnMapTouchListener() {
        @Override
        public void onTouch() {
            autoSetCenter = false;
        }
    };
    /**
     * A click on empty map only acts while a device is selected. In the all-devices view the
     * selection is cleared outright. In the focused view the device object stays but is unflagged,
     * so refreshFence skips it and device2MarkerItem draws it unpressed. Either way the main
     * component is sent a null device.
     */
    private OnMapClickListener mOnMapClickListener = new OnMapClickListener() {
        @Override
        public void OnMapClick() {
            if (mSelectedDevice != null) {
                mDeviceRefresh.setVisibility(View.GONE);
                if (isShowAll) {
                    mSelectedDevice = null;
                    autoSetCenter = false;
                } else {
                    mSelectedDevice.isSelected = false;
                    autoSetCenter = true;
                }
                deleteFence();
                drawMoreDevice();

                CC.obtainBuilder("component_dynamic_main")
                        .setActionName("dynamic_main_action_device")
                        .addParam("map_key_selected_device", null)
                        .build()
                        .call();
            }
        }
    };
    /**
     * Only live zoom changes are used. The level is stored for the fence alpha and for the
     * marker-click zoom, and the fence is redrawn with the matching alpha.
     */
    private OnMapStatusChangeListener mOnMapStatusChangeListener = new OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeFinish(float zoom) {

        }

        @Override
        public void onMapStatusChange(float zoom) {
            zoomLevel = zoom;
            refreshFence();
        }

        @Override
        public void onMapStatusChangeFinish(LocationData locationData) {

        }
    };
    private long lastTime = 0;
    /**
     * Multiplier for the refresh icon's target rotation. Each spin goes to count times 360 and
     * then increments count: the first tap goes to 360 and the second to 720. Every spin is
     * therefore a full extra turn, never a move to an angle the icon has already reached.
     */
    private int count = 1;

    /**
     * Location starts here only when the GPS provider is on and, from API 23 up, the permission is
     * granted. A missing permission is requested, and initLocation is left to
     * onRequestPermissionsResult. A disabled provider shows a dialog whose confirm button opens
     * the system location settings.
     */
    private void checkLocationPermission() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//开了定位服务
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= 23) {//判断是否为android6.0系统版本，如果是，需要动态添加权限
                PackageManager pm = getActivity().getPackageManager();
                for (String auth : permissions) {
                    boolean permission = pm.checkPermission(auth, getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    if (!permission) {
                        hasPermission = false;
                        requestPermissions(permissions, 1);
                        break;
                    }
                }
            }
            if (hasPermission) {
                initLocation();
            }
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.permission_location_rationale))
                    .setMessage(getString(R.string.permission_location_rationale_again))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, matching the single entry in permissions; an empty result
        // array starts nothing.
        if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            initLocation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The user is fetched synchronously every time the view is created. Its Role is read
        // below, when the interval is set, and later in drawMoreDevice.
        super.onCreateView(inflater, container, savedInstanceState);
        CCResult result = CC.obtainBuilder("component_user")
                .setActionName("user_get_user").build().call();
        mUser = (User) result.getDataItem("user_key_user");

        // The inflated root is kept across view recreation, so the map, location client and click
        // listeners are set up only on the first call; onDestroy clears it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_map, container, false);
            mTrafficEnableShow = (CheckBox) mRootView.findViewById(R.id.cb_lukuang);
            mapTypShow = (CheckBox) mRootView.findViewById(R.id.cb_map_type);
            mMapContainer = (RelativeLayout) mRootView.findViewById(R.id.rl_map_container);
            mDeviceRefresh = (RelativeLayout) mRootView.findViewById(R.id.device_refresh);
            mDeviceIconRefresh = (ImageView) mRootView.findViewById(R.id.device_icon_refresh);
            // Example: Role "AGENT" gives 20000 ms and a per-request timeout of 15; any other role
            // gives 15000 ms and 10.
            TIME_MAIN_PAGE_REFRESH_SPACE = "agent".equalsIgnoreCase(mUser.Role) ? 20 * 1000L : 15 * 1000L;
            checkLocationPermission();
            initMapView();
            initLocation();

            addListener(R.id.rl_zoomin, R.id.rl_zoomout, R.id.device_location, R.id.rl_panorama, R.id.rl_map_type, R.id.cb_focus_street_view, R.id.device_refresh, R.id.rl_lukuang);
        }
        return mRootView;
    }

    /**
     * Polls the selected device. Two synchronous component_device calls have replies that arrive
     * through the dynamic component, and an async fence lookup is handled here. The method then
     * schedules the next poll. The timeout is 0 for a manual refresh, and the interval minus five
     * seconds when the timer fires.
     */
    private void getSelectedDeviceDigital(long persistent_timeout) {
        CC.obtainBuilder("component_device")
                .setActionName("device_get_device_info_by_terid")
                .addParam("map_key_selected_device", mSelectedDevice)
                .addParam("persistent_timeout", persistent_timeout)
                .cancelOnDestroyWith(this)
                .build()
                .call();

        CC.obtainBuilder("component_device")
                .setActionName("device_get_device_bottommenu_by_terid")
                .addParam("map_key_selected_device", mSelectedDevice)
                .addParam("persistent_timeout", persistent_timeout)
                .cancelOnDestroyWith(this)
                .build()
                .call();

        CC.obtainBuilder("component_fence")
                .setActionName("fence_get_fence_by_terid")
                .addParam("map_key_selected_device", mSelectedDevice)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        // The fence is applied only if a device is still selected and the fence's
                        // terOrder TerId equals that device's TerId, so a late reply for an
                        // earlier selection is dropped.
                        if (result.isSuccess() && mSelectedDevice != null) {
                            DeviceFence deviceFence = (DeviceFence) result.getDataItem("fence_key_device_fence");
                            if (deviceFence.ExtraData != null && deviceFence.ExtraData.terOrder != null
                                    && deviceFence.ExtraData.terOrder.TerId == mSelectedDevice.TerId) {
                                mSelectedDevice.deviceFence = deviceFence.ExtraData;
                                refreshFence();
                                CC.obtainBuilder("component_dynamic_main")
                                        .setActionName("dynamic_main_receive_selected_device")
                                        .addParam("map_key_selected_device", mSelectedDevice)
                                        .build()
                                        .call();
                            }
                        } else {
                            LogUtil.e(result.getErrorMessage());
                        }
                    }
                });

        // Removing before posting keeps a single pending poll, even when a click calls this while
        // the timer is already queued.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIME_MAIN_PAGE_REFRESH_SPACE);
    }

    /**
     * Sends the selected device's Latitude and Longitude, joined as "lat,lng", to look up an
     * address. mSelectedDevice must be non-null when this is called. The reply is stored only if
     * something is still selected when it arrives, and is then forwarded to the main component.
     */
    public void getAddress() {
        CC.obtainBuilder("component_device")
                .setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", mSelectedDevice.Latitude + "," + mSelectedDevice.Longitude)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess() && mSelectedDevice != null) {
                            String address = (String) result.getDataItem("device_key_device_address");
                            mSelectedDevice.address = address;
                            CC.obtainBuilder("component_dynamic_main")
                                    .setActionName("dynamic_main_receive_selected_device")
                                    .addParam("map_key_selected_device", mSelectedDevice)
                                    .build()
                                    .call();
                        }
                    }
                });
    }

    /**
     * Polls the user's collected device list. The reply reaches the dynamic component as
     * dynamic_main_map_receive_devicelist, and the next poll is scheduled a full interval later.
     */
    private void getCollectionDeviceList(long persistent_timeout) {
        CC.obtainBuilder("component_device")
                .setActionName("device_get_collect_device_list_by_user")
                .addParam("user_key_user", mUser)
                .addParam("persistent_timeout", persistent_timeout)
                .cancelOnDestroyWith(this)
                .build()
                .call();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, TIME_MAIN_PAGE_REFRESH_SPACE);
    }

    /**
     * Draws the fence only for a flagged selection whose fence has a positive FenceId; any other
     * state removes whatever fence is drawn. The circle is created once and then moved. A line
     * from the fence centre to the device is drawn or moved only when the two are at least 300
     * apart, as measured by getDistance.
     */
    public void refreshFence() {
        if (mSelectedDevice != null && mSelectedDevice.isSelected && mSelectedDevice.deviceFence != null && mSelectedDevice.deviceFence.fence != null && mSelectedDevice.deviceFence.fence.FenceId > 0) {
            // Alpha of the red fill, out of 255: 30 normally and 10 once the zoom passes 17.
            int m = 30;
            if (zoomLevel > 17) {
                m = 10;
            }
            // BRegion is read as "lng,lat;radius". For example, "116.40,39.90;500" gives longitude
            // 116.40, latitude 39.90 and radius 500. MRegion supplies the other pair of
            // coordinates the same way, with anything after ";" ignored.
            String[] strs = mSelectedDevice.deviceFence.fence.BRegion.split(",");
            double BLongitude = Double.valueOf(strs[0]);
            String[] strs_ = strs[1].split(";");
            double BLatitude = Double.valueOf(strs_[0]);
            int distance = Integer.valueOf(strs_[1]);

            String[] strs__ = mSelectedDevice.deviceFence.fence.MRegion.split(",");
            double MLongitude = Double.valueOf(strs__[0]);
            double MLatitude = Double.valueOf(strs__[1].split(";")[0]);
            LocationData fenceLocationData = new LocationData(BLatitude, BLongitude, MLatitude, MLongitude);
            if (mFenceCircleId == null) {
                // The radius is passed only on creation; later calls move the existing circle and
                // update its colour.
                mFenceCircleId = mIMapView.drawCircle(fenceLocationData, distance, Color.argb(m, 255, 0, 0));
            } else {
                mIMapView.moveCircle(mFenceCircleId, fenceLocationData, Color.argb(m, 255, 0, 0));
            }
            LocationData deviceLocationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
            double distance_ = mIMapView.getDistance(deviceLocationData, fenceLocationData);
            // Returns before the line is created or moved, so the line only changes while the
            // device is 300 or more away.
            if (distance_ < 300) {
                return;
            }
            List<LocationData> points = new ArrayList<>();
            points.add(fenceLocationData);
            points.add(deviceLocationData);
            if (mFenceLineId == null) {
                mFenceLineId = mIMapView.drawLine(points, Color.RED, 4);
            } else {
                mIMapView.moveLine(mFenceLineId, points);
            }
        } else {
            deleteFence();
        }

    }

    /**
     * Both ids are cleared together, keyed on the circle id, so the next refreshFence draws a new
     * circle and a new line.
     */
    private void deleteFence() {
        if (mFenceCircleId != null) {
            mIMapView.removeCircle(mFenceCircleId);
            mIMapView.removeLine(mFenceLineId);
            mFenceCircleId = null;
            mFenceLineId = null;
        }
    }

    private void initMapView() {
        // The map instance comes from the application context, while the view itself is built with
        // the fragment's context. mMapLoadListener sets isMapLoaded once the map reports that it
        // is ready.
        mIMapView = MapFactory.getMapInstance(getContext().getApplicationContext());
        ViewGroup mapView = mIMapView.createMapView(getContext(), null, mMapLoadListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mMapContainer.addView(mapView, params);
        mIMapView.setOnMapTouchListener(mOnMapTouchListener);
        mIMapView.setOnMapClickListener(mOnMapClickListener);
        mIMapView.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
    }

    private void initLocation() {
        // One client per fragment: a second call only starts it again, and onDestroy stops it.
        if (mIGeolocation == null) {
            mIGeolocation = MapFactory.getGeolocationModule(getContext().getApplicationContext());
            mIGeolocation.initLocationClient();
        }
        // Each fix arrives in mLocateListener. Calling this again after permission is granted only
        // restarts positioning on the same client.
        mIGeolocation.startPosition(mLocateListener);
    }

    /**
     * Each id must exist in mRootView; all of them share this fragment's onClick.
     */
    private void addListener(@IdRes int... ids) {
        for (int id : ids) {
            mRootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.rl_zoomin) {
            mIMapView.zoomIn(true);
        } else if (id == R.id.rl_zoomout) {
            mIMapView.zoomIn(false);
        } else if (id == R.id.device_location) {//定位
            UmengStatisticUtil.setUmengOnEvent(getActivity(), "VKDeviceLocationButtonClickEvent", "定位按钮点击");

            // Every press flips isShowAll, whatever the selection, and the branches below read the
            // new value.
            isShowAll = !isShowAll;
            if (mSelectedDevice != null && mSelectedDevice.isSelected) {
                // With a flagged selection and at most one device, presses alternate between
                // zooming to the device at 18 with auto-follow and fitting the device plus the
                // phone's position with 260 dp padding without follow. With more devices, a press
                // just recenters on the device and redraws.
                if (mDeviceList.size() <= 1) {
                    if (isShowAll) {
                        LocationData deviceLocationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                        mIMapView.setCenter(deviceLocationData, 18);
                        autoSetCenter = true;
                    } else {
                        List<LocationData> points = new ArrayList<>();
                        if (mLocationData != null) {
                            points.add(mLocationData);
                        }
                        if (mSelectedDevice != null) {
                            LocationData locationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                            points.add(locationData);
                        }
                        int x_ = ScreenUtil.dip2px(getContext(), 260);
                        mIMapView.setMapBounds(points, x_, x_, true);
                        autoSetCenter = false;
                    }
                } else {
                    LocationData deviceLocationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                    mIMapView.setCenter(deviceLocationData);
                    autoSetCenter = true;
                    drawMoreDevice();
                }
            } else {
                // Without a flagged selection, a leftover unflagged device is dropped, the markers
                // are redrawn and the next poll is pushed back a full interval. Then either every
                // device is framed, or the devices plus the phone's position are fitted around the
                // phone's position, with 300 passed to setMapBoundsAndCenter.
                autoSetCenter = false;
                if (mSelectedDevice != null) {
                    mSelectedDevice = null;
                    drawMoreDevice();
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, TIME_MAIN_PAGE_REFRESH_SPACE);
                }
                if (isShowAll) {
                    showAllDevices();
                } else {
                    // Nothing is framed without a phone fix or at least one device.
                    if (mLocationData == null || mDeviceList.size() == 0) {
                        return;
                    }
                    List<LocationData> points = new ArrayList<>();
                    for (Device device : mDeviceList) {
                        LocationData locationData = new LocationData(device.BLatitude, device.BLongitude, device.MLatitude, device.MLongitude);
                        points.add(locationData);
                    }
                    if (mLocationData != null) {
                        points.add(mLocationData);
                    }

                    mIMapView.setMapBoundsAndCenter(points, mLocationData, 300, true);
                }
            }
        } else if (id == R.id.rl_lukuang) {//实时路况
            trafficEnable = !trafficEnable;
            mIMapView.setTrafficEnabled(trafficEnable);
            mTrafficEnableShow.setChecked(trafficEnable);
        } else if (id == R.id.rl_map_type) {//地图类型
            // The checkbox is set from the value before the flip, so it ends up checked exactly
            // while the non-normal map type is showing.
            mapTypShow.setChecked(mapTypeNormal);
            mapTypeNormal = !mapTypeNormal;
            mIMapView.setMapType(mapTypeNormal);
        } else if (id == R.id.device_refresh) {
            // Tapping within 5 seconds of the last data skips the request and only recenters at
            // zoom 18. Otherwise an immediate poll runs with timeout 0, and lastTime is set now,
            // so quick repeat taps are throttled too.
            if(mSelectedDevice!=null) {
                refreshAnim();
                autoSetCenter = true;
                if (System.currentTimeMillis() - lastTime < 5 * 1000L) {
                    LocationData deviceLocationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
                    mIMapView.setCenter(deviceLocationData, 18);
                } else {
                    lastTime = System.currentTimeMillis();
                    getSelectedDeviceDigital(0);
                }
            }
        }
    }
    private ImageView mDeviceIconRefresh;

    /**
     * Blocks overlapping spins. A tap during a spin skips the animation and the analytics event,
     * but onClick still runs the refresh logic.
     */
    private boolean animEnd = true;
private void refreshAnim(){
    if(animEnd){
        animEnd = false;
        UmengStatisticUtil.setUmengOnEvent(getActivity(), "VKHomeRefreshClickEvent", "首页刷新按钮点击");
        // The spin lasts 1700 ms; animEnd is reset only on the end callback.
        mDeviceIconRefresh.animate().rotation( count++ *360).setDuration(1700).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
}
    /**
     * Fits every device and the phone's position with 240 dp padding. It returns early if there
     * are no devices, or if the activity is gone or finishing.
     */
    private void showAllDevices() {
        if (mDeviceList.size() == 0) {
            return;
        }
        List<LocationData> points = new ArrayList<>();
        for (Device device : mDeviceList) {
            LocationData locationData = new LocationData(device.BLatitude, device.BLongitude, device.MLatitude, device.MLongitude);
            points.add(locationData);
        }
        if (mLocationData != null) {
            points.add(mLocationData);
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int x_ = ScreenUtil.dip2px(getContext(), 240);
        mIMapView.setMapBounds(points, x_, x_, true);
    }

    /**
     * Devices and a location fix may arrive before the map is ready. Once it loads, the stored
     * position and the markers are drawn, and the first-draw auto-selection can click a marker.
     */
    OnMapLoadListener mMapLoadListener = new OnMapLoadListener() {
        @Override
        public void onMapLoaded() {
            isMapLoaded = true;
            mIMapView.setMyLocation(mLocationData);
            drawMoreDevice();
        }
    };
    /**
     * Every fix is stored and shown once the map is loaded. The camera centres on the phone only
     * for the first fix after loading, and only while no devices are listed.
     */
    LocateListener mLocateListener = new LocateListener() {
        @Override
        public void receiveLocationData(LocationData locationData) {
            LogUtil.e("定位结果：纬 " + locationData.BLatitude + "，经 " + locationData.BLongitude);
            mLocationData = locationData;
            if (isMapLoaded) {
                mIMapView.setMyLocation(mLocationData);
            }
            if (isLatlogF && mDeviceList.size() == 0 && isMapLoaded) {
                isLatlogF = false;
                mIMapView.setCenter(mLocationData);
            }
        }
    };

    /**
     * An empty reply leaves the current devices and markers as they are. Otherwise the list is
     * rebuilt, skipping devices whose B latitude and longitude are both exactly 0. The redraw then
     * runs 201 ms later on mHandler, and only if the map is loaded.
     */
    private void resolveDeviceList(List<Device> deviceList) {
        if (deviceList.size() >= 1) {
            mDeviceList.clear();
            for (Device device : deviceList) {
                if (device.BLatitude == 0 && device.BLongitude == 0) {
                    continue;
                }
                mDeviceList.add(device);
            }
            if (isMapLoaded) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawMoreDevice();
                    }
                }, 201);
            }
        }
    }

    /**
     * Selects and flags the device with the given TerId. If none matches and the previous
     * selection has a different TerId, the method returns and changes nothing else. On a match it
     * focuses the device, tells the main component and polls at once. drawMoreDevice also calls
     * this to auto-select on first load.
     */
    OnMarkerClickListener mOnMarkerClickListener = new OnMarkerClickListener() {
        @Override
        public void onMarkerClick(long terId) {
            for (Device device : mDeviceList) {
                if (device.TerId == terId) {
                    mSelectedDevice = device;
                    mSelectedDevice.isSelected = true;
                }
            }
            if (mSelectedDevice == null || mSelectedDevice.TerId != terId) {
                return;
            }
            mDeviceRefresh.setVisibility(View.VISIBLE);
            autoSetCenter = true;
            deleteFence();
            isShowAll = false;
            drawMoreDevice();
            LocationData deviceLocationData = new LocationData(mSelectedDevice.BLatitude, mSelectedDevice.BLongitude, mSelectedDevice.MLatitude, mSelectedDevice.MLongitude);
            // The zoom never goes down here: a level of 15 becomes 18, while 19 stays 19.
            mIMapView.setCenter(deviceLocationData, false, zoomLevel < 18 ? 18 : zoomLevel);
            CC.obtainBuilder("component_dynamic_main")
                    .setActionName("dynamic_main_action_device")
                    .addParam("map_key_selected_device", mSelectedDevice)
                    .build()
                    .call();
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    };
    /**
     * Last zoom reported by onMapStatusChange. It is 0 until the first change, so an early marker
     * click zooms to 18.
     */
    private float zoomLevel = 0;

    /**
     * Each icon array is indexed by RunStatus: 1 gives [0], 2 gives [1], 3 gives [2], and any
     * other value gives [3]; see device2MarkerItem.
     */
    private int[] mElectrombileIconIds = new int[]{
            R.mipmap.user_main_new_run,//行驶
            R.mipmap.user_main_new_stop,//驻车
            R.mipmap.user_main_new_offline,//离线
            R.mipmap.user_main_new_unuse};//停用
    private int[] mCarIconIds = new int[]{
            R.mipmap.icon_car_move,//行驶
            R.mipmap.icon_car_stop,//驻车
            R.mipmap.icon_car_offline,//离线
            R.mipmap.icon_car_unused};//停用

    private int[] mManIconIds = new int[]{
            R.mipmap.icon_people_move,//行驶
            R.mipmap.icon_people_stop,//驻车
            R.mipmap.icon_people_offline,//离线
            R.mipmap.icon_people_unused};//停用

    private int[] mOtherIconIds = new int[]{
            R.mipmap.icon_other_move,//行驶
            R.mipmap.icon_other_stop,//驻车
            R.mipmap.icon_other_offline,//离线
            R.mipmap.icon_other_unused};//停用
    /**
     * These hold only three entries, so RunStatus 3 and every unknown status share index 2.
     */
    private int[] mPopupIconIds = new int[]{
            R.mipmap.baidumap_icon_paopao_moving,
            R.mipmap.baidumap_icon_paopao_stop,
            R.mipmap.baidumap_icon_paopao_offline};
    private int[] mPopupIconPressedIds = new int[]{
            R.mipmap.baidumap_icon_paopao_moving_checked,
            R.mipmap.baidumap_icon_paopao_stop_checked,
            R.mipmap.baidumap_icon_paopao_offline_checked};

    /**
     * Redraws all markers from mDeviceList and does nothing when the list is empty. More than 50
     * items, for example 51 devices, go to addMoreMarkerGather; up to 50 go to addMoreMarker with
     * 2 as the level argument.
     */
    public void drawMoreDevice() {
        if (mDeviceList.size() == 0) {
            return;
        }
        List<MarkerItem> markItems = changeDevice2MarkItem(mDeviceList);
        if (markItems.size() > 50) {
            mIMapView.addMoreMarkerGather(markItems, mOnMarkerClickListener);
        } else {
            mIMapView.addMoreMarker(markItems, 2, mOnMarkerClickListener, true);
        }
        // First full-view draw after a restart. All devices are framed. For users whose role is
        // not agent, the remembered TerId is selected, or the first device if it is not listed, by
        // simulating a marker click once the map is loaded. Agents get no auto-selection, and
        // isDeviceF is cleared either way.
        if (isShowAll && isDeviceF) {
            showAllDevices();
            if(!"agent".equalsIgnoreCase(mUser.Role)){
            last_selected_terid = SPUtil.getLong("last_selected_terid", 0);
                for (int i = 0; i < mDeviceList.size(); i++) {
                    Device device = mDeviceList.get(i);
                    if (device.TerId == last_selected_terid) {
                        isDeviceF = false;
                        break;
                    }
                }
                if (isDeviceF){
                    last_selected_terid = mDeviceList.get(0).TerId;
                    isDeviceF = false;
                }
                if (isMapLoaded) {
                    mOnMarkerClickListener.onMarkerClick(last_selected_terid);
                }
            }
            isDeviceF = false;
        }
    }

    /**
     * Marker items are cached by TerId, up to 100 entries each, together with the device they were
     * built from. Unchanged devices then reuse their item instead of inflating a new view.
     */
    LruCache<Long, Device> mDeviceLruCache = new LruCache<>(100);
    LruCache<Long, MarkerItem> mMarkerItemLruCache = new LruCache<>(100);


    /**
     * Builds marker items for the given list, leaving out the selected device, which is drawn as
     * its own marker. In the focused view the loop stops at the selected device, clears both
     * caches and returns an empty list. The result is empty when the fragment is not added.
     */
    public List<MarkerItem> changeDevice2MarkItem(List<Device> mDeviceList) {
        List<MarkerItem> data = new ArrayList<>();
        if (!isAdded()) {
            return data;
        }
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Device d : mDeviceList) {
            boolean isGetFence = false;
            MarkerItem item = null;
            if (mSelectedDevice != null && d.TerId == mSelectedDevice.TerId) {
                isGetFence = true;
            }

            // A TerId not in the cache is built and cached. A cached TerId with an empty
            // LocateTime is rebuilt with needChange set. Otherwise the item is rebuilt only if the
            // incoming time is later than the cached device's: cached 10:00:00 and incoming
            // 10:00:15 rebuild with needChange true, while equal times reuse the cached item with
            // needChange false.
            if (!isGetFence) {
                Device oldDevice = mDeviceLruCache.get(d.TerId);
                if (oldDevice == null) {
                    item = device2MarkerItem(d);
                    mMarkerItemLruCache.put(d.TerId, item);
                    mDeviceLruCache.put(d.TerId, d);
                } else {
                    if (TextUtils.isEmpty(d.LocateTime)) {
                        item = device2MarkerItem(d);
                        item.needChange = true;
                        mMarkerItemLruCache.put(d.TerId, item);
                    } else {
                        try {
                            Date oldDate = formater.parse(d.LocateTime);
                            Date newDate = formater.parse(oldDevice.LocateTime);
                            if (oldDate.after(newDate)) {
                                item = device2MarkerItem(d);
                                item.needChange = true;
                                mMarkerItemLruCache.put(d.TerId, item);
                            } else {
                                item = mMarkerItemLruCache.get(d.TerId);
                                item.needChange = false;
                            }
                        } catch (ParseException e) {
                            LogUtil.e(e.getMessage());
                        }
                    }

                }
                if (item != null) {
                    data.add(item);
                } else {
                    LogUtil.e("获取图标资源出错");
                }
            } else {
                // The selected device is rebuilt on every draw and replaces its previous separate
                // marker, and its fence is refreshed. A click on this marker re-runs the main
                // marker click for whatever is selected at that moment.
                item = device2MarkerItem(mSelectedDevice);
                if (mMarkerID != null) {
                    mIMapView.removeMarker(mMarkerID);
                }
                mMarkerID = mIMapView.addMarker(item, 3, new OnMarkerClickListener() {
                    @Override
                    public void onMarkerClick(long tagId) {
                        if (mSelectedDevice != null) {
                            mOnMarkerClickListener.onMarkerClick(mSelectedDevice.TerId);
                        }
                    }
                });
                refreshFence();
                if (!isShowAll) {
                    mDeviceLruCache.evictAll();
                    mMarkerItemLruCache.evictAll();
                    data.clear();
                    break;
                }
            }
        }
        // Once the selection is gone, its separate marker is removed.
        if (mSelectedDevice == null && mMarkerID != null) {
            mIMapView.removeMarker(mMarkerID);
            mMarkerID = null;
        }
        return data;
    }

    /**
     * Inflates a new marker view on each call. The icon set follows device.Icon: person icons keep
     * their rotation, while the other sets turn to device.Direction. A flagged selected device
     * gets the pressed background and white text; otherwise the text takes the status colour.
     */
    private MarkerItem device2MarkerItem(Device device) {
        View mMarkContent = View.inflate(getContext(), R.layout.baidu_more_device, null);
        mMarkContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout rl_content = (RelativeLayout) mMarkContent.findViewById(R.id.rl_content);
        TextView tv_body = (TextView) mMarkContent.findViewById(R.id.tv_body);
        ImageView iv_device_icon = (ImageView) mMarkContent.findViewById(R.id.iv_device_icon);
        int[] iconIds = null;
        switch (device.Icon) {
            case "car":
            case "machineshoptruck":
            case "policeCarCD":
            case "policecar":
            case "truck":
                iconIds = mCarIconIds;
                iv_device_icon.setRotation(device.Direction);
                break;
            case "youngpeople":
            case "card":
            case "police":
            case "student":
            case "thief":
            case "people":
            case "baby":
            case "oldman":
                iconIds = mManIconIds;
                break;
            case "motorcycle":
            case "electricbicycle":
            case "policemotorcycle":
                iconIds = mElectrombileIconIds;
                iv_device_icon.setRotation(device.Direction);
                break;
            default:
                iconIds = mOtherIconIds;
                iv_device_icon.setRotation(device.Direction);
                break;
        }
        boolean isPoped = false;
        if (mSelectedDevice != null && device.TerId == mSelectedDevice.TerId) {
            isPoped = mSelectedDevice.isSelected;
        }
        int icon_id = 0;
        int bg = 0;
        int color = 0;
        // RunStatus 1 is green, 2 is blue, and 3 and any other value are grey.
        switch (device.RunStatus) {
            case 1:
                icon_id = iconIds[0];
                if (isPoped) {
                    bg = mPopupIconPressedIds[0];
                } else {
                    bg = mPopupIconIds[0];
                }
                color = Color.parseColor("#01B60A");
                break;
            case 2:
                icon_id = iconIds[1];
                if (isPoped) {
                    bg = mPopupIconPressedIds[1];
                } else {
                    bg = mPopupIconIds[1];
                }
                color = Color.parseColor("#3385FF");
                break;
            case 3:
                icon_id = iconIds[2];
                if (isPoped) {
                    bg = mPopupIconPressedIds[2];
                } else {
                    bg = mPopupIconIds[2];
                }
                color = Color.parseColor("#999999");
                break;
            default:
                icon_id = iconIds[3];
                if (isPoped) {
                    bg = mPopupIconPressedIds[2];
                } else {
                    bg = mPopupIconIds[2];
                }
                color = Color.parseColor("#999999");
                break;
        }
        iv_device_icon.setImageResource(icon_id);
        rl_content.setBackgroundResource(bg);
        tv_body.setTextColor(isPoped ? Color.WHITE : color);
        tv_body.setText(device.TerName);

        LocationData locationData = new LocationData(device.BLatitude, device.BLongitude, device.MLatitude, device.MLongitude);
        MarkerItem markerItem = new MarkerItem(locationData, mMarkContent, device.TerId);
        return markerItem;
    }

    /**
     * Polling restarts immediately and the dynamic component is registered, so poll replies are
     * handled only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
        CC.registerComponent(mDynamicComponent);
        mIMapView.onResume();
    }

    /**
     * Stops the poll loop and unregisters the component, so replies still in flight are not
     * handled while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
        CC.unregisterComponent(mDynamicComponent);
        mIMapView.onPause();
    }

    /**
     * Stops polling, detaches the map view and clears mRootView, then stops positioning and
     * destroys the map. mIGeolocation is set by the initLocation call in onCreateView.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        mMapContainer.removeAllViews();
        mMapContainer = null;
        mRootView = null;

        mIGeolocation.stopPosition();
        mIMapView.onDestroy();
        super.onDestroy();
    }
}
