package cn.zalvotec.map;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.bean.FenceBean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * component_map on the default Baidu map: the map fragments that other screens embed, the address
 * search for fences, and the dispatch of unknown actions.
 */
@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {

    @After
    public void tearDown() {
        System.clearProperty("lbs.location");
    }

    /** Adds the fragment to a started activity and runs the main looper until the map has loaded. */
    static BaiduMap show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        MapView mapView = find(fragment.getView(), MapView.class);
        assertNotNull(mapView);
        return mapView.getMap();
    }

    /** Like TestServer.waitFor, but the main looper's clock moves on too (the map redraws late). */
    public static void waitFor(TestServer.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                list.add(type.cast(overlay));
            }
        }
        return list;
    }

    @Test
    public void alarmMapShowsTheAlarmPositionOnTheMapsCoordinates() {
        CCResult result = CC.obtainBuilder("component_map")
                .setActionName("map_get_alarm_map_fragment")
                .addParam("msg_key_latlog", "22.5405,113.9537")
                .build()
                .call();
        BaiduMap map = show((Fragment) result.getDataItem("map_key_alarm_fragment"));

        List<Marker> markers = overlays(map, Marker.class);
        assertEquals(1, markers.size());
        // the raw GPS point is shifted to BD-09 (some 300 m north-east around Shenzhen)
        double dLat = markers.get(0).getPosition().latitude - 22.5405;
        double dLng = markers.get(0).getPosition().longitude - 113.9537;
        assertTrue(dLat > 0.002 && dLat < 0.01);
        assertTrue(dLng > 0.008 && dLng < 0.02);
        assertEquals(15f, map.getMapStatus().zoom, 0.01);
        assertEquals(markers.get(0).getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void fenceMapDrawsTheFenceAndFollowsItsRadius() {
        FenceBean fence = new FenceBean();
        fence.type = FenceBean.fence_info;
        fence.BRegion = "114.0579,22.5431;500";
        fence.MRegion = "114.0514,22.5401;500";
        CCResult result = CC.obtainBuilder("component_map")
                .setActionName("map_get_fance_map_fragment")
                .addParam("fence_key_device_fence_digital", fence)
                .build()
                .call();
        BaiduMap map = show((Fragment) result.getDataItem("map_key_fence_fragment"));
        List<Circle> circles = overlays(map, Circle.class);
        assertEquals(1, circles.size());
        assertEquals(500, circles.get(0).getRadius());
        assertEquals(22.5431, circles.get(0).getCenter().latitude, 1e-9);
        float zoom = map.getMapStatus().zoom;

        // the fence screens push a new radius through the fragment's dynamic component
        fence.BRegion = "114.0579,22.5431;900";
        fence.MRegion = "114.0514,22.5401;900";
        assertTrue(CC.obtainBuilder("component_dynamic_fence_map")
                .setActionName("dynamic_fence_map_refresh_progress")
                .addParam("fence_key_device_fence_digital", fence)
                .build().call().isSuccess());
        assertEquals(900, circles.get(0).getRadius());
        assertEquals(1, overlays(map, Circle.class).size());
        assertTrue("the view widens with the fence", map.getMapStatus().zoom < zoom);
    }

    @Test
    public void editedFenceMovesToTheMapCentreAfterADrag() {
        FenceBean fence = new FenceBean();
        fence.type = FenceBean.fence_edit;
        fence.BRegion = "114.0579,22.5431;300";
        fence.MRegion = "114.0514,22.5401;300";
        CCResult result = CC.obtainBuilder("component_map")
                .setActionName("map_get_fance_map_fragment")
                .addParam("fence_key_device_fence_digital", fence)
                .build()
                .call();
        Fragment fragment = (Fragment) result.getDataItem("map_key_fence_fragment");
        BaiduMap map = show(fragment);
        MapView mapView = find(fragment.getView(), MapView.class);
        assertTrue(overlays(map, Marker.class).isEmpty());

        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 200, 0));
        ShadowLooper.idleMainLooper();

        // dragging down and right moves the centre north-west; the fence keeps its radius there
        double lat = map.getMapStatus().target.latitude;
        double lng = map.getMapStatus().target.longitude;
        assertTrue(lat > 22.5431 && lng < 114.0579);
        assertEquals(lng + "," + lat + ";300", fence.BRegion);
        Circle circle = overlays(map, Circle.class).get(0);
        assertEquals(lat, circle.getCenter().latitude, 1e-9);
        assertEquals(300, circle.getRadius());
    }

    @Test
    public void addressSearchAnswersThePlacesOfThePhonesCity() throws Exception {
        System.setProperty("lbs.location", "22.5405,113.9537");
        final List<CCResult> results = new ArrayList<>();
        CC.obtainBuilder("component_map")
                .setActionName("map_search_address")
                .addParam("fence_key_search_keyword", "科技园")
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        results.add(result);
                    }
                });
        TestServer.waitFor(() -> !results.isEmpty());

        assertTrue(results.get(0).isSuccess());
        List<Address> addresses = results.get(0).getDataItem("map_key_address_search_result");
        assertEquals(2, addresses.size());
        for (Address address : addresses) {
            assertTrue(address.keyword.contains("科技园"));
            assertEquals("深圳市南山区", address.address);
            // BD-09, like everything else on this map
            assertTrue(address.latitude > 22.53 && address.longitude > 113.95);
        }
    }

    @Test
    public void unknownActionIsAnError() {
        CCResult result = CC.obtainBuilder("component_map").setActionName("map_no_such_action").build().call();
        assertFalse(result.isSuccess());
        assertNull(result.getDataItem("map_key_agent_fragment"));
    }
}
