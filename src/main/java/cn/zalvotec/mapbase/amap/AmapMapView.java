/*
 * Implements the map-view interface on the AMap Android SDK. createMapView builds the MapView and
 * wires the camera, marker and map-click callbacks, and it must run first, since nearly every
 * other method uses the AMap it stores. Single markers, circles and lines are kept in string-keyed
 * maps, so callers can move or remove them by id. Batch markers are cached by tag id and compared
 * against each new list, or handed to a ClusterManager instead. Two trail animations share the
 * map: a ValueAnimator between two points, and a MovingPointOverlay over a point list. Route
 * planning and POI search go through the search SDK and report back through listeners.
 */
package cn.zalvotec.mapbase.amap;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.R;
import cn.zalvotec.mapbase.amap.clusterutil.clustering.ClusterManager;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmapMapView implements IMapView {
    /**
     * Shared by all instances and set only by the first constructor call; later instances keep
     * using it. It inflates icon views, feeds ScreenUtil width conversions and builds the SDK
     * search and converter helpers.
     */
    private static Context sContext;
    private MapView mMapView;
    private AMap mAMap;
    private Marker mInfoWindow;
    private Marker mMyLocationMarker;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private OnMapClickListener mOnMapClickListener;
    /**
     * Markers from the addMarker overloads, keyed by the SDK's marker id, which is also the id
     * addMarker returns.
     */
    HashMap<String,Marker> mMarkers = new HashMap<>();
    /**
     * Circles keyed by the time-based ids from nextOverlayId; mPolylines below uses the same id
     * scheme.
     */
    HashMap<String,Circle> mCircles = new HashMap<>();
    HashMap<String,Polyline> mPolylines = new HashMap<>();

    /**
     * Only addMoreMarker fills this, and each of its markers also carries its tid as its object,
     * so a marker click can report that tid.
     */
    private ConcurrentHashMap<Long,Marker> mMarkerList = new ConcurrentHashMap<>();  //维护tid 和 Marker对应集合
    private ClusterManager mClusterManager;
    //移动的marker相关
    private Marker mAnimaMarker;
    private Polyline mJumpLine;  //停留轨迹
    /**
     * Built by initNewAnim and driven by startNewAnim and stopNewAnim; it is null until the first
     * initNewAnim and again after stopNewAnim(true).
     */
    private MovingPointOverlay movingPointOverlay;
    /**
     * Replaced by each initAnimation call, but started only by startAnimation.
     */
    private ValueAnimator mAnimator;
    Polyline animLine;  //移动轨迹
    /**
     * Requested destination of the last serachPlan call; the route listener puts the stop marker
     * here rather than at the last point of the returned path.
     */
    private LatLng end;
    private RouteSearch mRouteSearch;
    /**
     * Last id handed out by nextOverlayId; each new id is larger than the one before.
     */
    private long mLastOverlayId;

    public AmapMapView(Context context){
        if(sContext == null){
            sContext = context;
        }
    }

    /**
     * Creates mAMap, so it must run before any other method. onCreate receives the saved state
     * before the map is read. Rotate and tilt gestures and the zoom and scale controls are turned
     * off. The loaded callback goes to loadListener, which the callback calls without a null
     * check.
     */
    @Override
    public ViewGroup createMapView(Context context, Bundle savedInstanceState, final OnMapLoadListener loadListener) {
        mMapView = new MapView(context);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setScaleControlsEnabled(false);
        mAMap.setMyLocationEnabled(false);  //隐藏系统自带的定位图标
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                loadListener.onMapLoaded();
            }
        });
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            // Last zoom this listener reported; starting at 0 makes the first camera change with a
            // non-zero zoom notify.
            float zoomLevel = 0f;

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // When clustering is active, the manager sees every camera change first so it can
                // regroup its items.
                if(mClusterManager != null){
                    mClusterManager.onCameraChange(cameraPosition);
                }
                if(zoomLevel != cameraPosition.zoom){
                    zoomLevel = cameraPosition.zoom;
                    if(mOnMapStatusChangeListener != null) {
                        // Listeners get zoom + 1, the inverse of the - 1 applied in setZoom and
                        // setCenter; for example, an AMap zoom of 15 is reported as 16.
                        mOnMapStatusChangeListener.onMapStatusChange(cameraPosition.zoom+1);
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if(mClusterManager != null){
                    mClusterManager.onCameraChangeFinish(cameraPosition);
                }
                // The finish event is reported twice: first the camera target as a LocationData,
                // then the zoom shifted by +1 as in onCameraChange.
                LocationData locationData = new LocationData(0,0,cameraPosition.target.latitude,cameraPosition.target.longitude);
                if (mOnMapStatusChangeListener != null) {
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(locationData);
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(cameraPosition.zoom+1);
                }
            }
        });
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if(mClusterManager != null){
                    mClusterManager.onMarkerClick(marker);
                }
                // Batch markers carry their tid as object; a marker with no object, such as one
                // from addMarker or the info window, is reported as 0.
                Long item = (Long) marker.getObject();
                if (mOnMarkerClickListener != null) {
                    mOnMarkerClickListener.onMarkerClick(item != null?item:0);
                }

                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mOnMapClickListener != null) {
                    mOnMapClickListener.OnMapClick();
                }
                // A tap on the map also closes the info window opened by showInfoWindow.
                if (mInfoWindow != null) {
                    mInfoWindow.remove();
                    mInfoWindow = null;
                }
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
        mMapView = null;
        mAMap = null;
    }

    @Override
    public void setMapType(boolean normal) {
        // false selects satellite imagery.
        mAMap.setMapType(normal ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        mAMap.setTrafficEnabled(enable);
    }

    @Override
    public void setZoom(float zoom) {
        // Converts the interface zoom back to AMap's by subtracting 1, as setCenter does.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom - 1));
    }

    @Override
    public String addMarker(MarkerItem markerItem, int zIndex,boolean haveInfo) {
        // haveInfo picks a vertical anchor of 0.7 instead of 1; see addOverlay.
        return addOverlay(markerItem.locationData, markerItem.getBitmapDescriptorAmap(), 0, zIndex,haveInfo);
    }

    @Override
    public String addMarker(MarkerItem markerItem, int zIndex, OnMarkerClickListener onMarkerClickListener) {
        // The listener goes into the shared field, so it replaces any listener set earlier and
        // also receives clicks on batch markers.
        this.mOnMarkerClickListener = onMarkerClickListener;
        return addOverlay(markerItem.locationData, markerItem.getBitmapDescriptorAmap(), 0, zIndex,true);
    }

    @Override
    public String addMarker(LocationData locationData, int iconResId, int zIndex) {
        // The icon is built by inflating the shared image layout, setting the resource on it and
        // turning the view into a bitmap descriptor.
        ImageView imageView = (ImageView)View.inflate(sContext, R.layout.view_amap_image,null);
        imageView.setImageResource(iconResId);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(imageView);
        return addOverlay(locationData, bitmap, 0, zIndex,false);
    }

    @Override
    public String addMarker(LocationData locationData, int iconResId, float angle,int zIndex) {
        ImageView imageView = (ImageView)View.inflate(sContext, R.layout.view_amap_image,null);
        imageView.setImageResource(iconResId);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(imageView);
        return addOverlay(locationData, bitmap, angle, zIndex,false);
    }

    /**
     * Adds the marker and indexes it in mMarkers under the SDK id it returns. Anchor x 0.5 centres
     * the icon horizontally. Anchor y 1 puts the icon's bottom edge on the position, while 0.7
     * puts the position 70% of the way down the icon.
     */
    private String addOverlay(LocationData locationData, BitmapDescriptor bitmap, float angle,int zIndex,boolean haveInfo) {
        MarkerOptions options = new MarkerOptions()
                .zIndex(zIndex)
                .anchor(.5f, haveInfo ? .7f : 1f)
                .icon(bitmap)
                .rotateAngle(angle)
                .position(new LatLng(locationData.MLatitude, locationData.MLongitude));
        Marker marker = mAMap.addMarker(options);
        mMarkers.put(marker.getId(),marker);
        return marker.getId();
    }


    @Override
    public void moveMarker(String id, LocationData newLocationData) {
        // Unknown ids are ignored here, as in the other move and remove methods for keyed
        // overlays.
        Marker marker = mMarkers.get(id);
        if (marker != null) {
            marker.setPosition(new LatLng(newLocationData.MLatitude, newLocationData.MLongitude));
        }
    }

    @Override
    public void moveMarker(String id, MarkerItem markerItem) {
        Marker marker = mMarkers.get(id);
        if (marker != null) {
            BitmapDescriptor bitmap = markerItem.getBitmapDescriptorAmap();
            marker.setIcon(bitmap);
            marker.setPosition(new LatLng(markerItem.locationData.MLatitude, markerItem.locationData.MLongitude));
        }
    }

    @Override
    public boolean removeMarker(String id) {
        boolean isRemoved = false;
        Marker marker = mMarkers.get(id);
        if (marker != null) {
            marker.remove();
            mMarkers.remove(id);
            isRemoved = true;
        }
        return isRemoved;
    }
    @Override
    public void addMoreMarker(List<MarkerItem> markerItems, int zIndex, OnMarkerClickListener onMarkerClickListener) {
        addMoreMarker(markerItems, zIndex, onMarkerClickListener,false);
    }

    @Override
    public void addMoreMarker(List<MarkerItem> markerItems, int zIndex, OnMarkerClickListener onMarkerClickListener, boolean haveInfo) {
        // Switching back from clustering: the manager's items are cleared and reclustered, then
        // the manager is dropped, so the camera and marker-click callbacks stop forwarding to it.
        if(mClusterManager != null){
            mClusterManager.clearItems();
            mClusterManager.cluster();
            mClusterManager = null;
        }
        //判断传来的MarkerItem集合有没有内容
        if(markerItems.isEmpty()){
            // An empty list only hides the cached markers. They stay in mMarkerList, so a later
            // non-empty call shows them again instead of recreating them.
            for (Marker marker : mMarkerList.values()){
                marker.setVisible(false);
            }
        }else{
            // Each item is matched to a cached marker by tagId. Unknown tids are queued as options
            // for one batch add. Known ones are shown and, when needChange is set, moved and given
            // the new icon. tagIds should be distinct within one call, because each new tid gets
            // its own marker while the cache keeps only one marker per tid.
            this.mOnMarkerClickListener = onMarkerClickListener;
            ArrayList<MarkerOptions> optionses = new ArrayList<>();
            //把tid存下来
            List<Long> tids = new ArrayList<>();
            List<Long> newTid = new ArrayList<>();
            for (MarkerItem markerItem:markerItems) {
                Marker marker = mMarkerList.get(markerItem.tagId);
                if(marker== null){
                    MarkerOptions markerOptions = new MarkerOptions()
                            .zIndex(zIndex)
                            .icon(markerItem.getBitmapDescriptorAmap())
                            .anchor(.5f, haveInfo ? .7f : 1f)
                            .position(markerItem.getPositionAmap());
                    optionses.add(markerOptions);
                    newTid.add(markerItem.tagId);
                }else{
                    if(markerItem.needChange){
                        marker.setVisible(true);
                        marker.setPosition(markerItem.getPositionAmap());
                        marker.setIcon(markerItem.getBitmapDescriptorAmap());
                    }else{
                        marker.setVisible(true);
                    }
                }
                tids.add(markerItem.tagId);
            }
            //清除之前的marker
            for (Map.Entry<Long,Marker> entry : mMarkerList.entrySet()){
                //老数据中如果没有通过id判断，则说明是需要删除的
                if(!tids.contains(entry.getKey())){
                    // ConcurrentHashMap iterators tolerate this removal during iteration, and the
                    // marker leaves the map right after leaving the cache. Example: cached tids
                    // {1, 2, 3} and a new list {2, 4} remove 1 and 3, show 2 and add 4.
                    mMarkerList.remove(entry.getKey());
                    entry.getValue().remove();
                }
            }
            // false keeps the camera where it is. The loop pairs markers.get(i) with
            // newTid.get(i), so it relies on the returned list keeping the order of optionses; the
            // tid stored as the marker's object is what the click listener reports.
            List<Marker> markers = mAMap.addMarkers(optionses,false);
            if(markers != null && markers.size() > 0){
                for(int i = 0;i < markers.size();i++){
                    markers.get(i).setObject(newTid.get(i)); //把tid保存
                    mMarkerList.put(newTid.get(i),markers.get(i));
                }
            }
        }

    }

    @Override
    public void showInfoWindow(View viewCache, LocationData locationData) {
        // Only one info window exists at a time; any previous one is removed before the new marker
        // takes its place.
        if (mInfoWindow != null) {
            mInfoWindow.remove();
        }

        // The view is turned into a marker icon. Anchor y 1.18 lifts the icon's bottom edge above
        // the point by 18% of its height. zIndex 3 keeps it above the moving markers at 2 and the
        // trails at 1.
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(viewCache))
                .anchor(.5f, 1.18f)
                .zIndex(3)
                .position(new LatLng(locationData.MLatitude, locationData.MLongitude));
        mInfoWindow = mAMap.addMarker(options);
    }

    @Override
    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mInfoWindow.remove();
            mInfoWindow = null;
        }
    }

    @Override
    public void setCenter(LocationData locationData) {
        // Pans with animation and keeps the current zoom.
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationData.MLatitude, locationData.MLongitude)));
    }

    @Override
    public void setCenter(LocationData locationData, float zoom) {
        // Animates, with the zoom shifted by -1 in the four-argument overload.
        setCenter(locationData, true, zoom);
    }

    @Override
    public void setCenter(LocationData locationData, boolean animated) {
        if (animated) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationData.MLatitude, locationData.MLongitude)));
        } else {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationData.MLatitude, locationData.MLongitude)));
        }

    }

    @Override
    public void setCenter(LocationData locationData, boolean animated, float zoom) {
        if (animated) {
            // Example: a caller's zoom of 16 becomes AMap zoom 15, which the camera listener
            // reports back as 16.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationData.MLatitude, locationData.MLongitude), zoom-1));
        } else {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationData.MLatitude, locationData.MLongitude), zoom-1));
        }

    }

    @Override
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener onMapStatusChangeListener) {
        this.mOnMapStatusChangeListener = onMapStatusChangeListener;
    }

    @Override
    public String drawCircle(LocationData locationData, int radius, int color) {
        CircleOptions ooCircle = new CircleOptions().fillColor(color)
                .strokeWidth(0)
                .center(new LatLng(locationData.MLatitude, locationData.MLongitude))
                .radius(radius);
        Circle circle = mAMap.addCircle(ooCircle);
        // The id is the current time in milliseconds, moved past the last id handed out so that
        // circles drawn within the same millisecond still get distinct ids.
        String id = nextOverlayId();
        mCircles.put(id,circle);
        return id;
    }

    /**
     * Example: two calls within the same millisecond T yield T and T+1, and a further call at time
     * T+1 then yields T+2.
     */
    private String nextOverlayId() {
        mLastOverlayId = Math.max(System.currentTimeMillis(), mLastOverlayId + 1);
        return String.valueOf(mLastOverlayId);
    }

    @Override
    public void moveCircle(String id, LocationData newLocationData) {
        // -1 is the value that keeps the fill colour.
        moveCircle(id, newLocationData, -1);
    }

    @Override
    public void moveCircle(String id, LocationData newLocationData, int color) {
        Circle circle = mCircles.get(id);
        if (circle != null) {
            circle.setCenter(new LatLng(newLocationData.MLatitude, newLocationData.MLongitude));
            // -1 leaves the fill unchanged; any other colour is applied.
            if (color != -1) {
                circle.setFillColor(color);
            }
        }
    }

    @Override
    public void moveCircle(String id, int radius, LocationData newLocationData) {
        Circle circle = mCircles.get(id);
        if (circle != null) {
            circle.setCenter(new LatLng(newLocationData.MLatitude, newLocationData.MLongitude));
            circle.setRadius(radius);
        }
    }

    @Override
    public void removeCircle(String id) {
        Circle circle = mCircles.get(id);
        if (circle != null) {
            circle.remove();
            mCircles.remove(id);
        }
    }

    @Override
    public void zoomIn(boolean isZoomIn) {
        // Animates one zoom step in or out.
        mAMap.animateCamera(isZoomIn ? CameraUpdateFactory.zoomIn() : CameraUpdateFactory.zoomOut());
    }

    @Override
    public void setMapBoundsAndCenter(LocationData locationData, int distance, boolean animated) {
        // Converts metres to degrees of arc on a sphere of radius 6371000 m: for example, 1000 m
        // gives 1000 / 6371000 ≈ 0.000157 rad, or about 0.009°.
        double radio = (distance/6371000.0) * 180.0 / Math.PI;
        LatLng top = new LatLng(locationData.MLatitude + radio, locationData.MLongitude);
        LatLng bottom = new LatLng(locationData.MLatitude - radio, locationData.MLongitude);
        LatLng left = new LatLng(locationData.MLatitude, locationData.MLongitude + radio);
        LatLng right = new LatLng(locationData.MLatitude, locationData.MLongitude - radio);
        // Four points offset by that many degrees north, south, east and west form the bounds, and
        // the camera fits them with no padding; the same degree offset is used for latitude and
        // longitude.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(top);
        builder.include(bottom);
        builder.include(left);
        builder.include(right);
        CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),0);
        if (animated) {
            mAMap.animateCamera(mapStatusUpdate);
        } else {
            mAMap.moveCamera(mapStatusUpdate);
        }
    }

    @Override
    public void setMapBoundsAndCenter(List<LocationData> points, LocationData centerLD, int distance, boolean animated) {
        double overlayRadio = 0;
        LatLng center = new LatLng(centerLD.MLatitude,centerLD.MLongitude);
        //首先获取到目标点离中心点最远的距离，然后把这个距离作为比例尺的圆心算出来
        for (LocationData locationData:points) {
            LatLng target = new LatLng(locationData.MLatitude,locationData.MLongitude);
            // Example: points 800 m and 2000 m from the centre leave overlayRadio at 2000, and
            // with distance 500 the span becomes 2500 m, about 0.0225°. An empty list leaves it at
            // 0, which matches the single-point overload.
            double calculateLineDistance = AMapUtils.calculateLineDistance(center, target);
            if(calculateLineDistance > overlayRadio)
                overlayRadio = calculateLineDistance;
        }
        double radio = ((distance+overlayRadio)/6371000.0) * 180.0 / Math.PI;
        LatLng top = new LatLng(centerLD.MLatitude + radio, centerLD.MLongitude);
        LatLng bottom = new LatLng(centerLD.MLatitude - radio, centerLD.MLongitude);
        LatLng left = new LatLng(centerLD.MLatitude, centerLD.MLongitude + radio);
        LatLng right = new LatLng(centerLD.MLatitude, centerLD.MLongitude - radio);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(top);
        builder.include(bottom);
        builder.include(left);
        builder.include(right);
        CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),0);
        if (animated) {
            mAMap.animateCamera(mapStatusUpdate);
        } else {
            mAMap.moveCamera(mapStatusUpdate);
        }

    }

    @Override
    public void setMapBounds(List<LocationData> locationDatas, int dialogMarginLeft, int dialogMarginBottom, boolean animated) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LocationData locationData : locationDatas) {
            LatLng latLng = new LatLng(locationData.MLatitude, locationData.MLongitude);
            builder.include(latLng);
        }
        // Padding is 100 in both branches. With a positive left margin, the two margins are passed
        // as the width and height arguments of the four-argument newLatLngBounds.
        CameraUpdate mapStatusUpdate = dialogMarginLeft > 0 ? CameraUpdateFactory.newLatLngBounds(builder.build(), dialogMarginLeft, dialogMarginBottom,100) : CameraUpdateFactory.newLatLngBounds(builder.build(),100);
        if (animated) {
            mAMap.animateCamera(mapStatusUpdate);
        } else {
            mAMap.moveCamera(mapStatusUpdate);
        }
    }

    @Override
    public void setMyLocation(LocationData locationData) {
        // Null is ignored. The first call adds the my-location marker from its layout at zIndex 0,
        // and later calls only move it.
        if (locationData != null) {
            if (mMyLocationMarker == null) {
                View baidu_mine_location = View.inflate(sContext.getApplicationContext(),R.layout.baidu_mine_location,null);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(baidu_mine_location);
                MarkerOptions options = new MarkerOptions()
                        .zIndex(0)
                        .icon(bitmap)
                        .position(new LatLng(locationData.MLatitude, locationData.MLongitude));
                mMyLocationMarker = mAMap.addMarker(options);
            } else {
                mMyLocationMarker.setPosition(new LatLng(locationData.MLatitude, locationData.MLongitude));
            }
        }
    }

    @Override
    public double getDistance(LocationData from, LocationData to) {
        // Straight-line distance in metres, from the SDK's calculateLineDistance.
        return AMapUtils.calculateLineDistance(new LatLng(from.MLatitude, from.MLongitude), new LatLng(to.MLatitude, to.MLongitude));
    }

    @Override
    public String drawLine(List<LocationData> locationDatas, int color) {
        return drawLine(locationDatas, color, 8);
    }

    @Override
    public String drawLine(List<LocationData> locationDatas, int color, int width) {
        String id = "";
        // With fewer than two points nothing is drawn, and the empty id is returned.
        if (locationDatas != null && locationDatas.size() > 1) {
            List<LatLng> points = new ArrayList<>();
            for (LocationData locationData : locationDatas) {
                points.add(new LatLng(locationData.MLatitude, locationData.MLongitude));
            }
            // The width goes through ScreenUtil.dip2px and is then halved; if dip2px returns 16,
            // the line gets 8.
            width = ScreenUtil.dip2px(sContext,width)/2;
            PolylineOptions options = new PolylineOptions().width(width).color(color).addAll(points).zIndex(0);
            Polyline polyline = mAMap.addPolyline(options);
            id = nextOverlayId();
            mPolylines.put(id,polyline);
            return id;
        }
        return id;
    }

    @Override
    public void moveLine(String id, List<LocationData> locationDatas) {
        moveLine(id, locationDatas, -1);
    }

    @Override
    public void moveLine(String id, List<LocationData> locationDatas, int color) {
        // Updates with fewer than two points are ignored, as in drawLine.
        if (locationDatas != null && locationDatas.size() > 1) {
            Polyline polyline = mPolylines.get(id);
            if (polyline != null) {
                List<LatLng> points = new ArrayList<>();
                for (LocationData locationData : locationDatas) {
                    points.add(new LatLng(locationData.MLatitude, locationData.MLongitude));
                }
                polyline.setPoints(points);
                // Same colour rule as moveCircle: -1 keeps the colour, any other value is applied.
                if (color != -1) {
                    polyline.setColor(color);
                }
            }
        }
    }

    @Override
    public void removeLine(String id) {
        Polyline polyline = mPolylines.get(id);
        if (polyline != null) {
            mPolylines.get(id).remove();
            mPolylines.remove(id);
        }
    }

    @Override
    public void initAnimation(final LocationData fromLD, final LocationData toLD, int iconResId, final AnimationListener animationListener, int speed, final int color, boolean hasRadian) {
        // Passes 0 for rotateAngle and 7 for lineWidth.
        initAnimation(fromLD, toLD, iconResId,0, animationListener,speed,color,7,hasRadian);
    }
    /**
     * 初始化移动的marke
     * @param fromLD      出发的点
     * @param toLD        一二点
     * @param iconResId   移动物体的icon
     * @param speed       移动物体移动的速度
     * @param color       移动轨迹的颜色
     * @param hasRadian       是否方向
     */

    @Override
    public void initAnimation(final LocationData fromLD, final LocationData toLD, int iconResId, float rotateAngle,final AnimationListener animationListener,int speed, final int color, final int lineWidth, boolean hasRadian) {
        // Prepares, but does not start, a ValueAnimator from fromLD to toLD; startAnimation runs
        // it. The marker is created once and reused by later calls, so iconResId and rotateAngle
        // only take effect the first time. Nothing happens when mAMap is null.
        if (mAMap != null) {
            if (mAnimaMarker == null) {
                ImageView imageView = (ImageView)View.inflate(sContext, R.layout.view_amap_image,null);
                imageView.setImageResource(iconResId);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(imageView);
                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(fromLD.MLatitude, fromLD.MLongitude)).anchor(0.5f, 0.5f)
                        .zIndex(2)
                        .rotateAngle(rotateAngle)
                        .icon(bitmap);
                mAnimaMarker = mAMap.addMarker(options);
            }
            final List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(new LatLng(fromLD.MLatitude, fromLD.MLongitude));
            if(hasRadian) {
                //计算一二点的弧度
                double tan = Math.atan2(toLD.MLongitude - fromLD.MLongitude, toLD.MLatitude - fromLD.MLatitude);
                //弧度转角度
                float v = (float) (-tan * 180 / Math.PI);
                // atan2 of the longitude difference over the latitude difference is the heading
                // from north toward east; it is negated and converted to degrees. Due east gives
                // atan2(d, 0) = π/2, so -90. A result of exactly 0, for due north or for equal
                // points, keeps the previous rotation.
                if (v != 0) {
                    mAnimaMarker.setRotateAngle(v);
                }
            }
            double calculateLineDistance = AMapUtils.calculateLineDistance(new LatLng(fromLD.MLatitude,fromLD.MLongitude),new LatLng(toLD.MLatitude,toLD.MLongitude));
            double round = 0;
            // 15 is the fallback when the camera position can't be read.
            float zoom = 15;
            try{
                zoom= mAMap.getCameraPosition().zoom;
            }catch (Exception e){
                e.printStackTrace();
            }

            //公式，单位时间内移动的距离相同，那么横向距离大的时间耗时长
            //所以这里算出来的是动画时间
            round = calculateLineDistance*1000/((14/zoom)*speed); //所以乘以14哦然后除以当前比例尺得出系数差了了多少
            // Example: 100 m at zoom 14 and speed 50 gives 100000 / ((14/14)·50) = 2000 ms, which
            // the cap below cuts to 1500. At zoom 28 the factor is 0.5, which doubles the time.
            // Speed 100 sets 9000 ms regardless of distance, because that check runs after the
            // cap.
            if(round > 1500){
                //限制动画时间不可以超过1.5s
                round = 1500;
            }
            if(speed == 100){
                round = 9000;
            }
            // The evaluator interpolates latitude and longitude linearly: fraction 0.25 from
            // latitude 30 to 31 gives 30.25.
            mAnimator = ValueAnimator.ofObject(new TypeEvaluator<LocationData>() {
                @Override
                public LocationData evaluate(float fraction, LocationData startValue, LocationData endValue) {
                    LocationData locationData = new LocationData();
                    locationData.MLatitude = fraction * (endValue.MLatitude - startValue.MLatitude) + startValue.MLatitude;
                    locationData.MLongitude = fraction * (endValue.MLongitude - startValue.MLongitude) + startValue.MLongitude;
                    return locationData;
                }
            }, fromLD, toLD);
            // Linear timing keeps the marker's speed constant along the segment.
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration((long) round);
            //update当中是算出一点之后就把点添加到集合当中，画出来的就是一条线
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LocationData locationData = (LocationData) animation.getAnimatedValue();
                    LatLng latLng = new LatLng(locationData.MLatitude, locationData.MLongitude);
                    // latLngs starts with the from point, so from the first frame on there are at
                    // least two points to draw, and each frame appends one more.
                    latLngs.add(latLng);
                    if (latLngs.size() >= 2) {
                        //判断动画点超出屏幕不保证居中
                        try {
                            // Recentres on the point only when it leaves the view, ignoring a
                            // 100-pixel band at the bottom. Projection errors are swallowed, so a
                            // failing frame does not stop the animation.
                            Point point = mAMap.getProjection().toScreenLocation(latLng);
                            int height = mMapView.getHeight()-100;
                            int width = mMapView.getWidth();
                            if (point.x < 0 || point.x > width || point.y < 0|| point.y> height) {
                                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            }
                        }catch (Exception e ){
                        }
                        // The trail polyline is created on the first frame at zIndex 1, below the
                        // marker at 2, and later frames replace its point list.
                        if (animLine == null) {
                            int dip2px = ScreenUtil.dip2px(sContext, lineWidth) / 2;
                            PolylineOptions options = new PolylineOptions().width(dip2px).color(color).addAll(latLngs).zIndex(1);
                            animLine = mAMap.addPolyline(options);
                        } else {
                            animLine.setPoints(latLngs);
                        }

                        mAnimaMarker.setPosition(latLng);
                    }
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator.end also lands here, so stopAnimation removes the trail and
                    // notifies the listener as well.
                    if (animLine != null) {
                        animLine.remove();
                        animLine = null;
                    }
                    if(animationListener != null){
                        animationListener.animationEnd();
                    }
                }
            });
        }
    }

    @Override
    public void jumpToPoint(List<LocationData> locationDatas, int index, int color, boolean hasRadian) {
        // Passes 7 for lineWidth.
        jumpToPoint(locationDatas, index, color, 7, hasRadian);
    }

    @Override
    public void jumpToPoint(List<LocationData> locationDatas, int index, int color, int lineWidth, boolean hasRadian) {
        //跳转到当前点，
        if(mAnimaMarker != null && locationDatas.size() >= 2){
            // Puts the animated marker on point index without animating. It needs an earlier
            // initAnimation to create mAnimaMarker, and an index within the list. The heading uses
            // the index point and the next point when index is 0, and otherwise the previous point
            // and the index point.
            LocationData centerLD = locationDatas.get(index);
            mAnimaMarker.setPosition(new LatLng(centerLD.MLatitude,centerLD.MLongitude));
            LocationData locationData;
            if(index < 1){
                locationData = locationDatas.get(index + 1);
                centerLD = locationDatas.get(index);
            }else{
                locationData = centerLD;
                centerLD = locationDatas.get(index - 1);
            }
            //计算一二点的弧度
            if(hasRadian) {
                double tan = Math.atan2(locationData.MLongitude - centerLD.MLongitude, locationData.MLatitude - centerLD.MLatitude);
                //弧度转角
                float v = (float) (-tan * 180 / Math.PI);
                if (v != 0) {
                    mAnimaMarker.setRotateAngle(v);
                }
            }
            // Any trail from a running segment is dropped, and the jump line built below stands
            // for the path travelled.
            if(animLine != null){
                animLine.remove();
                animLine = null;
            }
            if(index < 1){
                if(mJumpLine != null){
                    mJumpLine.remove();
                    mJumpLine = null;
                }
            }else{
                // The jump line covers points 0 to index inclusive, so index 3 draws four points;
                // at index 0 the line is removed instead. Its width and colour are set only when
                // it is first created.
                List<LocationData> pois = locationDatas.subList(0, index + 1);
                List<LatLng> latLngs = new ArrayList<>();
                for (LocationData db : pois) {
                    latLngs.add(new LatLng(db.MLatitude,db.MLongitude));
                }
                if(mJumpLine == null){
                    lineWidth = ScreenUtil.dip2px(sContext,lineWidth)/2;
                    PolylineOptions options = new PolylineOptions().width(lineWidth).color(color).addAll(latLngs).zIndex(1);
                    mJumpLine = mAMap.addPolyline(options);
                }else{
                    mJumpLine.setPoints(latLngs);
                }
            }

        }
    }

    @Override
    public void startAnimation() {
        if(mAnimator != null){
            // Runs the animator from the last initAnimation call.
            mAnimator.start();
        }
    }

    @Override
    public void stopAnimation() {
        if(mAnimator != null){
            mAnimator.end();
        }
    }

    @Override
    public void cleanAnimation() {
        // Leaves the animated marker itself on the map.
        if (animLine != null) {
            animLine.remove();
            animLine = null;
        }
        if(mJumpLine != null){
            mJumpLine.remove();
            mJumpLine = null;
        }
    }

    //动画的另外一种实现，用走的实现
    private Polyline movingLine;
    /**
     * State shared by initNewAnim and setProgress: points and hasRadian hold the last call's
     * values, movingMarker is reused once created, and movingLine is the trail of the path
     * travelled.
     */
    private Marker movingMarker;
    private List<LocationData> points;
    private boolean hasRadian;
    @Override
    public void initNewAnim(final List<LocationData> locationDatas,int iconResId,float rotateAngle, int speed, final  NewAnimListener newAnimListener,final int currentIndex, boolean hasRadian) {
        // Passes 7 for lineWidth and 0 for duration, so the duration is computed from the
        // distances.
        initNewAnim(locationDatas, iconResId,rotateAngle, speed,newAnimListener,currentIndex,7,0,hasRadian);
    }

    @Override
    public void initNewAnim(final List<LocationData> locationDatas, int iconResId, float rotateAngle,int speed, final NewAnimListener newAnimListener,final  int currentIndex, final int lineWidth, int duration, boolean hasRadian) {
        // Lists with fewer than two points are ignored. The marker is created once, at the first
        // point, and uses the given angle only when hasRadian is set.
        if (locationDatas.size() >= 2) {
            this.hasRadian = hasRadian;
            this.points = locationDatas;
            LatLng centerLD = new LatLng(locationDatas.get(0).MLatitude, locationDatas.get(0).MLongitude);

            if (movingMarker == null) {
                ImageView imageView = (ImageView)View.inflate(sContext, R.layout.view_amap_image,null);
                imageView.setImageResource(iconResId);
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(imageView);
                MarkerOptions options = new MarkerOptions()
                        .position(centerLD).anchor(0.5f, 0.5f)
                        .zIndex(2)
                        .rotateAngle(hasRadian ? rotateAngle:0)
                        .icon(bitmap);
                movingMarker = mAMap.addMarker(options);
            }
            // 构建 轨迹
            List<LatLng> alllatLngs = new ArrayList<>();
            long round = 0;
            LatLng fromLD = centerLD;
            float zoom = 15;
            try{
                zoom= mAMap.getCameraPosition().zoom;
            }catch (Exception e){
                e.printStackTrace();
            }
            // Every point goes into alllatLngs, but time is summed only for segments that end at
            // currentIndex or later; segment i runs from point i-1 to point i, and segment 0 has
            // length 0. Example at zoom 14 and speed 50, with currentIndex 1 and segments of 50 m
            // and 100 m: 1000 ms, plus 2000 ms capped to 1500, gives 2500 ms.
            for(int i = 0;i < locationDatas.size();i++){
                LocationData locationData = locationDatas.get(i);
                centerLD = new LatLng(locationData.MLatitude,locationData.MLongitude);
                alllatLngs.add(centerLD);
                if(i >= currentIndex && duration == 0){
                    double calculateLineDistance = AMapUtils.calculateLineDistance(fromLD, centerLD);
                    //公式，单位时间内移动的距离相同，那么横向距离大的时间耗时长
                    //所以这里算出来的是动画时间
                    long round2 = (long) (calculateLineDistance * 1000 / ((14 /zoom)* speed)); //所以乘以14哦然后除以当前比例尺得出系数差了了多少
                    if (round2 > 1500) {
                        //限制每段动画时间不可以超过1.5s
                        round2 = 1500;
                    }
                    round += round2;
                }

                fromLD = centerLD;
            }
            if(duration != 0){
                //时间传递说明用户自定义的时间
                round = duration;
            }
            // Each call builds a fresh overlay around the same marker; it moves over the points
            // from currentIndex on, for the total time in round.
            movingPointOverlay = new MovingPointOverlay(mAMap, movingMarker);
            movingPointOverlay.enableRotate(hasRadian);
            movingPointOverlay.setPoints(alllatLngs.subList(currentIndex, alllatLngs.size()));
            movingPointOverlay.setTotalDuration(round);
            final List<LatLng> finalAlllatLngs1 = alllatLngs;
            movingPointOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
                int temp = 0;
                @Override
                public void move(int index, LatLng latLng) {
                    // index counts within the overlay's sublist, which starts at currentIndex;
                    // adding currentIndex + 1 maps it into the full list. Example: currentIndex 2
                    // and index 0 give realIndex 3.
                    int realIndex = index + (currentIndex+1);
                    //用来设置进度
                    newAnimListener.progress(realIndex);
                    // temp keeps the last realIndex, so animationEnd fires once, when realIndex
                    // first reaches the index of the last point.
                    if(realIndex != temp){
                        temp = realIndex;
                        //判断一个跑完了
                        if(temp == locationDatas.size() - 1){
                            newAnimListener.animationEnd();
                        }
                    }

                    //跟随移动
                    try{
                        Point point = mAMap.getProjection().toScreenLocation(latLng);
                        int height = mMapView.getHeight()-100;
                        int width = mMapView.getWidth();
                        if(point.x < 0 || point.x > width || point.y < 0|| point.y> height){
                            mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        }
                    }catch (Exception e){
                    }
                    // The trail is the full-list points before realIndex plus the live position:
                    // realIndex 3 gives points 0 to 2 and then latLng. It is drawn green at zIndex
                    // 1.
                    List<LatLng> latLngListTemp = new ArrayList<>();
                    latLngListTemp.addAll(finalAlllatLngs1.subList(0, realIndex));
                    latLngListTemp.add(latLng);
                    if (movingLine == null) {
                        //加一个走过的layout
                        int width1 = ScreenUtil.dip2px(sContext,lineWidth)/2;
                        PolylineOptions options = new PolylineOptions().width(width1).color(Color.GREEN).addAll(latLngListTemp).zIndex(1);
                        movingLine = mAMap.addPolyline(options);
                    } else {
                        movingLine.setPoints(latLngListTemp);
                    }
                }
            });
        }
    }

    @Override
    public void startNewAnim() {
        // Starts the overlay from the last initNewAnim call, and does nothing before one exists.
        if(movingPointOverlay != null){
            movingPointOverlay.startSmoothMove();
        }
    }

    @Override
    public void stopNewAnim(boolean isDestroy) {
        if(movingPointOverlay != null){
            // true destroys the overlay, so a new initNewAnim is needed before the next start;
            // false calls stopMove and keeps the overlay.
            if(isDestroy){
                movingPointOverlay.destroy();
                movingPointOverlay = null;

            }else{
                movingPointOverlay.stopMove();
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        //跳转到当前progress
        LocationData next = points.get(progress);
        movingMarker.setPosition(new LatLng(next.MLatitude,next.MLongitude));
        LocationData start;
        if(progress < 1){
            next = points.get(progress + 1);
            start = points.get(progress);
        }else{
            start = points.get(progress - 1);
        }
        //计算一二点的弧度
        double tan = Math.atan2(next.MLongitude - start.MLongitude, next.MLatitude - start.MLatitude);
        //弧度转角
        float v = (float) (-tan * 180 / Math.PI);
        if(v != 0 && hasRadian){
            movingMarker.setRotateAngle(v);
        }
        List<LatLng> tempList = new ArrayList<>();
        for(int i = 0;i <= progress;i++){
            LocationData temp = points.get(i);
            tempList.add(new LatLng(temp.MLatitude,temp.MLongitude));
        }
        // At progress 0 the single point is repeated so the trail has two points; progress 2 sets
        // points 0, 1 and 2. Nothing is drawn if the trail does not exist yet.
        if(progress < 1){
            tempList.add(tempList.get(0));
        }
        if (movingLine != null) {
            movingLine.setPoints(tempList);
        }
    }

    @Override
    public void setMaxAndMinZoomLevel(float max, float min) {
        // These limits are in AMap's own zoom scale, without the ±1 shift that setZoom applies.
        mAMap.setMaxZoomLevel(max);
        mAMap.setMinZoomLevel(min);
    }


    @Override
    public void setOnMapTouchListener(final OnMapTouchListener onMapTouchListener) {
        // Each call replaces the map's touch listener, and the MotionEvent is not passed on.
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if(onMapTouchListener != null){
                    onMapTouchListener.onTouch();
                }
            }
        });
    }

    @Override
    public void gpsToMap(LocationData locationData) {
        //转换坐标
        CoordinateConverter converter  = new CoordinateConverter(sContext.getApplicationContext());
        // Converts from the GPS coordinate type to the map's and writes the result back into
        // locationData, so the caller's object changes in place and nothing is returned.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(locationData.MLatitude,locationData.MLongitude));
        LatLng desLatLng = converter.convert();
        locationData.MLatitude = desLatLng.latitude;
        locationData.MLongitude = desLatLng.longitude;
    }
    @Override
    public void addMoreMarkerGather(List<MarkerItem> markerItems,OnMarkerClickListener onMarkerClickListener) {
        // Switches to clustered display: initCluster makes sure a manager exists, and then all
        // items are added to it.
        initCluster(onMarkerClickListener);
        mClusterManager.addItems(markerItems);
    }
    /**
     * The first call, with no manager, removes every batch marker from addMoreMarker, clears that
     * cache and builds the manager with its click listeners. Later calls only clear and recluster
     * the existing manager, so an onMarkerClickListener passed on those calls is not bound.
     * addMoreMarker tears the manager down again.
     */
    private void initCluster(final OnMarkerClickListener onMarkerClickListener){
            if(mClusterManager != null){
                mClusterManager.clearItems();
                mClusterManager.cluster();
            }else{
                for (Marker marker : mMarkerList.values()){
                    marker.remove();
                }
                //清楚之前被设置为不可用的marker
                mMarkerList.clear();
                //初始化
                mClusterManager = new ClusterManager<>(sContext, mAMap);
                //点击了集群的监听
                mClusterManager.setOnClusterClickListener(new OnClusterClickListener<MarkerItem>() {
                    @Override
                    public boolean onClusterClick(Cluster<MarkerItem> cluster) {
                            // Fits the camera to the cluster's items. If they span less than
                            // 0.0001° on both axes, they are treated as one spot: the camera
                            // centres there and zooms in one step. Otherwise it animates to their
                            // bounds, using the map view's size and a padding of 100.
                            List<MarkerItem> mineItems = (List<MarkerItem>) cluster.getItems();
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (ClusterItem mineItem:mineItems){
                                builder = builder.include(mineItem.getPositionAmap());
                            }
                            LatLngBounds latLngBounds = builder.build();
                            //如果是在同一个经纬度上，那么直接放大
                            if(Math.abs(latLngBounds.northeast.longitude - latLngBounds.southwest.longitude) < 0.0001 && Math.abs(latLngBounds.northeast.latitude - latLngBounds.southwest.latitude) < 0.0001){
                                mAMap.moveCamera(CameraUpdateFactory.newLatLng(latLngBounds.northeast));
                                mAMap.animateCamera(CameraUpdateFactory.zoomIn());
                            }else{
                                CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds,mMapView.getWidth(),mMapView.getHeight(),100);
                                mAMap.animateCamera(mapStatusUpdate);
                            }
                        return true;
                    }
                });
                //标志物的点击事件
                mClusterManager.setOnClusterItemClickListener(new OnClusterItemClickListener<MarkerItem>() {
                    @Override
                    public boolean onClusterItemClick(MarkerItem markerItem) {
                        // Item clicks report the item's tagId, just as batch marker clicks do.
                        onMarkerClickListener.onMarkerClick(markerItem.tagId);
                        return true;
                    }
                });
            }
    }
    @Override
    public void initRoutePlanSerach(@IdRes final int start,@IdRes final int stop,@ColorInt final int color, final RoutePlanListener listener) {
        // Must run before serachPlan, which uses mRouteSearch. The listener keeps the last start
        // marker, stop marker and route line in its own fields, so each new result replaces the
        // previous drawing.
        mRouteSearch = new RouteSearch(sContext.getApplicationContext());
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            Marker mMarker;
            Marker mMarker1;
            Polyline mPolyline;
            // Stays true until the first route is drawn, so only that route moves the camera.
            boolean isF = true;
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                if (mAMap != null) {
                    // A missing or empty path list reports failure with distance 0.
                    if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                        listener.routePlanResult(false, 0);
                    }
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size()>=1) {
                            final DrivePath drivePath = result.getPaths()
                                    .get(0);
                            // Reports the length of the first path.
                            float distance = drivePath.getDistance();

                            // The points of every step of the first path are joined into one list.
                            // If the list has two or fewer points, the result is reported as
                            // failed, still with the distance, and nothing is drawn.
                            List<LatLng> drivingPath = new ArrayList<>();
                            List<DriveStep> steps = drivePath.getSteps();
                            for (DriveStep step : steps) {
                                List<LatLonPoint> polyline = step.getPolyline();
                                for (LatLonPoint latLonPoint : polyline) {
                                    LatLng latLng = new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude());
                                    drivingPath.add(latLng);
                                }
                            }
                            listener.routePlanResult(drivingPath.size() > 2, distance);
                            if(drivingPath.size() > 2) {

                                ImageView imageView = (ImageView) View.inflate(sContext, R.layout.view_amap_image, null);
                                imageView.setImageResource(start);
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(imageView);
                                MarkerOptions options = new MarkerOptions()
                                        .position(drivingPath.get(0))
                                        .zIndex(2)
                                        .icon(bitmap);
                                // Earlier drawings are removed before the new ones are added.
                                if(mMarker != null){
                                    mMarker.remove();
                                }
                                if(mMarker1 != null){
                                    mMarker1.remove();
                                }
                                if(mPolyline != null){
                                    mPolyline.remove();
                                }
                                mMarker = mAMap.addMarker(options);
                                ImageView imageView1 = (ImageView) View.inflate(sContext, R.layout.view_amap_image, null);
                                imageView1.setImageResource(stop);
                                BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromView(imageView1);
                                // The stop marker uses end from serachPlan, while the start marker
                                // uses the first point of the path.
                                MarkerOptions optionEnd = new MarkerOptions()
                                        .position(end)
                                        .zIndex(2)
                                        .icon(bitmap1);
                                mMarker1 = mAMap.addMarker(optionEnd);
                                // 7 is passed through dip2px and halved, the same way the trail
                                // widths are computed.
                                int width = ScreenUtil.dip2px(sContext,7)/2;
                                PolylineOptions options1 = new PolylineOptions().width(width).color(color).addAll(drivingPath);
                                mPolyline = mAMap.addPolyline(options1);
                                if(isF){
                                    isF = false;
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    for (LatLng latLng:drivingPath){
                                        builder.include(latLng);
                                    }
                                    // Fits the whole route with a padding of 200.
                                    CameraUpdate mapStatusUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),200);
                                    mAMap.animateCamera(mapStatusUpdate);
                                }
                            }

                        }
                    }
                }

            }
            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }

    @Override
    public void serachPlan(LocationData start, LocationData stop) {
        // Stores the stop for the end marker, then starts an asynchronous drive query; the result
        // arrives in the listener set up by initRoutePlanSerach.
        end = new LatLng(stop.MLatitude,stop.MLongitude);
        LatLonPoint startPo = new LatLonPoint(start.MLatitude, start.MLongitude);
        LatLonPoint endPo = new LatLonPoint(stop.MLatitude,stop.MLongitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPo, endPo);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void serachPlanDestory() {

    }

    @Override
    public void clear() {
        // Removes every overlay from the map; the cached markers and lines go with them, so that
        // the next call draws them anew.
        mAMap.clear();
        // The cleared cache makes the next addMoreMarker add every item again, and the nulled
        // fields make setMyLocation, initAnimation and initNewAnim build fresh markers.
        mMarkerList.clear();
        mMyLocationMarker = null;
        mAnimaMarker = null;
        movingMarker = null;
        mJumpLine = null;
        animLine = null;
        movingLine = null;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener l) {
        mOnMapClickListener = l;
    }

    @Override
    public void searchAddress(String searchKey, String city, final OnSearchAddressListener listener) {
        // Queries POIs for the keyword within city and starts the search asynchronously; the
        // callback then calls either success or fail on the listener.
        PoiSearch.Query query = new PoiSearch.Query(searchKey,  "",city);
        PoiSearch poiSearch = new PoiSearch(sContext,query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // 1000 is the search SDK's success code; anything else, or no result, fails.
                if (i != 1000 || poiResult == null || poiResult.getPois() == null) {
                    listener.fail();
                    return;
                }
                ArrayList<PoiItem> pois = poiResult.getPois();
                //拿到所有poi后进行操作
                List<Address> addressList = new ArrayList<>();
                // Each POI becomes an Address: its title as keyword, its city name joined directly
                // to getAdName's value as address, and its coordinates.
                for (PoiItem item : pois){
                    //把PoiItem添加到列表中
                    Address address = new Address();
                    address.keyword = item.getTitle();
                    address.address = item.getCityName()+item.getAdName();
                    address.latitude = item.getLatLonPoint().getLatitude();
                    address.longitude = item.getLatLonPoint().getLongitude();
                    addressList.add(address);
                }
                listener.success(addressList);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}
