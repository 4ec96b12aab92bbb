package cn.zalvotec.map;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.map.ui.RealtimeActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live tracking of one device (map_open_realtime): the screen follows the device through
 * component_device, draws its way and shows street view where there is one; on the AMap engine it
 * runs without street view.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {

    @After
    public void tearDown() {
        SPUtil.putBoolean("is_bai_du", true);
    }

    static Device device() {
        Device device = new Device();
        device.TerId = 1001;
        device.TerName = "深圳车辆01";
        device.Icon = "car";
        device.RunStatus = 1;
        device.RunStatusName = "运动";
        device.Latitude = 22.52;
        device.Longitude = 114.02;
        device.BLatitude = 22.5231;
        device.BLongitude = 114.0314;
        device.MLatitude = 22.5173;
        device.MLongitude = 114.0249;
        device.Speed = 36.5;
        return device;
    }

    /** Opens the device through component_map as the menus do; returns the intent it started. */
    static Intent open(Device device) {
        assertTrue(CC.obtainBuilder("component_map")
                .setActionName("map_open_realtime")
                .addParam("map_key_selected_device", device)
                .build().call().isSuccess());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void followsTheDeviceDrawsItsTrailAndShowsStreetView() throws Exception {
        Intent intent = open(device());
        assertEquals(RealtimeActivity.class.getName(), intent.getComponent().getClassName());
        RealtimeActivity activity = Robolectric.buildActivity(RealtimeActivity.class, intent).setup().get();
        final BaiduMap map = MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class).getMap();

        // the first fix from component_device: a start marker and the moving icon, close up
        MapComponentTest.waitFor(() -> MapComponentTest.overlays(map, Marker.class).size() == 2);
        assertEquals(22.5231, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0.01);
        assertEquals("深圳车辆01", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        assertEquals("36.50km/h", ((TextView) activity.findViewById(R.id.device_speed)).getText().toString());
        // no street view where the device stands now
        activity.findViewById(R.id.rl_panorama).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top_container).getVisibility());

        // the device moves: the next poll, ten seconds on, draws the way there
        LatLng wgs = new LatLng(22.5431, 114.0579);
        final LatLng bd = CoordinateConverter.wgsToBd(wgs);
        LatLng gcj = CoordinateConverter.wgsToGcj(wgs);
        JsonObject row = TestServer.get().store().find("devices", "TerId", "1001");
        JsonObject saved = row.deepCopy();
        try {
            row.addProperty("Latitude", wgs.latitude);
            row.addProperty("Longitude", wgs.longitude);
            row.addProperty("BLatitude", bd.latitude);
            row.addProperty("BLongitude", bd.longitude);
            row.addProperty("MLatitude", gcj.latitude);
            row.addProperty("MLongitude", gcj.longitude);
            MapComponentTest.waitFor(() -> {
                for (Polyline line : MapComponentTest.overlays(map, Polyline.class)) {
                    LatLng last = line.getPoints().get(line.getPoints().size() - 1);
                    if (line.getPoints().size() == 2 && Math.abs(last.latitude - bd.latitude) < 1e-9) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            for (String field : new String[]{"Latitude", "Longitude", "BLatitude", "BLongitude", "MLatitude", "MLongitude"}) {
                row.add(field, saved.get(field));
            }
        }

        // that place has street view
        activity.findViewById(R.id.rl_panorama).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_top_container).getVisibility());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_panorama)).isChecked());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rl_panorama_container)).getChildCount());

        // the satellite switch
        activity.findViewById(R.id.rl_map_type).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void runsOnTheAmapEngineWithoutStreetView() {
        SPUtil.putBoolean("is_bai_du", false);
        ActivityController<RealtimeActivity> controller =
                Robolectric.buildActivity(RealtimeActivity.class, open(device())).setup();
        RealtimeActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // AMap's own map view is in place; its engine cannot draw on this host, so it never
        // reports loaded and nothing more happens (see README)
        assertNotNull(MapComponentTest.find(activity.getWindow().getDecorView(), com.amap.api.maps.MapView.class));
        assertNull(MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_panorama).getVisibility());
        controller.pause().stop().destroy();
    }
}
