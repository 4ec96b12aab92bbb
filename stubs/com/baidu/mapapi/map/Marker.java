/* Stand-in for the Baidu map SDK (not served): an image at a point, hit by taps on its image. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

import java.util.concurrent.atomic.AtomicInteger;

public final class Marker extends Overlay {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private final String id = "marker" + sNextId.getAndIncrement();
    volatile BitmapDescriptor icon;
    float anchorX, anchorY;
    volatile float rotate;
    volatile LatLng position;

    Marker() {
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public void setAnimation(Animation animation) {
    }

    /** The image's place on screen. */
    Rect bounds(Projection projection) {
        Point p = projection.toScreenLocation(position);
        int w = icon != null && icon.bitmap != null ? icon.bitmap.getWidth() : 0;
        int h = icon != null && icon.bitmap != null ? icon.bitmap.getHeight() : 0;
        int left = p.x - Math.round(w * anchorX);
        int top = p.y - Math.round(h * anchorY);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        if (icon == null || icon.bitmap == null) {
            return;
        }
        Rect r = bounds(projection);
        Point p = projection.toScreenLocation(position);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        canvas.drawBitmap(icon.bitmap, r.left, r.top, paint);
        canvas.restore();
    }
}
