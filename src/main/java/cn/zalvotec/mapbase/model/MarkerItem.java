/*
 * Wraps a LocationData as a cluster item that supplies its position and icon for both map SDKs.
 * The icon comes from the view when one is set, and otherwise from resId. On the AMap path, each
 * successful view conversion is cached, so a later failed conversion can reuse it.
 */
package cn.zalvotec.mapbase.model;

import android.util.LruCache;
import android.view.View;

import cn.zalvotec.mapbase.model.cluster.ClusterItem;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;

/**
 * Marker集合的子项。
 * 将View转成BitmapDescriptor，成功时以View为key存入LruCache；
 * 转换失败时使用该View上一次成功生成的BitmapDescriptor。
 */
public class MarkerItem implements ClusterItem {

    /**
     * Used only when view is null; the view constructor leaves it at 0.
     */
    public int resId;
    public View view;
    /**
     * Held per item and keyed by View identity. It holds the last good descriptor for up to
     * 100 views, and the least recently used entry is dropped beyond that.
     */
    LruCache<View, BitmapDescriptor> text;
    {
        text = new LruCache<>(100);
    }

    public LocationData locationData;
    public boolean needChange;
    public long tagId;

    public MarkerItem(LocationData locationData,int resId,long tagId) {
        this.locationData = locationData;
        this.resId = resId;
        this.tagId = tagId;
    }

    public MarkerItem(LocationData locationData, View view,long tagId) {
        this.locationData = locationData;
        this.view = view;
        this.tagId = tagId;
    }

    @Override
    public com.amap.api.maps.model.LatLng getPositionAmap() {
        // Builds a new LatLng from the AMap pair on every call, so later changes to locationData
        // show up here.
        return new com.amap.api.maps.model.LatLng(locationData.MLatitude,locationData.MLongitude);
    }

    @Override
    public BitmapDescriptor getBitmapDescriptorAmap() {
        BitmapDescriptor temp;
        if (this.view != null) {
            temp = BitmapDescriptorFactory.fromView(view);
            if (temp != null) {
                // Each success replaces the cached entry for this view, so the fallback is always
                // the most recent good descriptor.
                text.put(view, temp);
            } else {
                // 当view不是drawable的情况下，生成BitmapDescriptor可能会获取不到，
                // 此时以View为主键，使用上一次生成的结果
                temp = text.get(view);
            }
        } else {
            temp = BitmapDescriptorFactory.fromResource(resId);
        }

        return temp;
    }

    @Override
    public com.baidu.mapapi.model.LatLng getPositionBmap() {
        // Uses the Baidu pair, built fresh on every call in the same way as the AMap getter.
        return new com.baidu.mapapi.model.LatLng(locationData.BLatitude,locationData.BLongitude);
    }

    @Override
    public com.baidu.mapapi.map.BitmapDescriptor getBitmapDescriptorBmap() {
        com.baidu.mapapi.map.BitmapDescriptor temp;
        if (this.view != null) {
            // The Baidu path keeps no cache; whatever fromView yields is returned with no
            // fallback.
            temp = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view);
        } else {
            temp = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(resId);
        }

        return temp;
    }

}
