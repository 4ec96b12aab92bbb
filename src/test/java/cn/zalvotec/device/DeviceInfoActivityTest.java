package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.ui.DeviceContactActivity;
import cn.zalvotec.device.ui.DeviceIconActivity;
import cn.zalvotec.device.ui.DeviceInfoActivity;
import cn.zalvotec.device.ui.DeviceNameEditActivity;
import cn.zalvotec.device.ui.DeviceRemarkActivity;
import cn.zalvotec.device.ui.DeviceTraficCardEditActivity;
import cn.zalvotec.device.ui.DeviceVINActivity;
import cn.zalvotec.imagepicker.ImagePicker;
import cn.zalvotec.imagepicker.bean.ImageItem;
import cn.zalvotec.imagepicker.ui.ImageGridActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestServer;

/**
 * The device details opened through component_device, and the editors it opens, saving to the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    private static final long TER_ID = 1004;
    private JsonObject mSeededRow;
    private DeviceInfoActivity mInfo;

    private static JsonObject serverRow() {
        return TestServer.get().store().find("devices", "TerId", String.valueOf(TER_ID));
    }

    @After
    public void restoreDevice() {
        if (mSeededRow != null) {
            synchronized (TestServer.get().store().lock()) {
                JsonObject row = serverRow();
                for (String field : new ArrayList<>(row.keySet())) {
                    row.remove(field);
                }
                for (String field : mSeededRow.keySet()) {
                    row.add(field, mSeededRow.get(field));
                }
            }
        }
    }

    private String shown(int id) {
        return ((TextView) mInfo.findViewById(id)).getText().toString();
    }

    private void openInfo(String account) throws Exception {
        mSeededRow = serverRow().deepCopy();
        TestServer.signIn(account);
        Device device = new Device();
        device.TerId = TER_ID;
        com.billy.cc.core.component.CC.obtainBuilder("component_device").setActionName("device_open_device_info")
                .addParam("map_key_selected_device", device).build().call();
        mInfo = Robolectric.buildActivity(DeviceInfoActivity.class, Screens.nextStartedActivity()).setup().get();
        TestServer.waitFor(() -> shown(R.id.tv_device_name).equals("深圳车辆04"));
    }

    /** Opens the editor of that row, lets it save, and hands its result back to the details. */
    private <T extends Activity> T openEditor(int row, Class<T> editor) {
        mInfo.findViewById(row).performClick();
        Intent intent = Screens.nextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    private void save(Activity editor) throws Exception {
        editor.findViewById(R.id.tv_clear_msg).performClick();
        TestServer.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(mInfo).receiveResult(shadowOf(mInfo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** A save that the server refuses (user01's password changed meanwhile): the editor stays open. */
    private static void saveRefused(BaseActivity editor) throws Exception {
        JsonObject account = TestServer.get().store().find("users", "Account", "user01");
        account.addProperty("Password", "changed");
        try {
            editor.findViewById(R.id.tv_clear_msg).performClick();
            TestServer.waitFor(() -> !editor.mLoadingDialog.isShow());
        } finally {
            account.addProperty("Password", "123456");
        }
        assertTrue(!editor.isFinishing());
    }

    private static void type(Activity editor, int id, String text) {
        ((EditText) editor.findViewById(id)).setText(text);
    }

    @Test
    public void nameIsSavedAndShown() throws Exception {
        openInfo("user01");
        DeviceNameEditActivity editor = openEditor(R.id.rl_device_name, DeviceNameEditActivity.class);
        type(editor, R.id.et_device_name, "我的小车");
        save(editor);
        TestServer.waitFor(() -> shown(R.id.tv_device_name).equals("我的小车"));
        assertEquals("我的小车", serverRow().get("TerName").getAsString());
    }

    @Test
    public void contactPhoneAndPlateAreSavedWithTheCar() throws Exception {
        openInfo("user01");
        DeviceContactActivity editor = openEditor(R.id.rl_device_contact_num, DeviceContactActivity.class);
        type(editor, R.id.et_device_name, "13912345678");
        save(editor);
        TestServer.waitFor(() -> shown(R.id.tv_device_contact_num).equals("13912345678"));
        JsonObject car = serverRow().getAsJsonObject("Car");
        assertEquals("13912345678", car.get("Tel").getAsString());
        assertEquals("联系人4", car.get("Contact").getAsString());
    }

    @Test
    public void iconTypeIsSaved() throws Exception {
        openInfo("user01");
        DeviceIconActivity editor = openEditor(R.id.rl_device_icon, DeviceIconActivity.class);
        editor.findViewById(R.id.rb_device_type_people).performClick();
        save(editor);
        assertEquals("youngpeople", serverRow().get("Icon").getAsString());
    }

    @Test
    public void remarkIsSaved() throws Exception {
        openInfo("user01");
        DeviceRemarkActivity editor = openEditor(R.id.rl_device_remark, DeviceRemarkActivity.class);
        type(editor, R.id.et_device_name, "车库B2");
        save(editor);
        TestServer.waitFor(() -> shown(R.id.tv_device_remark).equals("车库B2"));
    }

    @Test
    public void simNumberIsSavedOrRefused() throws Exception {
        openInfo("user01");
        DeviceTraficCardEditActivity editor = openEditor(R.id.rl_device_traffic_card, DeviceTraficCardEditActivity.class);
        type(editor, R.id.et_device_name, "1440099");
        save(editor);
        TestServer.waitFor(() -> shown(R.id.tv_device_number).equals("1440099"));

        // another account's device can't be changed
        String other = "868120300000001";
        TestServer.signIn(other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTraficCardEditActivity.class)
                .putExtra("terId", (int) TER_ID).putExtra("account", other).putExtra("password", "123456");
        DeviceTraficCardEditActivity refused = Robolectric.buildActivity(DeviceTraficCardEditActivity.class, intent).setup().get();
        type(refused, R.id.et_device_name, "1440100");
        refused.findViewById(R.id.tv_clear_msg).performClick();
        TestServer.waitFor(() -> !refused.mLoadingDialog.isShow());
        assertTrue(!refused.isFinishing());
        assertEquals("1440099", serverRow().get("Mobile").getAsString());
    }

    @Test
    public void agentSavesTheVinAndAnInstallPhoto() throws Exception {
        openInfo("agent01");
        DeviceVINActivity editor = openEditor(R.id.rl_device_vin, DeviceVINActivity.class);
        editor.findViewById(R.id.iv_device_pic2).performClick();
        assertEquals(ImageGridActivity.class.getName(), Screens.nextStartedActivity().getComponent().getClassName());
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS, picked());
        TestServer.waitFor(() -> serverRow().get("CarImg2").getAsString().contains("CarImg2_1004"));

        type(editor, R.id.et_device_vin, "LSVAB2BR5FN123456");
        save(editor);
        TestServer.waitFor(() -> shown(R.id.tv_device_vin).equals("LSVAB2BR5FN123456"));
    }

    @Test
    public void headerPhotoIsUploadedAndPutBackToTheDefault() throws Exception {
        openInfo("user01");
        mInfo.findViewById(R.id.rl_head_container).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView items = choice.findViewById(R.id.lv_select_dialog);
        assertEquals(2, items.getCount());
        items.performItemClick(null, 1, 1);
        Intent picker = shadowOf(mInfo).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

        shadowOf(mInfo).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, picked());
        TestServer.waitFor(() -> serverRow().get("PicUrl").getAsString().contains("PicUrl_1004")
                && ((DeviceInfoModel) ReflectionHelpers.getField(mInfo, "mDeviceInfoModel")).PicUrl.contains("PicUrl_1004"));

        mInfo.findViewById(R.id.rl_head_container).performClick();
        ListView again = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_dialog);
        assertEquals(3, again.getCount());
        again.performItemClick(null, 2, 2);
        TestServer.waitFor(() -> serverRow().get("PicUrl").getAsString().isEmpty());
    }

    /** The picker's answer: one picture written to the app's cache. */
    private static Intent picked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        assertTrue(file.length() > 0);
        return new Intent().putExtra("extra_result_items", items);
    }
    @Test
    public void contactRefusedByTheServerIsSentAgainOnTheNextSave() throws Exception {
        openInfo("user01");
        DeviceContactActivity editor = openEditor(R.id.rl_device_customer_name, DeviceContactActivity.class);
        type(editor, R.id.et_device_name, "王五");
        saveRefused(editor);
        assertEquals("联系人4", serverRow().getAsJsonObject("Car").get("Contact").getAsString());

        save(editor);
        assertEquals("王五", serverRow().getAsJsonObject("Car").get("Contact").getAsString());
    }

    @Test
    public void deviceWithoutACarRecordIsShown() throws Exception {
        JsonObject seeded = serverRow().deepCopy();
        serverRow().remove("Car");
        try {
            openInfo("user01");
        } finally {
            mSeededRow = seeded;
        }
        assertEquals("860000000001004", shown(R.id.tv_device_imei));
    }

    @Test
    public void remarkRefusedByTheServerIsSentAgainOnTheNextSave() throws Exception {
        openInfo("user01");
        DeviceRemarkActivity editor = openEditor(R.id.rl_device_remark, DeviceRemarkActivity.class);
        type(editor, R.id.et_device_name, "车库B2");
        saveRefused(editor);

        save(editor);
        assertEquals("车库B2", serverRow().getAsJsonObject("Car").get("Remark").getAsString());
    }
}
