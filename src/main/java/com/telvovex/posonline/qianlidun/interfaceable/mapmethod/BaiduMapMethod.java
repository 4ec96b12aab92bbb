package com.telvovex.posonline.qianlidun.interfaceable.mapmethod;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.PushMsgPollEntity;
import com.telvovex.posonline.qianlidun.entity.TerFence;
import com.telvovex.posonline.qianlidun.util.BaiduMapUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.MainLocationServerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度地图实现：设备标注和信息窗、手机定位、围栏圆、轨迹线、街景。
 * Device positions are BD-09 (Device.getLat/getLon); fence regions are "lng,lat;radius".
 */
public class BaiduMapMethod implements MapMethodInterface {
    private static final int LINE_PLAYBACK = 1;
    private static final int LINE_GREEN = 2;
    private static final int LINE_NAV = 3;
    private static final int LINE_REALTIME = 4;
    private static final int FENCE_COLOR = 0x553385FF;
    private static final float DEVICE_ZOOM = 17f;
    private static final float FENCE_ZOOM = 15f;

    protected Context mContext;
    protected Fragment mFragment;
    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    protected final BaiduMapUtil mMapUtil = new BaiduMapUtil();
    protected volatile LatLng mCarLatLng;
    protected volatile LatLng mPhoneLatLng;
    private volatile Device mDevice;
    private LocationClient mLocationClient;
    private boolean mLocating;
    private volatile boolean mShowWindow;
    private volatile boolean mStartGetPhoneLatlon;
    private Marker mCarMarker;
    private Marker mPhoneMarker;
    private Marker mAlarmMarker;
    private Marker mPlaybackMarker;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private InfoWindow mInfoWindow;
    private Circle mCircle;
    private Circle mFenceCircle;
    private Circle mOneKeyCircle;
    private LatLng mOneKeyCenter;
    private final Map<Integer, Polyline> mLines = new HashMap<>();
    private List<LatLng> mLastLinePoints = new ArrayList<>();
    private ValueAnimator mPlaybackAnimator;
    private BMapManager mBMapManager;
    private PanoramaView mPanoramaView;

    public BaiduMapMethod() {
    }

    @Override
    public void initMap(Context context) {
        mContext = context;
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onPhoneLocation(location);
            }
        });
    }

    @Override
    public void initView(Fragment fragment, View view) {
        mFragment = fragment;
        ViewGroup parent = (ViewGroup) view;
        mMapView = findMapView(parent);
        if (mMapView == null) {
            mMapView = new TextureMapView(parent.getContext());
            parent.addView(mMapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mBaiduMap = mMapView.getMap();
        BaiduMapUtil.hideZoomView(mMapView);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.setMaxAndMinZoomLevel(21f, 4f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(DEVICE_ZOOM).build()));
        // a tap on the device marker shows its window again
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == mCarMarker && mInfoWindow != null) {
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    return true;
                }
                return false;
            }
        });
    }

    private static MapView findMapView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof MapView) {
                return (MapView) child;
            }
        }
        return null;
    }

    @Override
    public void initListen(Fragment fragment, View view) {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
    }

    @Override
    public boolean locationIsNull() {
        return mCarLatLng == null;
    }

    @Override
    public void setShowWindow(boolean show) {
        mShowWindow = show;
    }

    @Override
    public void setData(Device device) {
        mDevice = device;
        mCarLatLng = device == null ? null : latLng(device);
    }

    /** The device's marker (icon dT) with its window view above it; issendhandler moves the camera to it. */
    @Override
    public void showWindowAndMoveCamera(Device device, boolean issendhandler, View view, int dT) {
        if (mBaiduMap == null || device == null) {
            return;
        }
        setData(device);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(dT);
        drawCarMarker(icon, 0);
        int yOffset = icon == null ? 0 : -icon.getBitmap().getHeight() / 2;
        mInfoWindow = new InfoWindow(view, mCarLatLng, yOffset);
        mBaiduMap.showInfoWindow(mInfoWindow);
        if (issendhandler) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCarLatLng));
        }
    }

    @Override
    public void addMarker(int icon, PushMsgPollEntity entity) {
        if (mBaiduMap == null || entity == null) {
            return;
        }
        LatLng point = new LatLng(entity.BLatitude, entity.BLongitude);
        if (mAlarmMarker != null) {
            mAlarmMarker.remove();
        }
        mAlarmMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(icon)).zIndex(5));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, DEVICE_ZOOM));
    }

    @Override
    public Point mapLatlngToScreenLocation(Device device) {
        return mBaiduMap.getProjection().toScreenLocation(latLng(device));
    }

    @Override
    public void addMarkerForPlayback(Device device) {
        if (mBaiduMap == null || device == null) {
            return;
        }
        removeMarkerForPlayback();
        mPlaybackMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng(device))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_move)).anchor(0.5f, 0.5f)
                .rotate(heading(device)).zIndex(6));
    }

    /** Centres on the playback marker, kept above a panel of hei pixels at the bottom. */
    @Override
    public void moveCameraForPlayback(int hei) {
        if (mBaiduMap == null || mPlaybackMarker == null) {
            return;
        }
        Point point = mBaiduMap.getProjection().toScreenLocation(mPlaybackMarker.getPosition());
        point.y += hei / 2;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                mBaiduMap.getProjection().fromScreenLocation(point)));
    }

    @Override
    public void cancelAnimatorForPlayback() {
        if (mPlaybackAnimator != null) {
            mPlaybackAnimator.cancel();
            mPlaybackAnimator = null;
        }
    }

    @Override
    public void removeMarkerForPlayback() {
        if (mPlaybackMarker != null) {
            mPlaybackMarker.remove();
            mPlaybackMarker = null;
        }
    }

    @Override
    public void drawPlaybackLine(List<Device> deviceList) {
        drawLine(LINE_PLAYBACK, toLatLngs(deviceList), 0xFF3385FF);
    }

    /** Fits the camera to the points of the last line drawn. */
    @Override
    public void moveCameraShowAllPointsForPlayback() {
        if (mBaiduMap == null || mLastLinePoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mLastLinePoints) {
            builder.include(point);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public void removePlaybackLine() {
        removeLine(LINE_PLAYBACK);
    }

    /**
     * Moves the playback marker from one point to the next; the time follows the segment's length
     * on screen. Unless hideInfowindow, a window with the end point's details is shown on arrival,
     * and a tap on it goes to listene.
     */
    @Override
    public void startAnimatorForPlayback(Device playbackDeviceToDraw, final Device playbackDeviceToDrawEnd,
            final Context context, final boolean hideInfowindow, boolean playbackMik, int i, Point startPoint2,
            Point endPoint2, final View.OnClickListener listene, boolean isFirstInData) {
        if (mBaiduMap == null || playbackDeviceToDraw == null || playbackDeviceToDrawEnd == null) {
            return;
        }
        cancelAnimatorForPlayback();
        if (mPlaybackMarker == null || isFirstInData) {
            addMarkerForPlayback(playbackDeviceToDraw);
        }
        final LatLng from = latLng(playbackDeviceToDraw);
        final LatLng to = latLng(playbackDeviceToDrawEnd);
        mPlaybackMarker.setRotate(heading(playbackDeviceToDrawEnd));
        long length = startPoint2 == null || endPoint2 == null ? 0
                : (long) Math.hypot(endPoint2.x - startPoint2.x, endPoint2.y - startPoint2.y);
        mPlaybackAnimator = ValueAnimator.ofFloat(0f, 1f);
        mPlaybackAnimator.setDuration(Math.max(200, length * 4));
        mPlaybackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                if (mPlaybackMarker != null) {
                    mPlaybackMarker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                            from.longitude + (to.longitude - from.longitude) * f));
                }
            }
        });
        mPlaybackAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || hideInfowindow || mBaiduMap == null) {
                    return;
                }
                TextView window = new TextView(context);
                window.setBackgroundColor(Color.WHITE);
                window.setTextColor(Color.BLACK);
                window.setPadding(12, 8, 12, 8);
                window.setText(playbackDeviceToDrawEnd.getTerName() + "\n"
                        + playbackDeviceToDrawEnd.getLocateTime() + "\n"
                        + playbackDeviceToDrawEnd.getRate() + "Km/h");
                window.setOnClickListener(listene);
                mBaiduMap.showInfoWindow(new InfoWindow(window, to, -20));
            }
        });
        mPlaybackAnimator.start();
    }

    @Override
    public void drawGreenLine(List<Device> deviceList) {
        drawLine(LINE_GREEN, toLatLngs(deviceList), 0xFF22AA22);
    }

    @Override
    public void drawCircle(double Latitude, double Longitude, int radius) {
        if (mBaiduMap == null) {
            return;
        }
        if (mCircle != null) {
            mCircle.remove();
        }
        mCircle = circle(new LatLng(Latitude, Longitude), radius);
    }

    /** Draws a fence of type metres around the map's centre and puts its region into json. */
    @Override
    public JSONObject drawFenceCircleFromElectronicCenter(int type, JSONObject json) {
        if (mBaiduMap == null) {
            return json;
        }
        LatLng center = mBaiduMap.getMapStatus().target;
        drawFence(center, type);
        return putRegion(json, center, type);
    }

    /** Draws the stored fence, moves the camera onto it and puts its region into json. */
    @Override
    public JSONObject drawFenceCircleFromElectronicCenter(TerFence terFence, int type, JSONObject json) {
        LatLng center = regionCenter(terFence.getBaiduLatLngRadius());
        if (mBaiduMap == null || center == null) {
            return json;
        }
        int meter = (int) terFence.getMeter();
        drawFence(center, meter);
        mMapUtil.moveModifyFenceCamera(mContext, mBaiduMap, center, meter, false);
        return putRegion(json, center, meter);
    }

    /** The one-key fence: around the searched fence's centre, or the device's for a new one (hide). */
    @Override
    public void drawOneKeyFenceCircle(int meter, boolean hide) {
        if (mBaiduMap == null) {
            return;
        }
        LatLng center = hide || mOneKeyCenter == null ? mCarLatLng : mOneKeyCenter;
        if (center == null) {
            return;
        }
        mOneKeyCenter = center;
        if (mOneKeyCircle != null) {
            mOneKeyCircle.remove();
        }
        mOneKeyCircle = circle(center, meter);
    }

    @Override
    public void createFence() {
        drawOneKeyFenceCircle(300, true);
    }

    @Override
    public void deleteFence() {
        if (mOneKeyCircle != null) {
            mOneKeyCircle.remove();
            mOneKeyCircle = null;
        }
        mOneKeyCenter = null;
    }

    @Override
    public void setStartGetPhoneLatlon(Boolean value) {
        mStartGetPhoneLatlon = value != null && value;
        if (mStartGetPhoneLatlon && mPhoneLatLng != null) {
            savePhoneLatLng();
        }
    }

    /** Opens the Baidu Map app's route to the device: 0 walking, 1 transit, else driving. */
    @Override
    public void startAppNavigation(int type) {
        if (mContext == null || mCarLatLng == null) {
            return;
        }
        String mode = type == 0 ? "walking" : type == 1 ? "transit" : "driving";
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (mPhoneLatLng != null) {
            uri.append("origin=name:|latlng:").append(mPhoneLatLng.latitude).append(',')
                    .append(mPhoneLatLng.longitude).append('&');
        }
        uri.append("destination=name:|latlng:").append(mCarLatLng.latitude).append(',')
                .append(mCarLatLng.longitude).append("&mode=").append(mode)
                .append("&src=").append(mContext.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.makeText(mContext.getString(R.string.nav_not_installed)
                    + mContext.getString(R.string.nav_use_baidu_daohang));
        }
    }

    @Override
    public void hideInfoWindow() {
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
        }
    }

    /** true zooms out one level, false zooms in. */
    @Override
    public void zoomOut(boolean isAnimate) {
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(isAnimate ? MapStatusUpdateFactory.zoomOut() : MapStatusUpdateFactory.zoomIn());
        }
    }

    @Override
    public void mapTypeChange(boolean isSatellite) {
        if (mBaiduMap != null) {
            mBaiduMap.setMapType(isSatellite ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void luKuang(boolean isLuKuang) {
        if (mBaiduMap != null) {
            mBaiduMap.setTrafficEnabled(isLuKuang);
        }
    }

    @Override
    public void initPanorama(Context context) {
        mBMapManager = new BMapManager(context.getApplicationContext());
        mBMapManager.init(null);
    }

    /** Asks for one fix of the phone's position. */
    @Override
    public void startPosition() {
        if (mLocationClient == null) {
            return;
        }
        mLocating = true;
        mLocationClient.stop();
        mLocationClient.start();
    }

    /**
     * A fix of the phone: its marker, the saved start point for navigation, and, when a caller
     * asked for the device window, the map tab's device refresh (which follows the device or the
     * phone as its isCarLoc says).
     */
    private void onPhoneLocation(BDLocation location) {
        if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation)) {
            mPhoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (mStartGetPhoneLatlon) {
                savePhoneLatLng();
            }
            drawPhoneMarker();
        }
        if (mShowWindow) {
            mShowWindow = false;
            if (mFragment instanceof MainLocationServerFragment && mFragment.isAdded()) {
                MainLocationServerFragment fragment = (MainLocationServerFragment) mFragment;
                fragment.new MyAsyncTask(MainLocationServerFragment.DEVICE_POSTION_AND_SHOW_WINDOW).execute();
            }
        }
    }

    private void savePhoneLatLng() {
        SPUtils.putString(mContext, "point_lat", String.valueOf(mPhoneLatLng.latitude));
        SPUtils.putString(mContext, "point_lon", String.valueOf(mPhoneLatLng.longitude));
    }

    private void drawPhoneMarker() {
        if (mBaiduMap == null || mPhoneLatLng == null) {
            return;
        }
        if (mPhoneMarker != null) {
            mPhoneMarker.remove();
        }
        mPhoneMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mPhoneLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mine_location)).anchor(0.5f, 0.5f).zIndex(4));
    }

    @Override
    public void animateCamera(Device device) {
        if (mBaiduMap != null && device != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng(device)));
        }
    }

    /** Frames the phone and the device; isDraw draws the phone's marker, isCheckout moves at all. */
    @Override
    public void moveCamera(boolean isDraw, boolean isCheckout) {
        if (mBaiduMap == null || mCarLatLng == null) {
            return;
        }
        if (isDraw) {
            drawPhoneMarker();
        }
        if (mPhoneLatLng != null) {
            mMapUtil.moveCamera(mBaiduMap, mPhoneLatLng, mCarLatLng, true, isCheckout);
        } else if (isCheckout) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCarLatLng));
        }
    }

    @Override
    public void moveCamera(Device device) {
        if (mBaiduMap != null && device != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng(device)));
        }
    }

    @Override
    public void moveCameraToCarLocation() {
        if (mBaiduMap != null && mCarLatLng != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCarLatLng, DEVICE_ZOOM));
        }
    }

    /** The fence screens: the device in the centre (where a new fence is drawn); isDraw adds its marker. */
    @Override
    public void moveCameraToCarLocationFromElectronic(boolean isDraw) {
        if (mBaiduMap == null || mCarLatLng == null) {
            return;
        }
        if (isDraw) {
            drawCarMarker(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_move), heading(mDevice));
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mCarLatLng, FENCE_ZOOM));
    }

    /** centerX, centerY: longitude and latitude of a fence of type metres; isDraw draws it. */
    @Override
    public void moveElectronicFenceCamera(double centerX, double centerY, int type, boolean isDraw) {
        if (mBaiduMap == null) {
            return;
        }
        LatLng center = new LatLng(centerY, centerX);
        if (isDraw) {
            drawFence(center, type);
        }
        mMapUtil.moveModifyFenceCamera(mContext, mBaiduMap, center, Math.max(type, 100), true);
    }

    /** Shows the one-key fence of type metres and the device; State animates, isShowAll moves at all. */
    @Override
    public void moveFenceCamera(int type, boolean State, boolean isShowAll) {
        LatLng center = mOneKeyCenter != null ? mOneKeyCenter : mCarLatLng;
        if (!isShowAll || mBaiduMap == null || center == null) {
            return;
        }
        double span = type;
        if (mCarLatLng != null) {
            span = Math.max(span, DistanceUtil.getDistance(center, mCarLatLng));
        }
        mMapUtil.moveModifyFenceCamera(mContext, mBaiduMap, center, (int) (span * 1.2), State);
    }

    @Override
    public void deletePanoramaView(Context context, RelativeLayout lp) {
        if (mPanoramaView != null) {
            if (lp != null) {
                lp.removeView(mPanoramaView);
            }
            mPanoramaView.destroy();
            mPanoramaView = null;
        }
    }

    @Override
    public void showStreetPano(Device device) {
        if (mPanoramaView != null && device != null) {
            mPanoramaView.setPanorama(device.getLon(), device.getLat());
        }
    }

    @Override
    public void showPanoramaView(Context context, RelativeLayout lp, Bundle curState) {
        if (lp == null) {
            return;
        }
        if (mPanoramaView == null) {
            mPanoramaView = new PanoramaView(context);
            mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        }
        if (mPanoramaView.getParent() == null) {
            lp.addView(mPanoramaView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mDevice != null) {
            showStreetPano(mDevice);
        }
    }

    @Override
    public void onStart() {
        if (mLocating) {
            startPosition();
        }
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mPanoramaView != null) {
            mPanoramaView.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        mLocating = false;
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        cancelAnimatorForPlayback();
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
            mPanoramaView = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void clear() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
        cancelAnimatorForPlayback();
        mCarMarker = mPhoneMarker = mAlarmMarker = mPlaybackMarker = mStartMarker = mEndMarker = null;
        mCircle = mFenceCircle = mOneKeyCircle = null;
        mInfoWindow = null;
        mLines.clear();
        mLastLinePoints = new ArrayList<>();
    }

    /** Removes a line: 1 playback, 2 green, 3 navigation, 4 real-time; any other type all of them. */
    @Override
    public void clearLines(int type) {
        if (mLines.containsKey(type)) {
            removeLine(type);
        } else if (type < LINE_PLAYBACK || type > LINE_REALTIME) {
            for (Polyline line : mLines.values()) {
                line.remove();
            }
            mLines.clear();
        }
    }

    @Override
    public void searchFence(TerFence terFence) {
        mOneKeyCenter = terFence == null ? null : regionCenter(terFence.getBaiduLatLngRadius());
    }

    /** The route, with start and end markers. */
    @Override
    public void drawNavLine(List<LatLng> latLngs) {
        drawLine(LINE_NAV, latLngs, 0xFF3385FF);
        if (mBaiduMap == null || latLngs == null || latLngs.isEmpty()) {
            return;
        }
        drawEnds(latLngs.get(0), latLngs.get(latLngs.size() - 1));
    }

    /** The live trail: lineit marks its first point (the start marker); the device follows the last. */
    @Override
    public void drawRealTimeTrajectory(Boolean lineit, List<Device> lineList, View view) {
        if (mBaiduMap == null || lineList == null || lineList.isEmpty()) {
            return;
        }
        Device last = lineList.get(lineList.size() - 1);
        setData(last);
        if (Boolean.TRUE.equals(lineit) || mStartMarker == null) {
            drawEnds(latLng(lineList.get(0)), null);
        }
        drawLine(LINE_REALTIME, toLatLngs(lineList), 0xFF22AA22);
        drawCarMarker(BitmapDescriptorFactory.fromResource(R.mipmap.icon_car_move), heading(last));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mCarLatLng));
    }

    private void drawEnds(LatLng start, LatLng end) {
        if (mStartMarker != null) {
            mStartMarker.remove();
        }
        mStartMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)).zIndex(3));
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
        if (end != null) {
            mEndMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(end)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)).zIndex(3));
        }
    }

    private void drawCarMarker(BitmapDescriptor icon, float rotate) {
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        mCarMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mCarLatLng).icon(icon)
                .anchor(0.5f, 0.5f).rotate(rotate).zIndex(5));
    }

    private void drawFence(LatLng center, int meter) {
        if (mFenceCircle != null) {
            mFenceCircle.remove();
        }
        mFenceCircle = circle(center, meter);
    }

    private Circle circle(LatLng center, int meter) {
        return (Circle) mBaiduMap.addOverlay(new CircleOptions().center(center).radius(meter).fillColor(FENCE_COLOR));
    }

    /** A line of at least two points replaces the previous one of its kind. */
    private void drawLine(int type, List<LatLng> points, int color) {
        if (mBaiduMap == null || points == null) {
            return;
        }
        removeLine(type);
        mLastLinePoints = new ArrayList<>(points);
        if (points.size() >= 2) {
            mLines.put(type, (Polyline) mBaiduMap.addOverlay(new PolylineOptions().points(points).width(8)
                    .color(color).zIndex(2)));
        }
    }

    private void removeLine(int type) {
        Polyline line = mLines.remove(type);
        if (line != null) {
            line.remove();
        }
    }

    private static JSONObject putRegion(JSONObject json, LatLng center, int meter) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("BRegion", center.longitude + "," + center.latitude + ";" + meter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The centre of a circle region "lng,lat;radius", null if it is none. */
    private static LatLng regionCenter(String region) {
        try {
            String[] lngLat = region.split(";")[0].split(",");
            return new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LatLng latLng(Device device) {
        return new LatLng(device.getLat(), device.getLon());
    }

    private static List<LatLng> toLatLngs(List<Device> devices) {
        List<LatLng> points = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                points.add(latLng(device));
            }
        }
        return points;
    }

    /** The marker's rotation (counter-clockwise) for a heading in degrees clockwise from north. */
    private static float heading(Device device) {
        return device == null ? 0 : (360 - device.getDirect()) % 360;
    }
}
