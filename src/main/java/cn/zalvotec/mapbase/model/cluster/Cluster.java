package cn.zalvotec.mapbase.model.cluster;

import com.amap.api.maps.model.LatLng;

import java.util.Collection;

/**
 * A collection of ClusterItems that are nearby each other.
 * <p>
 * 可集群的子项的集合接口类
 *
 */
public interface Cluster<T extends ClusterItem> {
    LatLng getPositionAmap();

    com.baidu.mapapi.model.LatLng getPositionBmap();

    /**
     * Number of items in the cluster.
     */
    int getSize();

    Collection<T> getItems();
}
