/*
 * Declares the map operations the app uses, apart from which map SDK backs them. These cover the
 * map view, markers, lines and circles, camera and bounds, track animations, route and address
 * search, and lifecycle forwarding. Calls that create an overlay return a String, and the later
 * move and remove calls take a String id. Callers keep those strings to change an overlay
 * afterwards. MapFactory chooses which implementation is returned.
 */
package cn.zalvotec.mapbase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;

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

import java.util.List;

/**
 * 地图操作接口，主要包括增加（移动）view，线，范围等
 */
public interface IMapView {

    /**
     * Returns the map's view group for the caller to add to its own layout. The Bundle is the
     * host's saved instance state, and readiness is reported through OnMapLoadListener.
     */
    ViewGroup createMapView(Context context, Bundle savedInstanceState, OnMapLoadListener listener);

    //***********************************************************marker相关************************************************************************************************

    String addMarker(LocationData locationData, int iconRes, int titleRes);

    /**
     * The addMarker overloads differ in how the marker is described. One takes a LocationData with
     * icon and title resources, one adds a vertical offset and an info layout resource, and the
     * MarkerItem forms take either a click flag or a click listener.
     */
    String addMarker(LocationData locationData, int iconRes, float top, int infoLayoutId);

    String addMarker(MarkerItem markerItem, int iconRes, boolean isClickedTop);

    String addMarker(MarkerItem markerItem, int drawable, OnMarkerClickListener listener);

    /**
     * The batch forms take a list of MarkerItem and return nothing, so they give no ids for later
     * moveMarker or removeMarker calls. Clicks come back through OnMarkerClickListener. The gather
     * form takes no icon, and the last overload adds the useSPread flag.
     */
    void addMoreMarker(List<MarkerItem> markerItems, int drawable, OnMarkerClickListener listener);

    void addMoreMarkerGather(List<MarkerItem> markerItems, OnMarkerClickListener listener);

    void addMoreMarker(List<MarkerItem> markerItems, int drawable, OnMarkerClickListener listener, boolean useSPread);

    void moveMarker(String markerId, LocationData locationData);

    void moveMarker(String markerId, MarkerItem markerItem);

    /**
     * Takes an already built view, such as the one InfoWindowCreater.create returns, plus the
     * location to show it at. hideInfoWindow takes no argument, so it names no particular window.
     */
    void showInfoWindow(View view, LocationData locationData);

    void hideInfoWindow();

    /**
     * 删除一个点，如果找到则返回true，删除了
     */
    boolean removeMarker(String markerId);

    void clear();

    //***********************************************************地图相关************************************************************************************************

    void setOnMapClickListener(OnMapClickListener listener);

    /**
     * map动画，这里的动画只包含线动画（包括单独marker的移动，如车移动等），如果是绘制的动画才使用，记得调用stopAnimation进行内存释放
     *
     * @param startPoint 开始点
     * @param endPoint   结束店
     */
    void initAnimation(
            LocationData startPoint, LocationData endPoint, int icon, AnimationListener listener, int speedCommon, int color,
            boolean hasRadian);

    /**
     * Compared with the first form, this adds a marker rotation and a line width.
     */
    void initAnimation(
            LocationData mHeadPoint, LocationData mTailPoint, int mAnimRes, float rotate, AnimationListener listener,
            int speedCommon, int color, int lineWidth, boolean hasRadian);

    /**
     * The list form takes the whole track at once, with currentIndex as the starting position
     * within it. The second overload adds a line width and a duration.
     */
    void initNewAnim(
            List<LocationData> locationDatas, int mAnimRes, float rotate, int speed, NewAnimListener listener,
            int currentIndex, boolean hasRadian);

    void initNewAnim(
            List<LocationData> locationDatas, int mAnimRes, float rotate, int speed, NewAnimListener listener,
            int currentIndex, int lineWidth, int duration, boolean hasRadian);

    /**
     * 重新播放动画
     */
    void startAnimation();

    void startNewAnim();

    void stopAnimation();

    void cleanAnimation();

    void stopNewAnim(boolean isEndOfAnim);

    void setProgress(int progress);

    /**
     * The returned String is the id that moveLine and removeLine take. The two-argument form takes
     * no width.
     */
    String drawLine(List<LocationData> locations, int color, int width);

    String drawLine(List<LocationData> locations, int color);

    void removeLine(String lineId);

    double getDistance(LocationData from, LocationData to);

    /**
     * The returned id is the one moveCircle and removeCircle take. The moveCircle overloads change
     * the center, and optionally the radius or the color.
     */
    String drawCircle(LocationData locationData, int radius, int color);

    void moveCircle(String id, int radius, LocationData centerLocData);

    void moveCircle(String id, LocationData centerLocData);

    void moveCircle(String id, LocationData centerLocData, int color);

    void setZoom(float zoom);

    void zoomIn(boolean zoomIn);

    void removeCircle(String id);

    void setCenter(LocationData locationData);

    void setCenter(LocationData locationData, float zoom);

    void setMapBounds(List<LocationData> locationDatas, int width, int height, boolean isAnim);

    void setMapBoundsAndCenter(LocationData centerLocData, int distance, boolean animated);

    /**
     * 设置内容范围，当markerDatas为null时，则必须填写centerLocData
     * 如果centerLocData为null，则不产生错误，不影响地图范围变动；
     * 但通知centerLocData 之外的完全自定义的控件根据centerLocData及地图范围确定位置
     *
     * @param markerDatas   需要设置的地图范围
     * @param centerLocData 中心定位
     */
    void setMapBoundsAndCenter(
            List<LocationData> markerDatas, LocationData centerLocData, int distance, boolean animated);

    /**
     * Together with the other setCenter overloads, this covers a location alone, with a zoom, with
     * an animation flag, or with both.
     */
    void setCenter(LocationData locationData, boolean animated);

    void setCenter(LocationData locationData, boolean animated, float zoom);

    void moveLine(String id, List<LocationData> points);

    /**
     * 设置轨迹地图，画一个深颜色，一个浅颜色，两个覆盖，形成滑动状态
     */
    void moveLine(String trackLineId, List<LocationData> points, int color);

    /**
     * 地图移动到指定点
     */
    void jumpToPoint(List<LocationData> points, int index, int color, boolean hasRadian);

    void jumpToPoint(
            List<LocationData> points, int index, int color, int lineWidth,
            boolean hasRadian);

    void setMapType(boolean isNormal);

    void setTrafficEnabled(boolean isTrafficEnabled);

    void gpsToMap(LocationData locationData);

    //***********************************************************路线规划相关************************************************************************************************

    void initRoutePlanSerach(
            @DrawableRes int startIcon, @DrawableRes int endIcon, @ColorInt int intColor,
            RoutePlanListener listener);

    /**
     * Route search is set up once with start and end icons, a line color and a RoutePlanListener.
     * serachPlan then runs for each pair of endpoints, and serachPlanDestory ends it.
     */
    void serachPlan(LocationData start, LocationData end);

    void serachPlanDestory();

    void searchAddress(String keyword, String city, OnSearchAddressListener listener);

    //***********************************************************声明周期相关************************************************************************************************

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * The maximum comes first, then the minimum.
     */
    void setMaxAndMinZoomLevel(float maxZoom, float minZoom);

    void setOnMapTouchListener(OnMapTouchListener listener);

    void setOnMapStatusChangeListener(OnMapStatusChangeListener listener);

    void setMyLocation(LocationData locationData);
}
