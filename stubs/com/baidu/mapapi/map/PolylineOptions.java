/* Stand-in for the Baidu map SDK (not served). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private int width = 5;
    private int color = 0xFF000000;
    private List<LatLng> points;
    private int zIndex;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
        }
        Polyline polyline = new Polyline();
        polyline.width = width;
        polyline.color = color;
        polyline.points = new ArrayList<>(points);
        polyline.zIndex = zIndex;
        return polyline;
    }
}
