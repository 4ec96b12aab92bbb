package cn.zalvotec.map;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.map.ui.RealtimeActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.billy.cc.core.component.CC;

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
 * Live tracking of one device (map_open_realtime): the screen opens on the device and shows its
 * details; on the AMap engine it runs without street view.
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
    public void opensCentredOnTheDeviceWithItsDetails() throws Exception {
        Intent intent = open(device());
        assertEquals(RealtimeActivity.class.getName(), intent.getComponent().getClassName());

        RealtimeActivity activity = Robolectric.buildActivity(RealtimeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        BaiduMap map = MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class).getMap();
        assertEquals(22.5231, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(114.0314, map.getMapStatus().target.longitude, 1e-9);
        // the first fix from component_device zooms in to level 18
        TestServer.waitFor(() -> map.getMapStatus().zoom == 18f);
        assertEquals("深圳车辆01", ((TextView) activity.findViewById(R.id.device_name)).getText().toString());
        assertEquals("36.50km/h", ((TextView) activity.findViewById(R.id.device_speed)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_panorama).getVisibility());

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
