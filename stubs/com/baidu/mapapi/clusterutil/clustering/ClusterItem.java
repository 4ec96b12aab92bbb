/* Stand-in for the Baidu map SDK's cluster utility (not served): an item that a cluster places on the map. */
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
