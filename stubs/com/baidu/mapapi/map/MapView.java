/*
 * Stand-in for the Baidu map SDK (not served): a plain map renderer. It paints a background for the
 * map type and the overlays in zIndex order, places the info window over its point, pans on drags
 * and turns taps into marker or map clicks. The map "loads" once the view has a size.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends ViewGroup {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean zoomControls = true;
    private boolean scaleControl = true;
    private float downX, downY;
    private MapStatus dragStart;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void postRequestLayout() {
        if (map.infoWindow != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = map.infoWindow;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (window != null && child == window.view) {
                Point p = map.getProjection().toScreenLocation(window.position);
                int bottom = p.y + window.yOffset;
                child.layout(p.x - w / 2, bottom - h, p.x - w / 2 + w, bottom);
            } else if (child.getLayoutParams() instanceof MapViewLayoutParams) {
                // centred above its point, as the SDK's default alignment
                Point p = ((MapViewLayoutParams) child.getLayoutParams()).point;
                child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.onLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(52, 78, 52) : Color.rgb(242, 239, 233));
        Projection projection = map.getProjection();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.visible) {
                overlay.draw(canvas, projection, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        BaiduMap.OnMapStatusChangeListener listener = map.statusListener;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragStart = map.getMapStatus();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (listener != null) {
                        listener.onMapStatusChangeStart(dragStart);
                        listener.onMapStatusChangeStart(dragStart, BaiduMap.REASON_GESTURE);
                    }
                }
                if (dragging) {
                    map.drag(dragStart, dx, dy);
                    if (listener != null) {
                        listener.onMapStatusChange(map.getMapStatus());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (listener != null) {
                        listener.onMapStatusChangeFinish(map.getMapStatus());
                    }
                } else {
                    map.tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
