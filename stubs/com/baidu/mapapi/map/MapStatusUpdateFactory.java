/* Stand-in for the Baidu map SDK (not served): camera changes; bounds are fitted by the projection. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return newLatLngZoom(latLng, Float.NaN);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return newMapStatus(new MapStatus(latLng, zoom));
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, current.zoom + amount);
            }
        };
    }

    /** Fits the bounds into the whole map view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /** Fits the bounds into a box of the given size (the whole view when the size is 0). */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int boxWidth, final int boxHeight) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                if (bounds == null) {
                    return current;
                }
                int w = boxWidth > 0 ? boxWidth : width;
                int h = boxHeight > 0 ? boxHeight : height;
                return Projection.fit(bounds, w, h, current.zoom);
            }
        };
    }
}
