package cn.zalvotec.mapbase.model.cluster;

/**
 * Listens for cluster item clicks.集群子项点击监听事件
 *
 */
public interface OnClusterItemClickListener<T extends ClusterItem> {
    /**
     * Called when a cluster item is clicked.
     *
     * @return true if the listener has consumed the event; false otherwise.
     */
    boolean onClusterItemClick(T item);
}
