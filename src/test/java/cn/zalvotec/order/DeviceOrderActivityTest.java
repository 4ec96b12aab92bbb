package cn.zalvotec.order;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.order.data.remote.model.OrderModel;
import cn.zalvotec.order.ui.DeviceOrderActivity;
import stubserver.Store;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device command screen, opened through component_order against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOrderActivityTest {
    private static final long TER_ID = 1001;

    private final Store store = TestServer.get().store();
    private JsonArray savedOrders;
    private int savedCommands;
    private DeviceOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        synchronized (store.lock()) {
            savedOrders = store.table("orders").deepCopy();
            savedCommands = store.table("commands").size();
        }
        TestServer.signIn("user01");
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.TerId = TER_ID;
        device.TerName = "深圳车辆01";
        CC.obtainBuilder("component_order").setActionName("order_open_order").setContext(app)
                .addParam("map_key_selected_device", device).build().call();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceOrderActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(DeviceOrderActivity.class, intent).setup().get();
        TestServer.waitFor(() -> list(R.id.lv_order).getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() {
        // the store outlives the test: the seeded orders are put back
        synchronized (store.lock()) {
            JsonArray orders = store.table("orders");
            while (orders.size() > 0) {
                orders.remove(0);
            }
            orders.addAll(savedOrders);
        }
    }

    @Test
    public void listsOrdersBySectionAndSendsASwitch() throws Exception {
        assertEquals(codesOf("VK1061", "VK1013"), codes(R.id.lv_switch_on_off));
        // VK1072 is a two-option radio order, but it has its tracking dialog among the settings
        assertEquals(codesOf("XN0001", "VK1072", "VK1002"), codes(R.id.lv_setting));
        assertEquals(codesOf("VK1032", "VK1099"), codes(R.id.lv_order));

        CheckBox vibration = row(R.id.lv_switch_on_off, 1).findViewById(R.id.cb_onoff);
        assertTrue(vibration.isChecked());
        vibration.performClick();

        TestServer.waitFor(() -> "0".equals(serverValue("VK1013")));
        TestServer.waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSendThatFailsIsTold() throws Exception {
        CheckBox vibration = row(R.id.lv_switch_on_off, 1).findViewById(R.id.cb_onoff);
        String server = RequestT.sBaseUrl;
        RequestT.sBaseUrl = "http://127.0.0.1:9/";
        try {
            vibration.performClick();
            TestServer.waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RequestT.sBaseUrl = server;
        }
    }

    @Test
    public void cuttingTheFuelIsSentOnlyAfterConfirming() throws Exception {
        CheckBox fuel = row(R.id.lv_switch_on_off, 0).findViewById(R.id.cb_onoff);
        fuel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("断油电后车辆将无法启动，确认执行？", ((TextView) dialog.findViewById(R.id.tv_help)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(fuel.isChecked());

        fuel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "1".equals(serverValue("VK1061")));
        assertEquals(1, commandsSent().size());
    }

    @Test
    public void trackingOrderOpensItsDialogAndSendsTheMode() throws Exception {
        row(R.id.lv_setting, 1).findViewById(R.id.btn_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_tracking)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_continue)).setText("30");
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestServer.waitFor(() -> "1,0,30".equals(serverValue("VK1072")));
    }

    @Test
    public void queryShowsTheAnswerOfTheLastQuery() throws Exception {
        row(R.id.lv_order, 0).findViewById(R.id.btn_order).performClick();
        Dialog first = waitForNewDialog(null);
        ((android.support.v7.app.AlertDialog) first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> serverValue("VK1032").contains("定位模式:0,0,10"));
        // taps are ignored until the answer to the send has arrived
        TestServer.waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // the second tap shows what the device answered to the first query
        row(R.id.lv_order, 0).findViewById(R.id.btn_order).performClick();
        Dialog second = waitForNewDialog(first);
        TextView message = second.findViewById(android.R.id.message);
        assertNotNull(message);
        assertTrue(message.getText().toString().contains("震动报警:1"));
    }

    @Test
    public void aQueryWithoutAStoredValueStillOpensItsDialog() throws Exception {
        synchronized (store.lock()) {
            for (JsonElement row : store.table("orders")) {
                JsonObject order = row.getAsJsonObject();
                if (order.get("TerId").getAsLong() == TER_ID && order.get("OrderCode").getAsString().equals("VK1032")) {
                    order.add("OrderValue", JsonNull.INSTANCE);
                }
            }
        }
        row(R.id.lv_order, 0).findViewById(R.id.btn_order).performClick();
        assertTrue(waitForNewDialog(null).isShowing());
    }

    @Test
    public void modeDialogSendsTheChosenModeOnceAndNeedsAChoiceWhenOpenedAgain() throws Exception {
        row(R.id.lv_setting, 0).findViewById(R.id.btn_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_mode).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView modes = (ListView) popup.getContentView();
        assertEquals(3, modes.getAdapter().getCount());
        modes.performItemClick(modes, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> commandsSent().contains("VK1141"));
        TestServer.waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // opened again, nothing is chosen yet: confirm keeps the dialog and sends nothing
        row(R.id.lv_setting, 0).findViewById(R.id.btn_order).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.order_null_chose_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertEquals(1, commandsSent().size());
    }

    @Test
    public void concealModeAsksWhichConcealOrderAndItsValue() throws Exception {
        row(R.id.lv_setting, 0).findViewById(R.id.btn_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_mode).performClick();
        ListView modes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        modes.performItemClick(modes, 2, 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.radio_qianfu).getVisibility());
        RadioButton fixedTime = dialog.findViewById(R.id.rb_guding);
        assertEquals("固定时段隐蔽", fixedTime.getText().toString());
        fixedTime.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog value = (AlertDialog) waitForNewDialog(dialog);
        ((EditText) value.findViewById(R.id.et_msg)).setText("22:00-06:00");
        value.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> "22:00-06:00".equals(serverValue("VK1146")));
    }

    private Dialog waitForNewDialog(Dialog previous) throws Exception {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private View row(int listId, int position) {
        ListView listView = list(listId);
        return listView.getAdapter().getView(position, null, listView);
    }

    private List<String> codes(int listId) {
        ListAdapter adapter = list(listId).getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add(((OrderModel) adapter.getItem(i)).OrderCode);
        }
        return codes;
    }

    private static List<String> codesOf(String... codes) {
        List<String> list = new ArrayList<>();
        for (String code : codes) {
            list.add(code);
        }
        return list;
    }

    private String serverValue(String code) {
        synchronized (store.lock()) {
            for (JsonElement row : store.table("orders")) {
                JsonObject order = row.getAsJsonObject();
                if (order.get("TerId").getAsLong() == TER_ID && order.get("OrderCode").getAsString().equals(code)) {
                    return order.get("OrderValue").getAsString();
                }
            }
        }
        return null;
    }

    /** Codes of the commands sent to the device since the test began. */
    private List<String> commandsSent() {
        List<String> codes = new ArrayList<>();
        synchronized (store.lock()) {
            JsonArray commands = store.table("commands");
            for (int i = savedCommands; i < commands.size(); i++) {
                codes.add(commands.get(i).getAsJsonObject().get("OrderCode").getAsString());
            }
        }
        return codes;
    }
}
