/* Stand-in for the Baidu map SDK (not served): a line through points. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    int width;
    int color;
    volatile List<LatLng> points;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        this.points = new ArrayList<>(points);
        changed();
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        Point last = null;
        for (LatLng latLng : points) {
            Point p = projection.toScreenLocation(latLng);
            if (last != null) {
                canvas.drawLine(last.x, last.y, p.x, p.y, paint);
            }
            last = p;
        }
    }
}
