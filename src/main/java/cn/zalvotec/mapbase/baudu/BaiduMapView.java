/*
 * Adapts the Baidu map SDK to the IMapView interface: createMapView builds the MapView and wires
 * SDK callbacks to the caller's listeners, and every other method needs it to have run first.
 * Markers, circles and lines are kept in maps under string ids so callers can move or remove them
 * later. Batch markers are synced by tagId through two linked indexes, and a ClusterManager
 * replaces them when grouping is wanted. Two separate track replays (a ValueAnimator between two
 * points, and a MovingPointOverlay along a point list) draw a growing line behind a moving marker.
 * Driving-route search and address suggestion search report back through the caller's listeners.
 */
package cn.zalvotec.mapbase.baudu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.R;
import cn.zalvotec.mapbase.baudu.clusterutil.clustering.ClusterManager;
import cn.zalvotec.mapbase.listener.AnimationListener;
import cn.zalvotec.mapbase.listener.NewAnimListener;
import cn.zalvotec.mapbase.listener.OnMapClickListener;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.OnMapStatusChangeListener;
import cn.zalvotec.mapbase.listener.OnMapTouchListener;
import cn.zalvotec.mapbase.listener.OnMarkerClickListener;
import cn.zalvotec.mapbase.listener.OnSearchAddressListener;
import cn.zalvotec.mapbase.listener.RoutePlanListener;
import cn.zalvotec.mapbase.model.LocationData;
import cn.zalvotec.mapbase.model.MarkerItem;
import cn.zalvotec.mapbase.model.cluster.Cluster;
import cn.zalvotec.mapbase.model.cluster.ClusterItem;
import cn.zalvotec.mapbase.model.cluster.OnClusterClickListener;
import cn.zalvotec.mapbase.model.cluster.OnClusterItemClickListener;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 百度地图
 */
public class BaiduMapView implements IMapView {
    /**
     * Shared by all instances: only the first constructed instance stores its context and
     * initializes the SDK, and later instances reuse it for layout inflation and clustering.
     */
    private static Context sContext;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Single markers from addMarker, keyed by the id the SDK gives each Marker, which is also the
     * id returned to the caller.
     */
    HashMap<String, Marker> mMarkers = new HashMap<>();
    /**
     * Circles and lines are keyed by ids from nextOverlayId, not by SDK ids.
     */
    HashMap<String, Circle> mCircles = new HashMap<>();
    HashMap<String, Polyline> mPolylines = new HashMap<>();
    /**
     * Marker moved by the ValueAnimator replay; made once by initAnimation and reused until
     * clear() drops it.
     */
    private Marker mAnimaMarker;
    /**
     * Growing trail drawn behind mAnimaMarker while mAnimator runs; removed when the animation
     * ends.
     */
    Polyline animLine;
    /**
     * Kept only so a map click knows an info window has been shown and hides it.
     */
    private InfoWindow mInfoWindow;
    /**
     * Line drawn by jumpToPoint from the first point up to the chosen index.
     */
    private Polyline mJumpLine;
    private ValueAnimator mAnimator;
    private Marker mMyLocationMarker;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    /**
     * Batch markers from addMoreMarker indexed by tagId; mManyMarkers holds the same pairs the
     * other way round, so both are updated together.
     */
    private LongSparseArray<Marker> mMarkerList = new LongSparseArray<>();
    /**
     * Marker to tagId, read by the marker click handler; a ConcurrentHashMap so entries can be
     * removed while addMoreMarker iterates over it.
     */
    private ConcurrentHashMap<Marker, Long> mManyMarkers = new ConcurrentHashMap<>();
    /**
     * Non-null only while clustered markers are shown; addMoreMarker drops it and initCluster
     * creates it.
     */
    private ClusterManager mClusterManager;
    /**
     * Marker, trail and driver for the point-list replay set up by initNewAnim.
     */
    private Marker movingMarker;
    private Polyline movingLine;
    private MovingPointOverlay movingPointOverlay;
    /**
     * Point list of the last initNewAnim call, read by setProgress.
     */
    private List<LocationData> mPoints;
    private LatLng end;
    private RoutePlanSearch mRoutePlanSearch;
    /**
     * Whether setProgress may rotate movingMarker, copied from the last initNewAnim call.
     */
    private boolean hasRadian;
    /**
     * Last id handed out by nextOverlayId; ids only ever grow.
     */
    private long mLastOverlayId;
    /** 是否手动拖动地图 */
    boolean isHand = false;

    /**
     * The SDK is initialized only when no context is stored yet, so the context passed to later
     * constructions is ignored.
     */
    public BaiduMapView(Context context) {
        if (sContext == null) {
            sContext = context;
            SDKInitializer.initialize(sContext);
        }
    }

    @Override
    public ViewGroup createMapView(Context context, Bundle savedInstanceState, final OnMapLoadListener loadListener) {
        // Creates the view and takes its BaiduMap; methods that use mBaiduMap depend on this
        // having run and onDestroy not yet.
        mMapView = new MapView(context);
        mMapView.onCreate(context, savedInstanceState);
        mBaiduMap = mMapView.getMap();
        // Rotation and tilt gestures are off, and zoom is limited to levels 4.5 through 21.
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMaxAndMinZoomLevel(21.0f, 4.5f);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loadListener.onMapLoaded();
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Last zoom reported; starting at 0 makes the first change always report its zoom.
            float zoomLevel = 0;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                if (mClusterManager != null) {
                    mClusterManager.onMapStatusChangeStart(mapStatus);
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                if (mClusterManager != null) {
                    mClusterManager.onMapStatusChangeStart(mapStatus, i);
                }
                // The drag flag is true only when the change-start reason code is 1, and it
                // decides whether the finish callback reports the new center.
                isHand = i == 1;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                if (mClusterManager != null) {
                    mClusterManager.onMapStatusChange(mapStatus);
                }
                // Zoom is forwarded only when it differs from the previous value, so panning at a
                // steady zoom sends nothing.
                if (zoomLevel != mapStatus.zoom) {
                    zoomLevel = mapStatus.zoom;
                    if (mOnMapStatusChangeListener != null) {
                        mOnMapStatusChangeListener.onMapStatusChange(mapStatus.zoom);
                    }
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (mClusterManager != null) {
                    mClusterManager.onMapStatusChangeFinish(mapStatus);
                }
                // Only a change started with reason code 1 reports the new center, as a
                // LocationData with zeros in its last two fields; the zoom is reported on every
                // finish.
                if (isHand && mOnMapStatusChangeListener != null) {
                    LocationData locationData = new LocationData(mapStatus.target.latitude,
                            mapStatus.target.longitude, 0, 0);
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(locationData);
                }
                if (mOnMapStatusChangeListener != null) {
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(mapStatus.zoom);
                }
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mOnMapClickListener != null) {
                    mOnMapClickListener.OnMapClick();
                }
                // The info window is hidden only if showInfoWindow has been called at least once.
                if (mInfoWindow != null) {
                    mBaiduMap.hideInfoWindow();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI clicks to the SDK's default handling.
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // An invisible marker, such as one hidden by addMoreMarker with an empty list,
                // counts as a click on the map.
                if (!marker.isVisible() && mOnMapClickListener != null) {
                    mOnMapClickListener.OnMapClick();
                } else {
                    LogUtil.e(marker.getId() + " marker.isVisible() " + marker.isVisible());
                    if (mClusterManager != null) {
                        mClusterManager.onMarkerClick(marker);
                    }
                    // Only batch markers are in mManyMarkers; single markers, the location marker
                    // and route markers report a tagId of 0 to the listener.
                    Long item = mManyMarkers.get(marker);
                    if (mOnMarkerClickListener != null) {
                        mOnMarkerClickListener.onMarkerClick(item != null ? item : 0);
                    }
                }
                // Returning false lets the SDK's default marker click handling go on.
                return false;
            }
        });
        return mMapView;
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Both references are cleared, so methods that dereference mBaiduMap without a null check
        // need createMapView to be called again first.
        mMapView = null;
        mBaiduMap = null;
    }

    @Override
    public void setMapType(boolean isNormal) {
        mBaiduMap.setMapType(isNormal ? BaiduMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_SATELLITE);
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        mBaiduMap.setTrafficEnabled(enable);
    }

    /**
     * Only the zoom is set in the new status; the SDK keeps the current center.
     */
    @Override
    public void setZoom(float zoomLevel) {
        MapStatus status = new MapStatus.Builder()
                .zoom(zoomLevel)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(status);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public String addMarker(MarkerItem marker, int zIndex, boolean isHideBottom) {
        // Passes no rotation; isHideBottom sets a 0.7 vertical anchor instead of 1.
        return addOverlay(marker.locationData, marker.getBitmapDescriptorBmap(), 0, zIndex, isHideBottom);
    }

    @Override
    public String addMarker(MarkerItem marker, int zIndex, OnMarkerClickListener onMarkerClickListener) {
        // Replaces the one listener field that all marker clicks share, batch markers included.
        mOnMarkerClickListener = onMarkerClickListener;
        return addOverlay(marker.locationData, marker.getBitmapDescriptorBmap(), 0, zIndex, true);
    }

    @Override
    public String addMarker(LocationData locationData, int resId, int zIndex) {
        // Icons loaded from a resource are anchored at their bottom edge, because hideBottom is
        // false.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
        return addOverlay(locationData, bitmap, 0, zIndex, false);
    }

    @Override
    public String addMarker(LocationData locationData, int resId, float rotate, int zIndex) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
        return addOverlay(locationData, bitmap, rotate, zIndex, false);
    }

    /**
     * Adds a marker and records it in mMarkers; the icon is centered horizontally, and its anchor
     * is 70% down when hideBottom is set so the lowest 30% falls below the position, or at the
     * bottom edge otherwise.
     */
    private String addOverlay(LocationData locationData, BitmapDescriptor bitmap, float rotate, int zIndex, boolean hideBottom) {
        OverlayOptions options = new MarkerOptions()
                .zIndex(zIndex)
                .icon(bitmap)
                .anchor(0.5f, hideBottom ? 0.7f : 1f)
                .rotate(rotate)
                .position(new LatLng(locationData.BLatitude, locationData.BLongitude));
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        mMarkers.put(marker.getId(), marker);
        return marker.getId();
    }

    /**
     * Unknown ids are ignored; only the position changes.
     */
    @Override
    public void moveMarker(String markerId, LocationData newLocationData) {
        Marker marker = mMarkers.get(markerId);
        if (marker != null) {
            marker.setPosition(new LatLng(newLocationData.BLatitude, newLocationData.BLongitude));
        }
    }

    @Override
    public void moveMarker(String markerId, MarkerItem newMarker) {
        Marker marker = mMarkers.get(markerId);
        if (marker != null) {
            marker.setIcon(newMarker.getBitmapDescriptorBmap());
            marker.setPosition(newMarker.getPositionBmap());
        }
    }

    @Override
    public boolean removeMarker(String markerId) {
        Marker marker = mMarkers.get(markerId);
        if (marker != null) {
            marker.remove();
            mMarkers.remove(markerId);
            return true;
        }
        return false;
    }

    @Override
    public void addMoreMarker(List<MarkerItem> markerItemList, int zIndex, OnMarkerClickListener onMarkerClickListener) {
        // Same as the five-argument version with bottom-anchored icons.
        addMoreMarker(markerItemList, zIndex, onMarkerClickListener, false);
    }

    @Override
    public void addMoreMarker(List<MarkerItem> markerItemList, int zIndex, OnMarkerClickListener onMarkerClickListener, boolean isHideBottom) {
        // Clearing the cluster items and clustering again removes the clustered markers from the
        // map before the manager is dropped.
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.cluster();
            mClusterManager = null;
        }
        // The listener is kept unchanged in this branch.
        if (markerItemList.isEmpty()) {
            for (Marker marker : mManyMarkers.keySet()) {
                marker.setVisible(false);
            }
        } else {
            mOnMarkerClickListener = onMarkerClickListener;
            List<OverlayOptions> options = new ArrayList<>();
            List<Long> liveId = new ArrayList<>();
            // addId lines up with options index by index, so the overlays returned later can be
            // paired with their tagIds by position.
            List<Long> addId = new ArrayList<>();
            for (MarkerItem item : markerItemList) {
                if (item != null) {
                    // Null items are skipped; a tagId seen before reuses its marker.
                    Marker marker = mMarkerList.get(item.tagId);
                    if (marker == null) {
                        MarkerOptions option = new MarkerOptions()
                                .zIndex(zIndex)
                                .icon(item.getBitmapDescriptorBmap())
                                .anchor(0.5f, isHideBottom ? 0.7f : 1f)
                                .position(item.getPositionBmap());
                        options.add(option);
                        addId.add(item.tagId);
                    } else {
                        // needChange refreshes position and icon; otherwise an existing marker is
                        // only made visible again, for example after an empty list hid it.
                        if (item.needChange) {
                            marker.setVisible(true);
                            marker.setPosition(item.getPositionBmap());
                            marker.setIcon(item.getBitmapDescriptorBmap());
                        } else {
                            marker.setVisible(true);
                        }
                    }
                    // Every non-null item, new or reused, counts as live for the removal pass
                    // below.
                    liveId.add(item.tagId);
                }
            }
            // liveId is a List, so each contains check scans it; entries whose tagId is not live
            // are dropped from both indexes and their marker removed from the map.
            for (Map.Entry<Marker, Long> entry : mManyMarkers.entrySet()) {
                if (!liveId.contains(entry.getValue())) {
                    mManyMarkers.remove(entry.getKey());
                    mMarkerList.remove(entry.getValue());
                    entry.getKey().remove();
                }
            }
            // The new markers are added after the removal pass, so they are never seen as stale in
            // the same call.
            List<Overlay> overlays = mBaiduMap.addOverlays(options);
            if (overlays != null && overlays.size() > 0) {
                for (int i = 0; i < overlays.size(); i++) {
                    // The i-th overlay is paired with the i-th entry of addId, matching the order
                    // in which options were filled.
                    mManyMarkers.put((Marker) overlays.get(i), addId.get(i));
                    mMarkerList.put(addId.get(i), (Marker) overlays.get(i));
                }
            }
        }
    }

    @Override
    public void showInfoWindow(View customInfoWindowView, LocationData locationData) {
        // The window is shown at the given point with a y offset of -70, and replaces any shown
        // before, as the SDK shows one at a time.
        mInfoWindow = new InfoWindow(customInfoWindowView, new LatLng(locationData.BLatitude, locationData.BLongitude), -70);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void setCenter(LocationData locationData) {
        // Only this overload checks for a missing map; it animates to the new center and keeps the
        // zoom.
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(locationData.BLatitude, locationData.BLongitude)));
        }
    }

    @Override
    public void setCenter(LocationData locationData, float zoom) {
        // Always animates.
        setCenter(locationData, true, zoom);
    }

    @Override
    public void setCenter(LocationData locationData, boolean isAnim) {
        if (isAnim) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(locationData.BLatitude, locationData.BLongitude)));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(locationData.BLatitude, locationData.BLongitude)));
        }
    }

    @Override
    public void setCenter(LocationData locationData, boolean isAnim, float zoom) {
        // newLatLngZoom sets center and zoom together; isAnim chooses an animated or an instant
        // change.
        if (isAnim) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(locationData.BLatitude, locationData.BLongitude), zoom));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(locationData.BLatitude, locationData.BLongitude), zoom));
        }
    }

    @Override
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener onMapStatusChangeListener) {
        mOnMapStatusChangeListener = onMapStatusChangeListener;
    }

    @Override
    public String drawCircle(LocationData locationData, int radius, int color) {
        // Only a fill color is set; the radius is in the units the SDK uses for CircleOptions.
        OverlayOptions ooCircle = new CircleOptions().fillColor(color).center(new LatLng(locationData.BLatitude, locationData.BLongitude)).radius(radius);
        Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
        // The id is the creation time in milliseconds, moved past the last id handed out so that
        // overlays created in the same millisecond still get distinct ids.
        String id = nextOverlayId();
        mCircles.put(id, circle);
        return id;
    }

    /**
     * Returns the current time in milliseconds, or one more than the last id if that is not
     * larger. Example: two calls in millisecond 1000 give "1000" and "1001", and a call in
     * millisecond 1001 then gives "1002".
     */
    private String nextOverlayId() {
        mLastOverlayId = Math.max(System.currentTimeMillis(), mLastOverlayId + 1);
        return String.valueOf(mLastOverlayId);
    }

    @Override
    public void moveCircle(String circleId, LocationData newLatLng) {
        // -1 keeps the current fill color.
        moveCircle(circleId, newLatLng, -1);
    }

    @Override
    public void moveCircle(String circleId, LocationData newLatLng, int color) {
        Circle circle = mCircles.get(circleId);
        if (circle != null) {
            circle.setCenter(new LatLng(newLatLng.BLatitude, newLatLng.BLongitude));
            // -1 means keep the current color. Any other color is applied.
            if (color != -1) {
                circle.setFillColor(color);
            }
        }
    }

    @Override
    public void moveCircle(String circleId, int radius, LocationData newLatLng) {
        Circle circle = mCircles.get(circleId);
        if (circle != null) {
            circle.setCenter(new LatLng(newLatLng.BLatitude, newLatLng.BLongitude));
            circle.setRadius(radius);
        }
    }

    @Override
    public void removeCircle(String circleId) {
        Circle circle = mCircles.get(circleId);
        if (circle != null) {
            circle.remove();
            mCircles.remove(circleId);
        }
    }

    @Override
    public void zoomIn(boolean isZoomIn) {
        // Animates one zoom step in or out from the current level.
        MapStatusUpdate mapStatusUpdate = isZoomIn ? MapStatusUpdateFactory
                .zoomIn() : MapStatusUpdateFactory.zoomOut();
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void setMapBoundsAndCenter(LocationData center, int meter, boolean isAnim) {
        // 将距离按地球半径换算成经纬度偏移
        double e = meter / 6371000.0;
        double radian = e * 180 / Math.PI;
        LatLng top = new LatLng(center.BLatitude + radian, center.BLongitude);
        LatLng bottom = new LatLng(center.BLatitude - radian, center.BLongitude);
        LatLng right = new LatLng(center.BLatitude, center.BLongitude + radian);
        LatLng left = new LatLng(center.BLatitude, center.BLongitude - radian);
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        latLngBounds.include(top);
        latLngBounds.include(bottom);
        latLngBounds.include(right);
        latLngBounds.include(left);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds.build());
        if (isAnim) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public void setMapBoundsAndCenter(List<LocationData> pointList, LocationData center, int meter, boolean isAnim) {
        LatLng start = new LatLng(center.BLatitude, center.BLongitude);
        double maxDistance = 0;
        // An empty list leaves maxDistance at 0, giving the same bounds as the other overload.
        for (LocationData pointItem : pointList) {
            LatLng end = new LatLng(pointItem.BLatitude, pointItem.BLongitude);
            double distance = DistanceUtil.getDistance(start, end);
            if (distance > maxDistance) {
                maxDistance = distance;
            }
        }
        // Example: farthest point 2000 m away and meter 500 gives 2500 / 6371000 ≈ 0.000392 rad,
        // about 0.0225 degrees on each side.
        double e = (meter + maxDistance) / 6371000.0;
        double radian = e * 180 / Math.PI;
        LatLng top = new LatLng(center.BLatitude + radian, center.BLongitude);
        LatLng bottom = new LatLng(center.BLatitude - radian, center.BLongitude);
        LatLng right = new LatLng(center.BLatitude, center.BLongitude + radian);
        LatLng left = new LatLng(center.BLatitude, center.BLongitude - radian);
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        latLngBounds.include(top);
        latLngBounds.include(bottom);
        latLngBounds.include(right);
        latLngBounds.include(left);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds.build());
        if (isAnim) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public void setMapBounds(List<LocationData> pointList, int width, int height, boolean anim) {
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (LocationData pointItem : pointList) {
            latLngBounds.include(new LatLng(pointItem.BLatitude, pointItem.BLongitude));
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds.build(),
                width, height);
        if (anim) {
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public void setMyLocation(LocationData locationData) {
        if (locationData != null) {
            if (mMyLocationMarker == null) {
                // The application context is used for inflation, so the view is not tied to an
                // activity.
                View mineLocation = View.inflate(sContext.getApplicationContext(), R.layout.baidu_mine_location, null);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mineLocation);
                OverlayOptions options = new MarkerOptions()
                        .zIndex(0)
                        .icon(bitmap)
                        .position(new LatLng(locationData.BLatitude, locationData.BLongitude));
                mMyLocationMarker = (Marker) mBaiduMap.addOverlay(options);
            } else {
                mMyLocationMarker.setPosition(new LatLng(locationData.BLatitude, locationData.BLongitude));
            }
        }
    }

    @Override
    public double getDistance(LocationData start, LocationData end) {
        return DistanceUtil.getDistance(new LatLng(start.BLatitude, start.BLongitude), new LatLng(end.BLatitude, end.BLongitude));
    }

    @Override
    public String drawLine(List<LocationData> points, int color) {
        // Default width is 8.
        return drawLine(points, color, 8);
    }

    @Override
    public String drawLine(List<LocationData> points, int color, int width) {
        String id = "";
        if (points != null && points.size() > 1) {
            List<LatLng> linePoint = new ArrayList<>();
            for (LocationData pointItem : points) {
                linePoint.add(new LatLng(pointItem.BLatitude, pointItem.BLongitude));
            }
            OverlayOptions options = new PolylineOptions()
                    .width(width)
                    .color(color)
                    .points(linePoint)
                    .zIndex(0);
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(options);
            id = nextOverlayId();
            mPolylines.put(id, polyline);
        }
        return id;
    }

    @Override
    public void moveLine(String lineId, List<LocationData> newPoint) {
        moveLine(lineId, newPoint, -1);
    }

    @Override
    public void moveLine(String lineId, List<LocationData> newPoint, int color) {
        // Fewer than two points, or an unknown id, leave the line as it is.
        if (newPoint != null && newPoint.size() > 1) {
            Polyline polyline = mPolylines.get(lineId);
            if (polyline != null) {
                List<LatLng> linePoint = new ArrayList<>();
                for (LocationData pointItem : newPoint) {
                    linePoint.add(new LatLng(pointItem.BLatitude, pointItem.BLongitude));
                }
                polyline.setPoints(linePoint);
                // -1 keeps the current color and any other color replaces it, just as in moveCircle.
                if (color != -1) {
                    polyline.setColor(color);
                }
            }
        }
    }

    @Override
    public void removeLine(String lineId) {
        Polyline polyline = mPolylines.get(lineId);
        if (polyline != null) {
            // Removes the overlay from the map and then drops the id, so a repeated call does
            // nothing.
            mPolylines.get(lineId).remove();
            mPolylines.remove(lineId);
        }
    }

    @Override
    public void initAnimation(final LocationData fromLocationData, final LocationData toLocationData, int iconResource, AnimationListener animationListener, int speed, final int color, boolean hasRadian) {
        // Uses no rotation and a line width of 7.
        initAnimation(fromLocationData, toLocationData, iconResource, 0.0f, animationListener, speed, color, 7, hasRadian);
    }

    @Override
    public void initAnimation(LocationData fromLocationData, final LocationData toLocationData, int iconResource, float rotate, final AnimationListener animationListener, int speed, final int color, final int lineWidth, boolean hasRadian) {
        if (mBaiduMap != null) {
            // The marker is created only once, so iconResource and rotate matter only on the first
            // call after construction or clear().
            if (mAnimaMarker == null) {
                MarkerOptions ooA = new MarkerOptions()
                        .position(new LatLng(fromLocationData.BLatitude, fromLocationData.BLongitude))
                        .anchor(0.5f, 0.5f)
                        .zIndex(2)
                        .rotate(rotate)
                        .icon(BitmapDescriptorFactory.fromResource(iconResource));
                mAnimaMarker = (Marker) mBaiduMap.addOverlay(ooA);
            }
            final List<LatLng> linePoint = new ArrayList<>();
            LatLng fromLatLng = new LatLng(fromLocationData.BLatitude, fromLocationData.BLongitude);
            LatLng toLatLng = new LatLng(toLocationData.BLatitude, toLocationData.BLongitude);
            linePoint.add(fromLatLng);
            // atan2 of the longitude and latitude deltas gives the heading from north, negated
            // before setRotate. Example: moving due east gives 90 degrees, so -90. Due north gives
            // 0, which is skipped and leaves the earlier rotation in place.
            if (hasRadian) {
                double radian = Math.atan2(toLocationData.BLongitude - fromLocationData.BLongitude, toLocationData.BLatitude - fromLocationData.BLatitude);
                final float angle = (float) -(radian * 180 / Math.PI);
                if (angle != 0) {
                    mAnimaMarker.setRotate(angle);
                }
            }
            double distance = DistanceUtil.getDistance(fromLatLng, toLatLng);
            float zoomlevel = 15f;
            // Falls back to zoom 15 if the status cannot be read.
            try {
                zoomlevel = mBaiduMap.getMapStatus().zoom;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Duration grows with distance and shrinks with speed and zoom. Example: 10 m at speed
            // 20 and zoom 18 gives 10000 / (20 × 14 / 18) ≈ 642 ms. Most moves hit the 1500 ms
            // cap, and speed 100 always yields 9000 ms.
            long duration = (long) (distance * 1000 / (speed * (14f / zoomlevel)));
            if (duration > 1500) duration = 1500;
            if (speed == 100) duration = 9000;
            mAnimator = ValueAnimator.ofObject(
                    new TypeEvaluator<LocationData>() {
                        @Override
                        public LocationData evaluate(float fraction, LocationData startLatLng, LocationData endLatLng) {
                            LocationData locationData = new LocationData();
                            locationData.BLatitude = startLatLng.BLatitude + ((endLatLng.BLatitude - startLatLng.BLatitude) * fraction);
                            locationData.BLongitude = startLatLng.BLongitude + ((endLatLng.BLongitude - startLatLng.BLongitude) * fraction);
                            return locationData;
                        }
                    }, fromLocationData, toLocationData);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(duration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LocationData newPoint = (LocationData) animation.getAnimatedValue();
                    LatLng newLatLng = new LatLng(newPoint.BLatitude, newPoint.BLongitude);
                    // Every frame adds its point, so the trail holds the start point plus one
                    // point per frame.
                    linePoint.add(newLatLng);
                    if (linePoint.size() < 2) return;
                    try {
                        // If the point leaves the view, with the bottom 100 pixels excluded, the
                        // map jumps to center on it; any failure of this check is ignored so the
                        // frame still updates.
                        Point location = mBaiduMap.getProjection().toScreenLocation(newLatLng);
                        int height = mMapView.getHeight() - 100;
                        int width = mMapView.getWidth();
                        if (location.x < 0 || location.x > width || location.y < 0 || location.y > height) {
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(newLatLng));
                        }
                    } catch (Exception e) {
                    }
                    // The trail is created on the first frame and then updated by replacing all
                    // its points.
                    if (animLine == null) {
                        OverlayOptions options = new PolylineOptions()
                                .width(lineWidth)
                                .color(color)
                                .points(linePoint)
                                .zIndex(1);
                        if (mBaiduMap == null) return;
                        animLine = (Polyline) mBaiduMap.addOverlay(options);
                    } else {
                        animLine.setPoints(linePoint);
                    }
                    mAnimaMarker.setPosition(newLatLng);
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs on natural end and on stopAnimation, so the trail always goes and only
                    // the marker stays.
                    if (animLine != null) {
                        animLine.remove();
                        animLine = null;
                    }
                    if (animationListener != null) {
                        animationListener.animationEnd();
                    }
                }
            });
        }
    }

    @Override
    public void jumpToPoint(List<LocationData> allPoint, int toIndex, int colorId, boolean hasRadian) {
        // Uses a line width of 7.
        jumpToPoint(allPoint, toIndex, colorId, 7, hasRadian);
    }

    @Override
    public void jumpToPoint(List<LocationData> allPoint, int toIndex, int colorId, int lineWidth, boolean hasRadian) {
        if (mAnimaMarker != null && allPoint.size() >= 2) {
            LocationData fromLocationData;
            LocationData toLocationData = allPoint.get(toIndex);
            mAnimaMarker.setPosition(new LatLng(toLocationData.BLatitude, toLocationData.BLongitude));
            // At index 0 there is no previous point, so the heading is taken from point 0 toward
            // point 1; elsewhere it is from point toIndex - 1 toward toIndex.
            if (toIndex < 1) {
                toLocationData = allPoint.get(toIndex + 1);
                fromLocationData = allPoint.get(toIndex);
            } else {
                fromLocationData = allPoint.get(toIndex - 1);
            }
            if (hasRadian) {
                double radian = Math.atan2(toLocationData.BLongitude - fromLocationData.BLongitude, toLocationData.BLatitude - fromLocationData.BLatitude);
                final float angle = (float) -(radian * 180 / Math.PI);
                if (angle != 0) {
                    mAnimaMarker.setRotate(angle);
                }
            }

            if (animLine != null) {
                animLine.remove();
                animLine = null;
            }
            if (toIndex < 1) {
                if (mJumpLine != null) {
                    mJumpLine.remove();
                    mJumpLine = null;
                }
                return;
            }
            // subList end is exclusive, so toIndex + 1 includes the target point. Example: toIndex
            // 3 gives points 0, 1, 2 and 3.
            List<LocationData> haveListPoint = allPoint.subList(0, toIndex + 1);
            List<LatLng> linePoint = new ArrayList<>();
            for (LocationData db : haveListPoint) {
                linePoint.add(new LatLng(db.BLatitude, db.BLongitude));
            }
            // The line is created once and then only its points are replaced.
            if (mJumpLine == null) {
                OverlayOptions options = new PolylineOptions()
                        .width(lineWidth)
                        .color(colorId)
                        .points(linePoint)
                        .zIndex(1);
                if (mBaiduMap != null) {
                    mJumpLine = (Polyline) mBaiduMap.addOverlay(options);
                }
            } else {
                mJumpLine.setPoints(linePoint);
            }
        }
    }

    @Override
    public void startAnimation() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    @Override
    public void stopAnimation() {
        if (mAnimator != null) {
            // end() jumps to the final value and fires onAnimationEnd, so the trail is removed and
            // the listener called just as on a natural finish.
            mAnimator.end();
        }
    }

    @Override
    public void cleanAnimation() {
        if (mJumpLine != null) {
            mJumpLine.remove();
            mJumpLine = null;
        }
        if (animLine != null) {
            animLine.remove();
            animLine = null;
        }
    }

    @Override
    public void initNewAnim(final List<LocationData> allPoint, final int iconResource, float rotate, int speed, final NewAnimListener newAnimListener, final int currentPoint, boolean hasRadian) {
        // Uses a line width of 7 and lets the duration be computed from the points.
        initNewAnim(allPoint, iconResource, rotate, speed, newAnimListener, currentPoint, 7, 0, hasRadian);
    }

    /**
     * 新动画
     */
    @Override
    public void initNewAnim(final List<LocationData> allPoint, final int iconResource, float rotate, int speed, final NewAnimListener newAnimListener, final int currentPoint, final int lineWidth, int currentDuration, boolean hasRadian) {
        if (allPoint.size() >= 2) {
            this.hasRadian = hasRadian;
            mPoints = allPoint;
            // A one-element array so the start point can be captured by inner classes.
            final LatLng[] fromLatLng = {new LatLng(allPoint.get(0).BLatitude, allPoint.get(0).BLongitude)};
            // Made once from the view_amap_image layout; later calls reuse it and ignore the icon
            // and rotation given.
            if (movingMarker == null) {
                ImageView view = (ImageView) View.inflate(sContext, R.layout.view_amap_image, null);
                view.setImageResource(iconResource);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                MarkerOptions options = new MarkerOptions()
                        .position(fromLatLng[0])
                        .anchor(0.5f, 0.5f)
                        .zIndex(2)
                        .rotate(rotate)
                        .icon(bitmap);
                movingMarker = (Marker) mBaiduMap.addOverlay(options);
            }
            final List<LatLng> linePoint = new ArrayList<>();
            long duration = 0;
            LatLng fromPoint = fromLatLng[0];
            float zoomLevel = 15f;
            try {
                zoomLevel = mBaiduMap.getMapStatus().zoom;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every point goes into linePoint, but only segments ending at or after currentPoint
            // add time, each capped at 1500 ms. Example: currentPoint 0, segments of 100 m and
            // 5000 m, speed 20, zoom 14 gives 0 for point 0, then 1500 and 1500, so 3000 ms in
            // all.
            for (int i = 0; i < allPoint.size(); i++) {
                LocationData item = allPoint.get(i);
                LatLng toPoint = new LatLng(item.BLatitude, item.BLongitude);
                linePoint.add(toPoint);
                if (i >= currentPoint && currentDuration == 0) {
                    double distance = DistanceUtil.getDistance(fromPoint, toPoint);
                    // Same formula as initAnimation: distance in metres times 1000 over speed
                    // scaled by 14 / zoom.
                    long temp = (long) (distance * 1000 / (speed * (14f / zoomLevel)));
                    if (temp > 1500) {
                        temp = 1500;
                    }
                    duration = duration + temp;
                }
                fromPoint = toPoint;
            }
            if (currentDuration != 0) {
                duration = currentDuration;
            }
            // A new overlay each call, fed only the points from currentPoint to the end.
            movingPointOverlay = new MovingPointOverlay(mMapView, movingMarker);
            movingPointOverlay.enableRotate(hasRadian);
            movingPointOverlay.setPoints(linePoint.subList(currentPoint, linePoint.size()));
            movingPointOverlay.setTotalDuration(duration);
            movingPointOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
                int temp = 0;

                @Override
                public void move(int index, LatLng newPoint) {
                    // The overlay's index counts from currentPoint, so currentPoint + 1 is added
                    // to get an index into allPoint. Example: currentPoint 3 and index 0 give 4.
                    int nowIndex = index + (currentPoint + 1);
                    newAnimListener.progress(nowIndex);
                    // animationEnd fires once, when the index first reaches the last point;
                    // progress is reported on every move.
                    if (nowIndex != temp) {
                        temp = nowIndex;
                        if (temp == allPoint.size() - 1) {
                            newAnimListener.animationEnd();
                        }
                    }
                    try {
                        // Same recentering rule as initAnimation: leaving the view, less its
                        // bottom 100 pixels, recenters the map, and errors are ignored.
                        Point location = mBaiduMap.getProjection().toScreenLocation(newPoint);
                        int height = mMapView.getHeight() - 100;
                        int width = mMapView.getWidth();
                        if (location.x < 0 || location.x > width || location.y < 0 || location.y > height) {
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(newPoint));
                        }
                    } catch (Exception e) {
                    }
                    // Trail is the points before nowIndex plus the current position.
                    List<LatLng> list = new ArrayList<>();
                    list.addAll(linePoint.subList(0, nowIndex));
                    list.add(newPoint);
                    // The first move creates the line with all of linePoint; later moves replace
                    // its points with the trail list.
                    if (movingLine == null) {
                        OverlayOptions options = new PolylineOptions()
                                .width(lineWidth)
                                .color(Color.GREEN)
                                .points(linePoint)
                                .zIndex(1);
                        if (mBaiduMap != null) {
                            movingLine = (Polyline) mBaiduMap.addOverlay(options);
                        }
                    } else {
                        movingLine.setPoints(list);
                    }
                }
            });
        }
    }

    @Override
    public void startNewAnim() {
        if (movingPointOverlay != null) {
            // Does nothing unless initNewAnim has run with at least two points.
            movingPointOverlay.startSmoothMove();
        }
    }

    @Override
    public void stopNewAnim(boolean isDestroy) {
        if (movingPointOverlay != null) {
            // true destroys the overlay and forgets it, so initNewAnim must run again; false only
            // stops the move.
            if (isDestroy) {
                movingPointOverlay.destroy();
                movingPointOverlay = null;
            } else {
                movingPointOverlay.stopMove();
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        LocationData toLocationData = mPoints.get(progress);
        movingMarker.setPosition(new LatLng(toLocationData.BLatitude, toLocationData.BLongitude));
        LocationData fromLocationData;
        if (progress < 1) {
            fromLocationData = mPoints.get(progress);
            toLocationData = mPoints.get(progress + 1);
        } else {
            fromLocationData = mPoints.get(progress - 1);
        }
        double radian = Math.atan2(toLocationData.BLongitude - fromLocationData.BLongitude, toLocationData.BLatitude - fromLocationData.BLatitude);
        final float angle = (float) -(radian * 180 / Math.PI);
        // The heading is computed as in initAnimation but applied only when initNewAnim enabled
        // rotation.
        if (angle != 0 && hasRadian) {
            movingMarker.setRotate(angle);
        }
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i <= progress; i++) {
            LocationData temp = mPoints.get(i);
            list.add(new LatLng(temp.BLatitude, temp.BLongitude));
        }
        // At progress 0 the start point is added twice so the trail still has two points.
        if (progress < 1) {
            list.add(list.get(0));
        }
        // The trail is updated only once the replay has created it.
        if (movingLine != null) {
            movingLine.setPoints(list);
        }
    }

    @Override
    public void setMaxAndMinZoomLevel(float maxZoomLevel, float minZoomLevel) {
        // Overrides the 4.5 to 21 zoom range set in createMapView.
        mBaiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
    }

    @Override
    public void setOnMapTouchListener(final OnMapTouchListener onMapTouchListener) {
        // Replaces any earlier touch listener; the MotionEvent is not passed on.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (onMapTouchListener != null) {
                    onMapTouchListener.onTouch();
                }
            }
        });
    }

    @Override
    public void gpsToMap(LocationData locationData) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(locationData.BLatitude, locationData.BLongitude));
        LatLng desLatLng = converter.convert();
        locationData.BLatitude = desLatLng.latitude;
        locationData.BLongitude = desLatLng.longitude;
    }

    @Override
    public void addMoreMarkerGather(List<MarkerItem> list, OnMarkerClickListener onMarkerClickListener) {
        initCluster(onMarkerClickListener);
        mClusterManager.addItems(list);
    }

    /**
     * Reuses an existing manager after clearing its items, or builds one after removing all batch
     * markers, so batch and clustered markers are never shown together.
     */
    private void initCluster(final OnMarkerClickListener onMarkerClickListener) {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.cluster();
        } else {
            for (Marker marker : mManyMarkers.keySet()) {
                marker.remove();
            }
            mMarkerList.clear();
            mManyMarkers.clear();
            // The click listeners below are set only when the manager is created, so a listener
            // passed on later calls is not used until addMoreMarker drops the manager.
            mClusterManager = new ClusterManager(sContext, mBaiduMap);
            mClusterManager.setOnClusterClickListener(new OnClusterClickListener<MarkerItem>() {
                @Override
                public boolean onClusterClick(Cluster<MarkerItem> cluster) {
                    // Bounds of all items in the clicked cluster.
                    List<MarkerItem> items = (List<MarkerItem>) cluster.getItems();
                    LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                    for (ClusterItem onItem : items) {
                        latLngBounds = latLngBounds.include(onItem.getPositionBmap());
                    }
                    LatLngBounds latLng = latLngBounds.build();
                    // If all items lie within 0.0002 degrees on both axes, fitting bounds would
                    // not separate them, so the map centers on the northeast corner and zooms in
                    // one step; otherwise it fits the bounds to the map view size.
                    if (Math.abs(latLng.northeast.longitude - latLng.southwest.longitude) < 0.0002
                            && Math.abs(latLng.northeast.latitude - latLng.southwest.latitude) < 0.0002) {
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng.northeast));
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                    } else {
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLng, mMapView.getWidth(), mMapView.getHeight());
                        mBaiduMap.animateMapStatus(mapStatusUpdate);
                    }

                    return false;
                }
            });

            mClusterManager.setOnClusterItemClickListener(new OnClusterItemClickListener<MarkerItem>() {
                @Override
                public boolean onClusterItemClick(MarkerItem markerItem) {
                    // Reports the tagId of the tapped item.
                    onMarkerClickListener.onMarkerClick(markerItem.tagId);
                    return false;
                }
            });
        }
    }

    @Override
    public void initRoutePlanSerach(@IdRes final int startIcon, @IdRes final int endIcon, @ColorInt final int color, final RoutePlanListener routePlanListener) {
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            // Start marker, end marker and route line from the last result; each new result
            // removes them before drawing its own.
            Overlay overlay;
            Overlay overlay1;
            Overlay overlay2;
            // Set until the first drawn route, so only that route moves the camera.
            boolean isF = true;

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
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (mBaiduMap != null) {
                    List<DrivingRouteLine> drivingRouteLines = drivingRouteResult.getRouteLines();
                    // No route line means failure, reported with distance 0.
                    if (drivingRouteLines == null || drivingRouteLines.size() < 1) {
                        routePlanListener.routePlanResult(false, 0);
                        return;
                    }
                    // Only the first route is used; all step waypoints are joined in order into
                    // one point list.
                    DrivingRouteLine drivingRouteLine = drivingRouteLines.get(0);
                    int distance = drivingRouteLine.getDistance();
                    List<LatLng> points = new ArrayList<>();
                    List<DrivingRouteLine.DrivingStep> drivingSteps = drivingRouteLine.getAllStep();
                    for (DrivingRouteLine.DrivingStep step : drivingSteps) {
                        for (LatLng latLng : step.getWayPoints()) {
                            points.add(latLng);
                        }
                    }
                    // Success requires more than two points, and the distance is passed in both
                    // cases.
                    routePlanListener.routePlanResult(points.size() > 2, distance);
                    if (points.size() > 2) {
                        OverlayOptions option = new MarkerOptions()
                                .position(points.get(0))
                                .zIndex(2)
                                .icon(BitmapDescriptorFactory.fromResource(startIcon));
                        if (overlay != null) {
                            overlay.remove();
                        }
                        if (overlay1 != null) {
                            overlay1.remove();
                        }
                        if (overlay2 != null) {
                            overlay2.remove();
                        }
                        overlay = mBaiduMap.addOverlay(option);
                        OverlayOptions optionEnd = new MarkerOptions()
                                .position(points.get(points.size() - 1))
                                .zIndex(2)
                                .icon(BitmapDescriptorFactory.fromResource(endIcon));
                        overlay1 = mBaiduMap.addOverlay(optionEnd);
                        OverlayOptions ooPolyline = new PolylineOptions().width(7)
                                .color(color).points(points);
                        overlay2 = mBaiduMap.addOverlay(ooPolyline);
                        if (isF) {
                            isF = false;
                            LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                            for (LatLng item : points) {
                                latLngBounds.include(item);
                            }
                            // Fits the route into a square 360 dp wide, converted to pixels.
                            int px = ScreenUtil.dip2px(sContext, 360);
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds.build(), px, px);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                        }
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });
    }

    @Override
    public void serachPlan(LocationData startPoint, LocationData endPoint) {
        LatLng start = new LatLng(startPoint.BLatitude, startPoint.BLongitude);
        // The end point is also kept in a field.
        end = new LatLng(endPoint.BLatitude, endPoint.BLongitude);
        PlanNode startNode = PlanNode.withLocation(start);
        PlanNode endNode = PlanNode.withLocation(end);
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption()
                .from(startNode)
                .to(endNode);
        // The result arrives asynchronously at the listener set in initRoutePlanSerach.
        mRoutePlanSearch.drivingSearch(drivingRoutePlanOption);
    }

    @Override
    public void serachPlanDestory() {
        // Needs initRoutePlanSerach first; a new search needs it called again.
        mRoutePlanSearch.destroy();
    }

    @Override
    public void clear() {
        // The cached markers and lines go with the overlays, so that the next call draws them
        // anew.
        mBaiduMap.clear();
        mMarkerList.clear();
        mManyMarkers.clear();
        // Nulling these makes the next setMyLocation, initAnimation or initNewAnim create new
        // markers and lines.
        mMyLocationMarker = null;
        mAnimaMarker = null;
        movingMarker = null;
        mJumpLine = null;
        animLine = null;
        movingLine = null;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    @Override
    public void searchAddress(String keyWord, String city, final OnSearchAddressListener listener) {
        // A new search object is made on each call.
        SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result or null list fails; otherwise suggestions without a point are
                // dropped, so success may get an empty list.
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    listener.fail();
                } else {
                    List<SuggestionResult.SuggestionInfo> suggestionList = suggestionResult.getAllSuggestions();
                    List<Address> list = new ArrayList<>();
                    for (SuggestionResult.SuggestionInfo suggestion : suggestionList) {
                        if (suggestion.pt != null) {
                            Address address = new Address();
                            address.keyword = suggestion.key;
                            // City and district are joined with no separator.
                            address.address = suggestion.city + suggestion.district;
                            address.latitude = suggestion.pt.latitude;
                            address.longitude = suggestion.pt.longitude;
                            list.add(address);
                        }
                    }
                    listener.success(list);
                }
            }
        });
        // With a null city no request is sent, and the search fails at once.
        if (city != null) {
            suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(keyWord)
                    .city(city));
        } else {
            listener.fail();
        }
    }
}
