/* Stand-in for the Baidu map SDK (not served). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private int fillColor = 0xFF000000;
    private LatLng center;
    private int radius;

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    Overlay create() {
        if (center == null) {
            throw new IllegalArgumentException("when you add circle, you must set center");
        }
        Circle circle = new Circle();
        circle.fillColor = fillColor;
        circle.center = center;
        circle.radius = radius;
        return circle;
    }
}
