package cn.zalvotec.mapbase.model.cluster;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * ClusterItem represents a marker on the map.
 * 集群子项接口类
 *
 */
public interface ClusterItem {
    /**
     * Each item exposes its position and icon for both map SDKs, so a single item list can serve
     * either map.
     */
    LatLng getPositionAmap();
    BitmapDescriptor getBitmapDescriptorAmap();
    com.baidu.mapapi.model.LatLng getPositionBmap();
    com.baidu.mapapi.map.BitmapDescriptor getBitmapDescriptorBmap();
 }
