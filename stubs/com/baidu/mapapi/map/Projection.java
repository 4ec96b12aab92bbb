/*
 * Stand-in for the Baidu map SDK (not served): spherical Mercator between BD-09 degrees and screen
 * pixels, for the camera and size of one map view (256 px world at zoom 0, doubling per level).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = scale(status.zoom);
        double x = (worldX(latLng.longitude) - worldX(status.target.longitude)) * scale + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(status.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = scale(status.zoom);
        double x = worldX(status.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(status.target.latitude) + (point.y - height / 2.0) / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256.0))));
        return new LatLng(lat, x / 256.0 * 360.0 - 180.0);
    }

    static double scale(float zoom) {
        return Math.pow(2, zoom);
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * 256.0;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0;
    }

    /** The camera that shows the bounds in a width x height box; the zoom is kept without a size. */
    static MapStatus fit(LatLngBounds bounds, int width, int height, float zoom) {
        LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        if (width > 0 && height > 0) {
            double dx = worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude);
            double dy = worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude);
            double zx = dx > 0 ? Math.log(width / dx) / Math.log(2) : Double.MAX_VALUE;
            double zy = dy > 0 ? Math.log(height / dy) / Math.log(2) : Double.MAX_VALUE;
            zoom = (float) Math.min(zx, zy);
        }
        return new MapStatus(center, zoom);
    }
}
