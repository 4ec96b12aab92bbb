/*
 * Contract for a clustering algorithm: items are added, removed or cleared, and getClusters groups
 * the current items for a given zoom level.
 */
package cn.zalvotec.mapbase.model.cluster;

import java.util.Collection;
import java.util.Set;

/**
 * 集群算法接口类
 * Logic for computing clusters
 *
 */
public interface Algorithm<T extends ClusterItem> {
    void addItem(T item);

    void addItems(Collection<T> items);

    void clearItems();

    void removeItem(T item);

    Set<? extends Cluster<T>> getClusters(double zoom);

    Collection<T> getItems();
}
