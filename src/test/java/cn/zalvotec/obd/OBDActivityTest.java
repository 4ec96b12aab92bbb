package cn.zalvotec.obd;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.obd.ui.OBDActivity;
import cn.zalvotec.obd.ui.OBDCenterOperateActivity;
import stubserver.Store;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OBD dashboard and the car settings screen, opened through component_obd against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDActivityTest {
    private final Store store = TestServer.get().store();
    private JsonObject saved;
    private OBDActivity activity;

    @Before
    public void setUp() throws Exception {
        saved = obdRow().deepCopy();
        TestServer.signIn("user01");
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.TerId = 1001;
        device.TerName = "深圳车辆01";
        CC.obtainBuilder("component_obd").setActionName("device_open_obd").setContext(app)
                .addParam("map_key_selected_device", device).build().call();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OBDActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(OBDActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "48.5".equals(text(activity, R.id.tv_speed)));
    }

    @After
    public void tearDown() {
        synchronized (store.lock()) {
            JsonObject row = obdRow();
            for (String key : saved.keySet()) {
                row.add(key, saved.get(key));
            }
        }
    }

    @Test
    public void dashboardShowsTheCarPollsEvery15SecondsAndRefreshes() throws Exception {
        assertEquals("粤B12345", text(activity, R.id.tv_car_plate));
        assertEquals("12.6 V", text(activity, R.id.tv_voltage));
        // OBDStatusCode "0100": only the right front door is open
        assertEquals(View.GONE, activity.findViewById(R.id.iv_left_front_door).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right_front_door).getVisibility());

        synchronized (store.lock()) {
            obdRow().addProperty("Speed", 60);
        }
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        TestServer.waitFor(() -> "60".equals(text(activity, R.id.tv_speed)));

        // the refresh button asks at once
        synchronized (store.lock()) {
            obdRow().addProperty("Speed", 72);
        }
        activity.findViewById(R.id.btn_refresh).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> "72".equals(text(activity, R.id.tv_speed)));
    }

    @Test
    public void carSettingsKeepTheCarTypeAndAskTheDashboardToRefresh() throws Exception {
        activity.findViewById(R.id.tv_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        OBDCenterOperateActivity settings = Robolectric.buildActivity(OBDCenterOperateActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "丰田".equals(text(settings, R.id.tv_car_ping_pai)));

        ((EditText) settings.findViewById(R.id.et_you_xiang_rong_ji)).setText("60");
        settings.findViewById(R.id.tv_save).performClick();

        TestServer.waitFor(settings::isFinishing);
        assertEquals(2222, shadowOf(settings).getResultCode());
        synchronized (store.lock()) {
            assertEquals(60, obdRow().get("OilTankCapacity").getAsDouble(), 0);
            // the type that was not picked again stays the same
            assertEquals("0102", obdRow().get("ObdCarType").getAsString());
        }
    }

    @Test
    public void carSettingsAreSavedWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            carSettingsKeepTheCarTypeAndAskTheDashboardToRefresh();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void carSettingsAreNotSentWithoutDisplacementOrWithAnEmptyTank() throws Exception {
        activity.findViewById(R.id.tv_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        OBDCenterOperateActivity settings = Robolectric.buildActivity(OBDCenterOperateActivity.class, intent).setup().get();
        int commands = commandCount();

        ((EditText) settings.findViewById(R.id.et_pai_qi_liang)).setText("");
        settings.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> settings.getString(R.string.obd_displacement_can_not_be_null).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) settings.findViewById(R.id.et_pai_qi_liang)).setText("1.6");
        ((EditText) settings.findViewById(R.id.et_you_xiang_rong_ji)).setText("0");
        settings.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> settings.getString(R.string.obd_oil_volume_must_bigger_than_0).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(settings.isFinishing());
        assertEquals(commands, commandCount());
    }

    private int commandCount() {
        synchronized (store.lock()) {
            return store.table("commands").size();
        }
    }

    private JsonObject obdRow() {
        return store.find("obd", "TerId", "1001");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
