package cn.zalvotec.mapbase.model.cluster;

/**
 * Listens for cluster clicks.集群点击的监听事件
 *
 */
public interface OnClusterClickListener<T extends ClusterItem> {
    /**
     * Called when a cluster is clicked.
     *
     * @return true if the listener has consumed the event; false otherwise.
     */
    boolean onClusterClick(Cluster<T> cluster);
}
