package cn.zalvotec.mapbase.baudu.clusterutil.clustering;

import android.content.Context;

import cn.zalvotec.mapbase.baudu.clusterutil.clustering.view.ClusterRenderer;
import cn.zalvotec.mapbase.baudu.clusterutil.projection.Point;
import cn.zalvotec.mapbase.baudu.clusterutil.projection.SphericalMercatorProjection;
import cn.zalvotec.mapbase.model.cluster.Algorithm;
import cn.zalvotec.mapbase.model.cluster.Cluster;
import cn.zalvotec.mapbase.model.cluster.ClusterItem;
import cn.zalvotec.mapbase.model.cluster.OnClusterClickListener;
import cn.zalvotec.mapbase.model.cluster.OnClusterItemClickListener;
import cn.zalvotec.mapbase.model.cluster.StaticCluster;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups items that lie closer than 80 dp on screen into one marker with their number, at the zoom
 * of the map; items alone keep their own marker. It re-clusters when a zoom change finishes, and
 * turns marker taps (forwarded by the map) into cluster or item clicks.
 */
public class ClusterManager<T extends ClusterItem> {
    private final Context mContext;
    private final BaiduMap mMap;
    private final Algorithm<T> mAlgorithm;
    private final ClusterRenderer<T> mRenderer;
    private float mZoom = -1;

    public ClusterManager(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
        mAlgorithm = new DistanceBasedAlgorithm<>(80 * context.getResources().getDisplayMetrics().density);
        mRenderer = new MarkerRenderer();
        mRenderer.onAdd();
    }

    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
        cluster();
    }

    public void clearItems() {
        mAlgorithm.clearItems();
    }

    public void cluster() {
        mZoom = mMap.getMapStatus().zoom;
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mZoom));
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mRenderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mRenderer.setOnClusterItemClickListener(listener);
    }

    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    public void onMapStatusChange(MapStatus mapStatus) {
    }

    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus.zoom != mZoom) {
            cluster();
        }
    }

    public boolean onMarkerClick(Marker marker) {
        return ((MarkerRenderer) mRenderer).onMarkerClick(marker);
    }

    private class MarkerRenderer implements ClusterRenderer<T> {
        private final Map<Marker, Cluster<T>> mMarkers = new HashMap<>();
        private OnClusterClickListener<T> mClusterClickListener;
        private OnClusterItemClickListener<T> mItemClickListener;

        @Override
        public void onAdd() {
            mMarkers.clear();
        }

        @Override
        public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
            onRemove();
            for (Cluster<T> cluster : clusters) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPositionBmap()).zIndex(2);
                if (cluster.getSize() > 1) {
                    options.icon(BitmapDescriptorFactory.fromBitmap(StaticCluster.countIcon(mContext, cluster.getSize())))
                            .anchor(0.5f, 0.5f);
                } else {
                    options.icon(cluster.getItems().iterator().next().getBitmapDescriptorBmap());
                }
                mMarkers.put((Marker) mMap.addOverlay(options), cluster);
            }
        }

        @Override
        public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
            mClusterClickListener = listener;
        }

        @Override
        public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
            mItemClickListener = listener;
        }

        @Override
        public void onRemove() {
            for (Marker marker : mMarkers.keySet()) {
                marker.remove();
            }
            mMarkers.clear();
        }

        boolean onMarkerClick(Marker marker) {
            Cluster<T> cluster = mMarkers.get(marker);
            if (cluster == null) {
                return false;
            }
            if (cluster.getSize() > 1) {
                return mClusterClickListener != null && mClusterClickListener.onClusterClick(cluster);
            }
            return mItemClickListener != null && mItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
    }

    /** Greedy grouping: each item not yet taken starts a cluster of the free items in its box. */
    private static class DistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
        private final SphericalMercatorProjection mProjection = new SphericalMercatorProjection(1);
        private final List<T> mItems = new ArrayList<>();
        private final float mDistancePx;

        DistanceBasedAlgorithm(float distancePx) {
            mDistancePx = distancePx;
        }

        @Override
        public void addItem(T item) {
            mItems.add(item);
        }

        @Override
        public void addItems(Collection<T> items) {
            mItems.addAll(items);
        }

        @Override
        public void clearItems() {
            mItems.clear();
        }

        @Override
        public void removeItem(T item) {
            mItems.remove(item);
        }

        @Override
        public Set<? extends Cluster<T>> getClusters(double zoom) {
            double span = mDistancePx / (256 * Math.pow(2, zoom));
            Set<StaticCluster<T>> clusters = new HashSet<>();
            Set<T> taken = new HashSet<>();
            for (T item : mItems) {
                if (!taken.add(item)) {
                    continue;
                }
                StaticCluster<T> cluster = new StaticCluster<>(item);
                Point p = mProjection.toPoint(item.getPositionBmap());
                for (T other : mItems) {
                    if (!taken.contains(other)) {
                        Point q = mProjection.toPoint(other.getPositionBmap());
                        if (Math.abs(q.x - p.x) <= span && Math.abs(q.y - p.y) <= span) {
                            taken.add(other);
                            cluster.add(other);
                        }
                    }
                }
                clusters.add(cluster);
            }
            return clusters;
        }

        @Override
        public Collection<T> getItems() {
            return mItems;
        }
    }
}
