package cn.zalvotec.map;

import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.zalvotec.mapbase.IMapView;
import cn.zalvotec.mapbase.MapFactory;
import cn.zalvotec.mapbase.listener.OnMapLoadListener;
import cn.zalvotec.mapbase.listener.OnMarkerClickListener;
import cn.zalvotec.mapbase.model.LocationData;
import cn.zalvotec.mapbase.model.MarkerItem;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Markers above 50 devices are gathered (addMoreMarkerGather): near ones become one marker that
 * zooms in when tapped; a lone one reports its device.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterTest {

    private static void tap(MapView mapView, Marker marker) {
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        int y = p.y - 5; // markers hang above their point
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nearMarkersAreGatheredAndALoneOneReportsItsDevice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IMapView mapBase = MapFactory.getMapInstance(activity.getApplicationContext());
        ViewGroup view = mapBase.createMapView(activity, null, new OnMapLoadListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        MapView mapView = (MapView) view;
        BaiduMap map = mapView.getMap();
        mapBase.setCenter(new LocationData(22.54, 114.05, 0, 0), false, 12);

        List<MarkerItem> items = new ArrayList<>();
        for (int i = 0; i < 55; i++) {
            // 55 devices within some 100 m
            items.add(new MarkerItem(new LocationData(22.54 + i * 0.00002, 114.05 + i * 0.00002, 0, 0),
                    R.mipmap.icon_car_move, 1000 + i));
        }
        items.add(new MarkerItem(new LocationData(22.70, 114.30, 0, 0), R.mipmap.icon_car_move, 7));
        final List<Long> clicked = new ArrayList<>();
        mapBase.addMoreMarkerGather(items, new OnMarkerClickListener() {
            @Override
            public void onMarkerClick(long tagId) {
                clicked.add(tagId);
            }
        });

        List<Marker> markers = MapComponentTest.overlays(map, Marker.class);
        assertEquals(2, markers.size());
        Marker lone = markers.get(0).getPosition().latitude > 22.6 ? markers.get(0) : markers.get(1);
        Marker cluster = lone == markers.get(0) ? markers.get(1) : markers.get(0);

        tap(mapView, lone);
        assertEquals(7L, (long) clicked.get(0));

        tap(mapView, cluster);
        assertTrue("a tap on the cluster fits its devices", map.getMapStatus().zoom > 15);
        // closer in, the gathered devices come apart
        assertTrue(MapComponentTest.overlays(map, Marker.class).size() > 2);
    }
}
