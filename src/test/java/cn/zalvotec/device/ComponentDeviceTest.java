package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.Menu;
import cn.zalvotec.base.bean.User;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.billy.cc.core.component.IDynamicComponent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

/**
 * The look-ups that component_device answers for the other components, against the replacement
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentDeviceTest {

    private final List<IDynamicComponent> mReceivers = new ArrayList<>();

    @After
    public void tearDown() {
        for (IDynamicComponent receiver : mReceivers) {
            CC.unregisterComponent(receiver);
        }
    }

    static Device device(long terId) {
        Device device = new Device();
        device.TerId = terId;
        return device;
    }

    private static CCResult callAsync(CC cc) throws Exception {
        final AtomicReference<CCResult> result = new AtomicReference<>();
        cc.callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult ccResult) {
                result.set(ccResult);
            }
        });
        TestServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Registers a receiver of the component's pushes; it keeps the parameter it is sent. */
    private AtomicReference<Object> receiver(final String name, final String action, final String key) {
        final AtomicReference<Object> received = new AtomicReference<>();
        IDynamicComponent receiver = new IDynamicComponent() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public boolean onCall(CC cc) {
                if (action.equals(cc.getActionName())) {
                    received.set(cc.getParamItem(key));
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                return false;
            }
        };
        mReceivers.add(receiver);
        CC.registerComponent(receiver);
        return received;
    }

    @Test
    public void addressIsTheNearestKnownPlaceOrAnError() throws Exception {
        CCResult found = callAsync(CC.obtainBuilder("component_device").setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", "22.5431,114.0571").build());
        assertTrue(found.isSuccess());
        assertEquals("广东省深圳市福田区福中三路市民中心", found.getDataItem("device_key_device_address"));

        CCResult none = callAsync(CC.obtainBuilder("component_device").setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", "-33.86,151.21").build());
        assertFalse(none.isSuccess());
    }

    @Test
    public void deviceDigitalIsTheDevicesLatestLocation() throws Exception {
        CCResult result = callAsync(CC.obtainBuilder("component_device").setActionName("device_get_device_digital_by_terid")
                .addParam("map_key_selected_device", device(1002)).build());
        assertTrue(result.isSuccess());
        Device digital = result.getDataItem("device_key_device_digital");
        assertEquals(1002, digital.TerId);
        assertEquals(2, digital.RunStatus);
        assertEquals("静止", digital.RunStatusName);
        assertTrue(digital.BLatitude > 22 && digital.LocateTime.length() == 19);
    }

    @Test
    public void liuLiangKaPageIsFoundByTheDevicesIccid() throws Exception {
        CCResult result = callAsync(CC.obtainBuilder("component_device").setActionName("component_web_show_liuliangka")
                .addParam("web_key_app_name", "GPS Tracker").addParam("web_key_device_id", 1003L).build());
        assertTrue(result.isSuccess());
        String url = result.getDataItem("web_key_url");
        assertTrue(url, url.startsWith(TestServer.get().baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("深圳车辆03"));
        }

        // device 1005 has no data SIM
        assertFalse(callAsync(CC.obtainBuilder("component_device").setActionName("component_web_show_liuliangka")
                .addParam("web_key_app_name", "GPS Tracker").addParam("web_key_device_id", 1005L).build()).isSuccess());
    }

    @Test
    public void bottomMenuFillsTheDeviceAndNotifiesTheMainScreen() throws Exception {
        AtomicReference<Object> received = receiver("component_dynamic_main", "dynamic_main_receive_selected_device",
                "map_key_selected_device");
        Device selected = device(1003);
        CCResult result = CC.obtainBuilder("component_device").setActionName("device_get_device_bottommenu_by_terid")
                .addParam("map_key_selected_device", selected).addParam("persistent_timeout", 0L).build().call();
        assertTrue(result.isSuccess());
        TestServer.waitFor(() -> received.get() != null);

        assertTrue(received.get() == selected);
        List<String> codes = new ArrayList<>();
        for (Menu menu : selected.menu) {
            codes.add(menu.FunCode);
        }
        // 深圳车辆03 is a person tracker: its type offers the call and listen functions, no OBD
        assertTrue(codes.toString(), codes.contains("SBXQ") && codes.contains("DDHH") && !codes.contains("OBDD"));
    }

    @Test
    public void deviceLocationIsPushedToTheMainMap() throws Exception {
        AtomicReference<Object> received = receiver("component_dynamic_main_map", "dynamic_main_map_receive_device",
                "device_key_device_digital");
        CC.obtainBuilder("component_device").setActionName("device_get_device_info_by_terid")
                .addParam("map_key_selected_device", device(1001)).addParam("persistent_timeout", 0L).build().call();
        TestServer.waitFor(() -> received.get() != null);
        assertEquals(1001, ((Device) received.get()).TerId);
    }

    @Test
    public void followedDevicesArePushedToTheMainMap() throws Exception {
        AtomicReference<Object> received = receiver("component_dynamic_main_map", "dynamic_main_map_receive_devicelist",
                "device_key_device_list");
        User user = new User();
        user.Account = "user01";
        user.password = "123456";
        CC.obtainBuilder("component_device").setActionName("device_get_collect_device_list_by_user")
                .addParam("user_key_user", user).addParam("persistent_timeout", 0L).build().call();
        TestServer.waitFor(() -> received.get() != null);

        List<Long> terIds = new ArrayList<>();
        for (Device device : (List<Device>) received.get()) {
            terIds.add(device.TerId);
        }
        assertEquals("[1001, 1002, 1003]", terIds.toString());
    }
}
