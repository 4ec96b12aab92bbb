/*
 * Contract for a renderer that draws clusters. onAdd and onRemove bracket its use,
 * onClustersChanged receives each new set of clusters, and the two setters register click
 * callbacks for whole clusters and for single items.
 */
package cn.zalvotec.mapbase.baudu.clusterutil.clustering.view;

import cn.zalvotec.mapbase.model.cluster.Cluster;
import cn.zalvotec.mapbase.model.cluster.ClusterItem;
import cn.zalvotec.mapbase.model.cluster.OnClusterClickListener;
import cn.zalvotec.mapbase.model.cluster.OnClusterItemClickListener;

import java.util.Set;

/**
 * A ChangeListener for rendering clusters as they change.
 * 集群渲染接口
 *
 */
public interface ClusterRenderer<T extends ClusterItem> {

    void onAdd();

    /**
     * Called whenever the clusters change.
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(OnClusterClickListener<T> listener);

    void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener);

    void onRemove();
}
