/*
 * Declares what a renderer of clusters of ClusterItem type T must provide: onAdd and onRemove
 * hooks, onClustersChanged receiving a set of clusters, and setters for cluster and single-item
 * click listeners.
 */
package cn.zalvotec.mapbase.amap.clusterutil.clustering.view;

import cn.zalvotec.mapbase.model.cluster.Cluster;
import cn.zalvotec.mapbase.model.cluster.ClusterItem;
import cn.zalvotec.mapbase.model.cluster.OnClusterClickListener;
import cn.zalvotec.mapbase.model.cluster.OnClusterItemClickListener;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    void onAdd();
    void onClustersChanged(Set<? extends Cluster<T>> clusters);
    void setOnClusterClickListener(OnClusterClickListener<T> listener);
    void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener);
    void onRemove();
}
