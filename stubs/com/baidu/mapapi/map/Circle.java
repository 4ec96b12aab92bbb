/* Stand-in for the Baidu map SDK (not served): a filled circle of a radius in metres. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class Circle extends Overlay {
    int fillColor;
    LatLng center;
    int radius;

    Circle() {
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public void setFillColor(int color) {
        fillColor = color;
        changed();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        changed();
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        Point c = projection.toScreenLocation(center);
        // a point due east at the radius gives the radius in pixels
        double degrees = radius / (DistanceUtil.getDistance(center,
                new LatLng(center.latitude, center.longitude + 1)));
        Point e = projection.toScreenLocation(new LatLng(center.latitude, center.longitude + degrees));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(c.x, c.y, Math.abs(e.x - c.x), paint);
    }
}
