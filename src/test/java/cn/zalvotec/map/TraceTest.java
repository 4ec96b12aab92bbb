package cn.zalvotec.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.map.ui.TraceActivity;
import cn.zalvotec.trace.ui.NavigationActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation to a device (map_open_trace): the route from the phone to the device, the selector
 * of the navigation app, the outside map apps by URI and the in-app navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceTest {

    @Before
    public void setUp() {
        System.setProperty("lbs.location", "22.5405,113.9537");
        SPUtil.putString("trace_type", "");
    }

    @After
    public void tearDown() {
        System.clearProperty("lbs.location");
    }

    private TraceActivity openPlanned() throws Exception {
        assertTrue(CC.obtainBuilder("component_map").setActionName("map_open_trace")
                .addParam("map_key_selected_device", RealtimeTest.device()).build().call().isSuccess());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final TraceActivity activity = Robolectric.buildActivity(TraceActivity.class, intent).setup().get();
        final TextView distance = (TextView) activity.findViewById(R.id.tv_distance);
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean met() {
                return !activity.mLoadingDialog.isShow()
                        && ((TextView) activity.findViewById(R.id.tv_device_status)).length() > 0;
            }
        });
        // the route (two legs of the stand-in) is longer than the straight line and replaces it
        String km = distance.getText().toString().replace("约", "").replace("公里", "");
        assertTrue(Double.parseDouble(km) > 9.0);
        return activity;
    }

    private static void choose(String entry) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void plansTheRouteAndOpensAnOutsideMapApp() throws Exception {
        TraceActivity activity = openPlanned();
        MapView map = MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class);
        int lines = 0;
        for (Object overlay : map.getMap().getOverlays()) {
            lines += overlay instanceof Polyline ? 1 : 0;
        }
        assertEquals(1, lines);
        assertTrue(((TextView) activity.findViewById(R.id.tv_device_status)).getText().toString().endsWith("运动"));

        activity.findViewById(R.id.tv_nav_type_select).performClick();
        choose("百度");
        assertEquals("百度导航", ((TextView) activity.findViewById(R.id.tv_nav_type_select)).getText().toString());
        assertEquals("百度导航", SPUtil.getString("trace_type", ""));

        activity.findViewById(R.id.fab_device_nav).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_trace_type).getVisibility());
        activity.findViewById(R.id.rl_car).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未安装：百度", ShadowToast.getTextOfLatestToast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(activity.getPackageManager()).installPackage(baidu);
        activity.findViewById(R.id.fab_device_nav).performClick();
        activity.findViewById(R.id.rl_walk).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("baidumap://map/direction?destination=name:|latlng:22.5231,114.0314&mode=walking&src="
                + activity.getPackageName(), started.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.map_trace_type).getVisibility());
    }

    @Test
    public void navigatesInAppAndFollowsTheDevice() throws Exception {
        TraceActivity activity = openPlanned();
        activity.findViewById(R.id.tv_nav_type_select).performClick();
        choose("应用内");
        activity.findViewById(R.id.fab_device_nav).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        String latlng = intent.getStringExtra("trace_key_latlng");
        assertTrue(latlng, latlng.endsWith(";22.5231,114.0314"));

        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        TextView guide = MapComponentTest.find(navigation.getWindow().getDecorView(), TextView.class);
        assertTrue(guide.getText().toString().startsWith("22.523100,114.031400"));
        // the device moved: the trace screen's poll resets the end point of the running guidance
        CC.obtainBuilder("component_trace_ytmb").setActionName("trace_reset_end_point")
                .addParam("trace_key_latlng", "22.6,114.1").build().call();
        assertTrue(guide.getText().toString().startsWith("22.600000,114.100000"));
    }

    @Test
    public void followsTheDeviceEvery30Seconds() throws Exception {
        final TraceActivity activity = openPlanned();
        final MapView map = MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class);
        JsonObject row = TestServer.get().store().find("devices", "TerId", "1001");
        JsonObject seeded = row.deepCopy();
        try {
            row.addProperty("BLatitude", 22.6031);
            row.addProperty("BLongitude", 114.1314);
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            // the route is planned again, to where the device is now
            TestServer.waitFor(new TestServer.Condition() {
                @Override
                public boolean met() {
                    for (Object overlay : map.getMap().getOverlays()) {
                        if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - 22.6031) < 1e-9
                                && Math.abs(((Marker) overlay).getPosition().longitude - 114.1314) < 1e-9) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            row.add("BLatitude", seeded.get("BLatitude"));
            row.add("BLongitude", seeded.get("BLongitude"));
        }
    }

    @Test
    public void withoutADeviceTheScreenClosesQuietly() {
        TraceActivity activity = Robolectric.buildActivity(TraceActivity.class).create().destroy().get();
        assertTrue(activity.isFinishing());
    }
}
