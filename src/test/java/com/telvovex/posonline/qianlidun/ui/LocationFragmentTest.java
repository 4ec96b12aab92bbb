package com.telvovex.posonline.qianlidun.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.device.ui.DeviceListActivity;
import cn.zalvotec.map.MapComponentTest;
import cn.zalvotec.map.ui.RealtimeActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import cn.zalvotec.map.ui.MainMapFragment;

import com.telvovex.posonline.qianlidun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location tab: the map from component_map inside it, the location-type help screen and the
 * agent's header menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    static LocationFragment show(String account) throws Exception {
        TestServer.signIn(account);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationFragment fragment = new LocationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // the followed devices arrive by name (component_dynamic_main_map): wait for them here, so
        // that they don't reach the next test's map
        final RecyclerView cards = fragment.getView().findViewById(R.id.rv_device_status);
        MapComponentTest.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        return fragment;
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The main screen for user01, once the map has selected a device and its menu is in. */
    static View selected() throws Exception {
        TestServer.signIn("user01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        final TextView status = root.findViewById(R.id.tv_run_status);
        // the followed devices arrive through component_device; the first one is selected
        MapComponentTest.waitFor(() -> "运动".contentEquals(status.getText()));
        MapComponentTest.waitFor(() -> text(root.findViewById(R.id.rv_bottom_sheet_bottom), "最新位置") != null);
        return root;
    }

    static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    static void tapMenu(View root, String name) {
        ((View) text(root.findViewById(R.id.rv_bottom_sheet_bottom), name).getParent()).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mapSelectsTheFirstFollowedDeviceAndItsMenuOpensLiveTracking() throws Exception {
        final View root = selected();
        BaiduMap map = MapComponentTest.find(root, MapView.class).getMap();
        assertEquals(22.5231, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(114.0314, map.getMapStatus().target.longitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0.01);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rv_device_status).getVisibility());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.rv_device_status)).getAdapter().getItemCount());
        assertEquals("36.50km/h", ((TextView) root.findViewById(R.id.tv_speed)).getText().toString());
        assertEquals(root.getContext().getString(R.string.gps_jingdu_description),
                ((TextView) root.findViewById(R.id.tv_location_description)).getText().toString());
        // the card shows the device's extra data and leaves the map's switches free for taps
        assertEquals("45L", ((TextView) root.findViewById(R.id.tv_top_one)).getText().toString());
        Rect cards = bounds(root.findViewById(R.id.rv_device_status));
        assertFalse(Rect.intersects(cards, bounds(root.findViewById(R.id.rl_lukuang))));
        assertFalse(Rect.intersects(cards, bounds(root.findViewById(R.id.rl_map_type))));
        assertTrue(bounds(root.findViewById(R.id.rl_map_type)).bottom <= bounds(root.findViewById(R.id.ll_bottom_sheet)).top);
        // the address of the device's position
        MapComponentTest.waitFor(() -> ((TextView) root.findViewById(R.id.tv_device_address)).getText().toString()
                .startsWith("广东省深圳市"));

        tapMenu(root, "最新位置");
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealtimeActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1001, ((Device) live.getParcelableExtra("map_key_selected_device")).TerId);
    }

    static void tap(MapView mapView, int x, int y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapOnEmptyMapDeselectsAndOneOnTheMarkerSelectsAgain() throws Exception {
        View root = selected();
        MapView mapView = MapComponentTest.find(root, MapView.class);
        View cards = root.findViewById(R.id.rv_device_status);
        tap(mapView, 5, 5);
        assertEquals(View.GONE, cards.getVisibility());

        Point device = mapView.getMap().getProjection().toScreenLocation(new LatLng(22.5231, 114.0314));
        tap(mapView, device.x, device.y - 5);
        assertEquals(View.VISIBLE, cards.getVisibility());
    }

    @Test
    public void thePhonesPositionIsMarkedOnTheMap() throws Exception {
        System.setProperty("lbs.location", "22.5405,113.9537");
        try {
            View root = selected();
            final BaiduMap map = MapComponentTest.find(root, MapView.class).getMap();
            final LatLng phone = CoordinateConverter.wgsToBd(new LatLng(22.5405, 113.9537));
            MapComponentTest.waitFor(() -> {
                for (Marker marker : MapComponentTest.overlays(map, Marker.class)) {
                    if (Math.abs(marker.getPosition().latitude - phone.latitude) < 1e-9
                            && Math.abs(marker.getPosition().longitude - phone.longitude) < 1e-9) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            System.clearProperty("lbs.location");
        }
    }

    @Test
    public void positionDetailsShowTheSelectedDevice() throws Exception {
        View root = selected();
        tapMenu(root, "位置详情");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("36.50km/h", ((TextView) dialog.findViewById(R.id.tv_location_details_speed)).getText().toString());
        assertEquals("2026-12-14 08:00:00",
                ((TextView) dialog.findViewById(R.id.tv_location_details_location_time)).getText().toString());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void holdsTheMapAndOpensTheLocationTypeHelp() throws Exception {
        LocationFragment fragment = show("user01");
        Fragment map = fragment.getChildFragmentManager().findFragmentById(R.id.fl_map_container);
        assertTrue(map instanceof MainMapFragment);
        assertNotNull(map.getView());

        fragment.getView().findViewById(R.id.iv_location_type).performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocTypeActivity.class.getName(), help.getComponent().getClassName());
        LocTypeActivity screen = Robolectric.buildActivity(LocTypeActivity.class, help).setup().get();
        assertEquals(screen.getString(R.string.loc_type_title),
                ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void agentsHeaderMenuSwitchesThroughTheDeviceList() throws Exception {
        LocationFragment fragment = show("agent01");
        fragment.getView().findViewById(R.id.iv_head_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.ll_device_list).performClick();
        assertFalse(menu.isShowing());
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
