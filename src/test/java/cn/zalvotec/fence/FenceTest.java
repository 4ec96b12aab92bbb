package cn.zalvotec.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalvotec.base.bean.Address;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.DeviceFence;
import cn.zalvotec.base.bean.FenceBean;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.fence.ui.AddressSearchActivity;
import cn.zalvotec.fence.ui.FenceAddEditActivity;
import cn.zalvotec.fence.ui.FenceInfoActivity;
import cn.zalvotec.fence.ui.FenceListActivity;
import cn.zalvotec.map.MapComponentTest;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvovex.posonline.qianlidun.ui.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServer;

/**
 * component_fence and the fence screens against the replacement server: the location tab's
 * one-key fence, the list with its delete, adding a fence at a searched address, editing from the
 * details.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {

    private JsonArray mSeeded;

    @Before
    public void setUp() {
        TestServer.signIn("user01");
        mSeeded = fences().deepCopy();
    }

    @After
    public void tearDown() {
        System.clearProperty("lbs.location");
        synchronized (TestServer.get().store().lock()) {
            while (fences().size() > 0) {
                fences().remove(0);
            }
            fences().addAll(mSeeded);
        }
    }

    private static JsonArray fences() {
        return TestServer.get().store().table("fences");
    }

    private static JsonObject fence(String field, String value) {
        return TestServer.get().store().find("fences", field, value);
    }

    private static Device device(long terId) {
        JsonObject row = TestServer.get().store().find("devices", "TerId", String.valueOf(terId));
        Device device = new Device();
        device.TerId = terId;
        device.IMEI = row.get("IMEI").getAsString();
        device.BLatitude = row.get("BLatitude").getAsDouble();
        device.BLongitude = row.get("BLongitude").getAsDouble();
        device.MLatitude = row.get("MLatitude").getAsDouble();
        device.MLongitude = row.get("MLongitude").getAsDouble();
        return device;
    }

    private static CCResult call(String action, Object... params) throws Exception {
        CC.Builder builder = CC.obtainBuilder("component_fence").setActionName(action);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParam((String) params[i], params[i + 1]);
        }
        final AtomicReference<CCResult> result = new AtomicReference<>();
        builder.build().callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult ccResult) {
                result.set(ccResult);
            }
        });
        TestServer.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(int text) throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        TestServer.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void componentPassesOnTheServersRefusals() throws Exception {
        Device unknown = new Device();
        unknown.TerId = 424242;
        CCResult lookup = call("fence_get_fence_by_terid", "map_key_selected_device", unknown);
        assertFalse(lookup.isSuccess());
        assertEquals("设备不存在", lookup.getErrorMessage());

        Device device = device(1002);
        DeviceFence oneKey = call("fence_get_fence_by_terid", "map_key_selected_device", device).getDataItem("fence_key_device_fence");
        assertEquals(3, oneKey.ExtraData.fence.FenceId);
        device.deviceFence = oneKey.ExtraData;
        User wrongPassword = new User("user01", "wrong", "user", "user", "9001", "1001");
        assertFalse(call("fence_delete_one_key_fence", "user_key_user", wrongPassword, "map_key_selected_device", device).isSuccess());
        assertNotNull(fence("FenceId", "3"));
    }

    private FenceListActivity openList() throws Exception {
        assertTrue(call("fence_open_fence_list", "map_key_selected_device", device(1001)).isSuccess());
        FenceListActivity list = Robolectric.buildActivity(FenceListActivity.class, nextStarted()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_safe_area_list);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void listShowsTheDevicesFencesOpensCirclesAndDeletesOnLongPress() throws Exception {
        FenceListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rv_safe_area_list);
        assertEquals("公司", ((TextView) row(rows, 0).findViewById(R.id.tv_fence_title)).getText().toString());
        TestServer.waitFor(() -> ((TextView) row(rows, 0).findViewById(R.id.tv_fence_address)).getText().toString().endsWith("市民中心"));

        row(rows, 1).performClick();
        waitForToast(R.string.fence_supports_circular);
        row(rows, 0).performClick();
        Intent info = nextStarted();
        assertEquals(FenceInfoActivity.class.getName(), info.getComponent().getClassName());
        FenceBean bean = info.getParcelableExtra("fence_key_device_fence_digital");
        assertEquals(1, bean.FenceId);
        assertEquals(1001, bean.TerId);
        assertEquals(2, bean.AlarmType);

        row(rows, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        waitForToast(R.string.fence_delete_suc);
        assertNull(fence("FenceId", "1"));
        assertEquals("校区", ((TextView) row(rows, 0).findViewById(R.id.tv_fence_title)).getText().toString());
    }

    @Test
    public void newFenceNeedsANameAndIsSavedAtTheSearchedAddress() throws Exception {
        System.setProperty("lbs.location", "22.5405,113.9537");
        FenceListActivity list = openList();
        list.findViewById(R.id.btn_safe_area_add).performClick();
        FenceAddEditActivity add = Robolectric.buildActivity(FenceAddEditActivity.class, nextStarted()).setup().get();
        assertEquals(list.getString(R.string.fence_add_title), text(add, R.id.tv_title));
        assertTrue(((RadioButton) add.findViewById(R.id.radiobutton_7_day)).isChecked());

        add.findViewById(R.id.btn_safe_area_save).performClick();
        waitForToast(R.string.fence_null_name_tip);
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_member_name)).setText(" 学校 ");
        ((SeekBar) add.findViewById(R.id.sb_add_fence)).setProgress(300);
        assertEquals("500米", text(add, R.id.tv_add_fence_radius));

        add.findViewById(R.id.iv_head_right).performClick();
        Intent searchIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        AddressSearchActivity search = Robolectric.buildActivity(AddressSearchActivity.class, searchIntent).setup().get();
        // the header's agent icon would lie over the search button
        assertEquals(View.GONE, search.findViewById(R.id.iv_head_agent).getVisibility());
        ((EditText) search.findViewById(R.id.et_head_search_body)).setText("科技园");
        search.findViewById(R.id.tv_head_search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 2);
        row(results, 0).performClick();
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        Address address = picked.getParcelableExtra(AddressSearchActivity.ADDRESS);
        shadowOf(add).receiveResult(searchIntent, Activity.RESULT_OK, picked);

        int before = fences().size();
        add.findViewById(R.id.btn_safe_area_save).performClick();
        TestServer.waitFor(add::isFinishing);
        assertEquals(before + 1, fences().size());
        JsonObject saved = fence("Name", "学校");
        assertEquals(1001, saved.get("TerId").getAsLong());
        assertEquals(2, saved.get("AlarmType").getAsInt());
        assertEquals(address.longitude + "," + address.latitude + ";500", saved.get("BRegion").getAsString());
        assertTrue(saved.get("MRegion").getAsString().endsWith(";500"));
    }

    @Test
    public void editFromTheDetailsSavesOnlyWhatTheServerTookAndClosesBoth() throws Exception {
        FenceListActivity list = openList();
        row((RecyclerView) list.findViewById(R.id.rv_safe_area_list), 0).performClick();
        FenceInfoActivity info = Robolectric.buildActivity(FenceInfoActivity.class, nextStarted()).setup().get();
        assertEquals("公司", text(info, R.id.tv_title));
        assertNotNull(info.getSupportFragmentManager().findFragmentById(R.id.fl_map_container));

        info.findViewById(R.id.btn_safe_area_update).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        FenceAddEditActivity edit = Robolectric.buildActivity(FenceAddEditActivity.class, editIntent).setup().get();
        assertEquals(info.getString(R.string.fence_edit_title), text(edit, R.id.tv_title));
        assertEquals("公司", text(edit, R.id.et_member_name));
        assertEquals("500米", text(edit, R.id.tv_add_fence_radius));
        ((EditText) edit.findViewById(R.id.et_member_name)).setText("总部");
        edit.findViewById(R.id.radiobutton_3_hours).performClick();
        assertEquals(edit.getString(R.string.text_add_fence_type1), text(edit, R.id.tv_add_fence_device_current_type));

        // a fence that is gone on the server: the screen stays, with the failure
        JsonObject stored = fence("FenceId", "1");
        stored.addProperty("FenceId", 99);
        edit.findViewById(R.id.btn_safe_area_save).performClick();
        waitForToast(R.string.toast_edit_fence_fail);
        assertFalse(edit.isFinishing());

        stored.addProperty("FenceId", 1);
        edit.findViewById(R.id.btn_safe_area_save).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("总部", stored.get("Name").getAsString());
        assertEquals(0, stored.get("AlarmType").getAsInt());
        assertEquals("114.0579,22.5431;500", stored.get("BRegion").getAsString());

        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
    }
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void locationTabsOneKeyMenuSetsTheFenceTheMapDrawsAndDeletesItAfterTheDialog() throws Exception {
        // the server's menu of device 1001 offers the one-key fence for this test
        JsonObject function = TestServer.get().store().table("appfunctions").get(0).getAsJsonObject().deepCopy();
        function.addProperty("FunCode", "YJWL");
        JsonArray codes = TestServer.get().store().find("devices", "TerId", "1001").getAsJsonArray("FunCodes");
        TestServer.get().store().table("appfunctions").add(function);
        codes.add("YJWL");
        ActivityController<MainActivity> controller = null;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            View root = main.getWindow().getDecorView();
            View menu = root.findViewById(R.id.rv_bottom_sheet_bottom);
            String set = main.getString(R.string.yijian_weilan_text);
            String cancel = main.getString(R.string.yijian_weilan_cancel_text);
            // the first followed device is selected (the menu shows defaults until then)
            TextView status = root.findViewById(R.id.tv_run_status);
            MapComponentTest.waitFor(() -> "运动".contentEquals(status.getText()) && shown(menu, "最新位置") != null);
            MapComponentTest.waitFor(() -> shown(menu, set) != null);
            BaiduMap map = MapComponentTest.find(root, MapView.class).getMap();
            assertTrue(MapComponentTest.overlays(map, Circle.class).isEmpty());

            ((View) shown(menu, set).getParent()).performClick();
            MapComponentTest.waitFor(() -> fence("Name", "868120300000001") != null);
            MapComponentTest.waitFor(() -> MapComponentTest.overlays(map, Circle.class).size() == 1);
            assertEquals(300, MapComponentTest.overlays(map, Circle.class).get(0).getRadius());
            MapComponentTest.waitFor(() -> shown(menu, cancel) != null);

            ((View) shown(menu, cancel).getParent()).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            MapComponentTest.waitFor(() -> fence("Name", "868120300000001") == null);
            MapComponentTest.waitFor(() -> shown(menu, set) != null);
        } finally {
            // the main screen's map loop and dynamic components end with it
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            TestServer.get().store().table("appfunctions").remove(function);
            codes.remove(codes.size() - 1);
        }
    }
}
