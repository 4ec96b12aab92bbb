package com.zalvotec.individualandstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.RequestT;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.ui.IASAddMemberDialogActivity;
import com.zalvotec.individualandstudent.ui.IASDeleteMemberDialogActivity;
import com.zalvotec.individualandstudent.ui.IASDevicePhoneNumEditActivity;
import com.zalvotec.individualandstudent.ui.IASMakeCallDialogActivity;
import com.zalvotec.individualandstudent.ui.IASMakeMonitorDialogActivity;
import com.zalvotec.individualandstudent.ui.IASMemberInfoActivity;
import com.zalvotec.individualandstudent.ui.IASMemberManagerActivity;
import com.zalvotec.individualandstudent.ui.IASMemberNickNameEditActivity;
import com.zalvotec.individualandstudent.ui.IASMemberPhoneEditActivity;
import com.zalvotec.individualandstudent.ui.IASSelectMonitorNumActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import testsupport.TestServer;

/**
 * The individual-and-student jobs (call, monitor, member management) through the component and
 * the real screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualAndStudentTest {

    private Store store;
    private String families;
    private String devices;
    private String commands;
    private String orders;

    @Before
    public void setUp() {
        // the screens' statics outlive a test's activities
        IASMemberManagerActivity.isJumpToMemberInfoActivity = false;
        IASMemberManagerActivity.isNeedRefreshFamilyMemberList = false;
        store = TestServer.get().store();
        synchronized (store.lock()) {
            families = store.table("families").toString();
            devices = store.table("devices").toString();
            commands = store.table("commands").toString();
            orders = store.table("orders").toString();
        }
    }

    @After
    public void restore() {
        synchronized (store.lock()) {
            reset(store.table("families"), families);
            reset(store.table("devices"), devices);
            reset(store.table("commands"), commands);
            reset(store.table("orders"), orders);
        }
    }

    private static void reset(JsonArray table, String saved) {
        while (table.size() > 0) {
            table.remove(0);
        }
        table.addAll(new com.google.gson.JsonParser().parse(saved).getAsJsonArray());
    }

    private static User login(String account) {
        return TestServer.signIn(account);
    }

    private static Device device(long terId) {
        Device device = new Device();
        device.TerId = terId;
        device.TerName = "设备" + terId;
        device.IMEI = "86000000000" + terId;
        device.Icon = "student";
        return device;
    }

    private static void callComponent(String action, long terId) {
        CC.obtainBuilder("component_individual_and_student").setActionName(action)
                .addParam("map_key_selected_device", device(terId)).build().call();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The latest started screen of that class; the others started meanwhile are dropped. */
    private static Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (found[0] == null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject row(String table, String field, String value) {
        synchronized (store.lock()) {
            return store.find(table, field, value);
        }
    }

    private JsonObject member(long terId, String tel) {
        synchronized (store.lock()) {
            for (JsonElement e : store.table("families")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("TerId").getAsLong() == terId && tel.equals(f.get("Tel").getAsString())) {
                    return f;
                }
            }
            return null;
        }
    }

    private JsonObject sentOrder(String code) {
        return row("commands", "OrderCode", code);
    }

    @Test
    public void makeCall_confirmsTheDeviceNumberAndDialsIt() throws Exception {
        login("user01");
        callComponent("individual_and_student_make_call", 1003);
        Intent intent = started(IASMakeCallDialogActivity.class);
        assertEquals("14400001003", intent.getStringExtra("phoneNum"));

        Robolectric.buildActivity(IASMakeCallDialogActivity.class, intent).setup();
        Dialog dialog = latestDialog();
        assertEquals("14400001003", ((TextView) dialog.findViewById(R.id.tv_order_desc)).getText().toString());
        dialog.findViewById(R.id.tv_order_confirm).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:14400001003", dial.getDataString());
    }

    @Test
    public void makeCall_withoutNumber_opensTheSimEditorWhichChecksAndSavesIt() throws Exception {
        login("user01");
        row("devices", "TerId", "1003").addProperty("Mobile", "");
        callComponent("individual_and_student_make_call", 1003);
        Intent intent = started(IASDevicePhoneNumEditActivity.class);

        Activity editor = Robolectric.buildActivity(IASDevicePhoneNumEditActivity.class, intent).setup().get();
        EditText number = editor.findViewById(R.id.et_mobile_num);
        number.setText("1");
        editor.findViewById(R.id.tv_head_save).performClick();
        String tooShort = editor.getString(R.string.toast_please_input_11_mobile_number);
        TestServer.waitFor(() -> tooShort.equals(ShadowToast.getTextOfLatestToast()));
        number.setText("139a");
        editor.findViewById(R.id.tv_head_save).performClick();
        number.setText("13912345678");
        editor.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(editor::isFinishing);
        assertEquals("13912345678", row("devices", "TerId", "1003").get("Mobile").getAsString());
    }

    @Test
    public void makeCall_networkError_isToldAndNotTakenAsNoNumber() throws Exception {
        login("user01");
        String baseUrl = RequestT.sBaseUrl;
        RequestT.sBaseUrl = "http://127.0.0.1:9/";
        try {
            callComponent("individual_and_student_make_call", 1003);
            String error = app().getString(R.string.ias_toast_network_error);
            TestServer.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            RequestT.sBaseUrl = baseUrl;
        }
        // the failed lookup let go of the single-tap guard
        callComponent("individual_and_student_make_call", 1003);
        assertNotNull(started(IASMakeCallDialogActivity.class));
    }

    @Test
    public void monitor_sendsVK1051ToTheOwnNumber_orToAChosenOne() throws Exception {
        login("13800000002");
        callComponent("individual_and_student_monitor", 1003);
        Intent intent = started(IASMakeMonitorDialogActivity.class);
        assertEquals("662", intent.getStringExtra("mFamilyNumber"));

        IASMakeMonitorDialogActivity monitor = Robolectric.buildActivity(IASMakeMonitorDialogActivity.class, intent).setup().get();
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.iv_modify).performClick();
        Intent select = started(IASSelectMonitorNumActivity.class);
        Activity chooser = Robolectric.buildActivity(IASSelectMonitorNumActivity.class, select).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rv_monitor_num);
        layout(list);
        list.getChildAt(0).performClick();
        assertEquals(112, shadowOf(chooser).getResultCode());
        assertEquals("13800000001", shadowOf(chooser).getResultIntent().getStringExtra("selectListeningNum"));
        shadowOf(monitor).receiveResult(select, 112, shadowOf(chooser).getResultIntent());

        dialog.findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(() -> sentOrder("VK1051") != null);
        JsonObject order = sentOrder("VK1051");
        assertEquals(1003, order.get("TerId").getAsLong());
        assertEquals("13800000001", order.get("OrderValue").getAsString());
        TestServer.waitFor(monitor::isFinishing);
    }

    @Test
    public void monitor_byTheImeiAccount_usesTheGuardiansNumber() throws Exception {
        // the server's RoleCodes "ter" is the role the component compares with ias_user_role_imei
        login("860000000001006");
        callComponent("individual_and_student_monitor", 1003);
        Intent intent = started(IASMakeMonitorDialogActivity.class);
        assertEquals("13800000001", intent.getStringExtra("mFamilyNumber"));
    }

    @Test
    public void monitor_withoutMembers_asksForTheGuardianNumberAndSetsIt() throws Exception {
        login("860000000001006");
        callComponent("individual_and_student_monitor", 1006);
        Intent intent = started(IASMemberPhoneEditActivity.class);

        Activity editor = Robolectric.buildActivity(IASMemberPhoneEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_mobile_num)).setText("13700000000");
        editor.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(() -> sentOrder("VK1001") != null);
        JsonObject guardian = member(1006, "13700000000");
        assertEquals(1, guardian.get("Sort").getAsInt());
        assertEquals("13700000000", sentOrder("VK1001").get("OrderValue").getAsString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void memberPhone_refusedNumber_isCorrectedAndSaved() throws Exception {
        User user = login("13800000001");
        ArrayList<FamilyModel> list = new ArrayList<>();
        for (String tel : new String[]{"", "13800000002"}) {
            FamilyModel family = new FamilyModel();
            family.setFamily_phoneNum(tel);
            family.setSort(tel.isEmpty() ? 1 : 0);
            list.add(family);
        }
        Intent intent = new Intent(app(), IASMemberPhoneEditActivity.class);
        intent.putExtra("mFamilyList", list);
        intent.putExtra("terId", 1003L);
        intent.putExtra("account", user.Account);
        intent.putExtra("password", user.password);
        Activity editor = Robolectric.buildActivity(IASMemberPhoneEditActivity.class, intent).setup().get();
        EditText number = editor.findViewById(R.id.et_mobile_num);
        number.setText("13800000002");
        editor.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(() -> "号码 13800000002 重复".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("13700000000");
        editor.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(editor::isFinishing);
        assertEquals(1, member(1003, "13700000000").get("Sort").getAsInt());
    }

    /** Logs in, opens the member manager of device 1003 and returns it once the members are shown. */
    private IASMemberManagerActivity openManager(String account) throws Exception {
        login(account);
        callComponent("individual_and_student_open_member_manager", 1003);
        Intent intent = started(IASMemberManagerActivity.class);
        IASMemberManagerActivity manager = Robolectric.buildActivity(IASMemberManagerActivity.class, intent).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_member_manager);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        return manager;
    }

    @Test
    public void memberManager_listsTheMembersAndOpensOneWithTheGuardiansRights() throws Exception {
        IASMemberManagerActivity manager = openManager("13800000001");
        TextView sim = manager.findViewById(R.id.tv_device_sim_num);
        TestServer.waitFor(() -> "14400001003".equals(sim.getText().toString()));
        RecyclerView list = manager.findViewById(R.id.rv_member_manager);
        assertEquals("662", ((TextView) list.getChildAt(1).findViewById(R.id.tv_member_manager_phone_num)).getText().toString());

        list.getChildAt(1).performClick();
        Intent info = started(IASMemberInfoActivity.class);
        assertEquals(1, info.getIntExtra("mOperateRole", 0));
        assertFalse(info.getBooleanExtra("isYourself", true));
        assertEquals(1, info.getIntExtra("mFamilyIndex", -1));
    }

    private Activity openMemberInfo(int position) throws Exception {
        IASMemberManagerActivity manager = openManager("13800000001");
        ((RecyclerView) manager.findViewById(R.id.rv_member_manager)).getChildAt(position).performClick();
        Intent info = started(IASMemberInfoActivity.class);
        return Robolectric.buildActivity(IASMemberInfoActivity.class, info).setup().get();
    }

    @Test
    public void memberInfo_editsTheNicknameAndTheNumber() throws Exception {
        Activity info = openMemberInfo(1);
        info.findViewById(R.id.rl_member_info_nickname).performClick();
        Intent nickIntent = started(IASMemberNickNameEditActivity.class);
        Activity nick = Robolectric.buildActivity(IASMemberNickNameEditActivity.class, nickIntent).setup().get();
        ((EditText) nick.findViewById(R.id.et_mobile_num)).setText("外婆");
        nick.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(nick::isFinishing);
        assertEquals(122, shadowOf(nick).getResultCode());
        assertEquals("外婆", member(1003, "13800000002").get("Name").getAsString());
        shadowOf(info).receiveResult(nickIntent, 122, shadowOf(nick).getResultIntent());
        assertEquals("外婆", ((TextView) info.findViewById(R.id.tv_member_info_device_nickname)).getText().toString());

        info.findViewById(R.id.rl_member_phone_num).performClick();
        Intent phoneIntent = started(IASMemberPhoneEditActivity.class);
        Activity phone = Robolectric.buildActivity(IASMemberPhoneEditActivity.class, phoneIntent).setup().get();
        ((EditText) phone.findViewById(R.id.et_mobile_num)).setText("663");
        phone.findViewById(R.id.tv_head_save).performClick();
        TestServer.waitFor(phone::isFinishing);
        assertEquals(120, shadowOf(phone).getResultCode());
        JsonObject mother = member(1003, "13800000002");
        assertEquals("663", mother.get("ShortNum").getAsString());
        assertEquals("外婆", mother.get("Name").getAsString());
        assertEquals(1102, mother.get("UserId").getAsInt());
    }

    @Test
    public void addMember_checksTheNumberThenSavesTheNewMember() throws Exception {
        User user = login("13800000001");
        ArrayList<FamilyModel> list = new ArrayList<>();
        for (String tel : new String[]{"13800000001", "13800000002"}) {
            FamilyModel family = new FamilyModel();
            family.setFamily_phoneNum(tel);
            family.setSort("13800000001".equals(tel) ? 1 : 0);
            list.add(family);
        }
        Intent intent = new Intent(app(), IASAddMemberDialogActivity.class);
        intent.putExtra("map_key_selected_device", device(1003));
        intent.putExtra("user_key_user", user);
        intent.putExtra("mFamilyList", list);
        Activity add = Robolectric.buildActivity(IASAddMemberDialogActivity.class, intent).setup().get();
        Dialog dialog = latestDialog();
        EditText phone = dialog.findViewById(R.id.et_member_phone);

        phone.setText("13800000002");
        dialog.findViewById(R.id.tv_order_confirm).performClick();
        String exists = add.getString(R.string.toast_member_already_exists);
        TestServer.waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("agent01");
        dialog.findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(add.isFinishing());

        ((EditText) dialog.findViewById(R.id.et_member_name)).setText("奶奶");
        phone.setText("13600000000");
        dialog.findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(add::isFinishing);
        assertEquals(116, shadowOf(add).getResultCode());
        assertEquals("奶奶", member(1003, "13600000000").get("Name").getAsString());
        assertNotNull(member(1003, "13800000002"));
    }

    private Intent deleteIntent(User user, FamilyModel family, int role) {
        Intent intent = new Intent(app(), IASDeleteMemberDialogActivity.class);
        intent.putExtra("mFamily", family);
        intent.putExtra("mOperateRole", role);
        intent.putExtra("isYourself", false);
        intent.putExtra("mFamilyIndex", 1);
        intent.putExtra("terName", "设备1003");
        intent.putExtra("map_key_selected_device", device(1003));
        intent.putExtra("user_key_user", user);
        return intent;
    }

    @Test
    public void deleteMember_removesTheMemberButNotThePlaceholderGuardian() throws Exception {
        Activity info = openMemberInfo(1);
        info.findViewById(R.id.ll_clear).performClick();
        Intent intent = started(IASDeleteMemberDialogActivity.class);
        Activity delete = Robolectric.buildActivity(IASDeleteMemberDialogActivity.class, intent).setup().get();
        latestDialog().findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(info::isFinishing);
        assertNull(member(1003, "13800000002"));
        assertTrue(delete.isFinishing());

        // the placeholder main guardian row stands for no user: nothing is sent
        User user = login("860000000001006");
        FamilyModel placeholder = new FamilyModel();
        placeholder.setSort(1);
        Activity none = Robolectric.buildActivity(IASDeleteMemberDialogActivity.class, deleteIntent(user, placeholder, 2)).setup().get();
        latestDialog().findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(none::isFinishing);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void deleteMember_refusedByTheServer_keepsTheScreens() throws Exception {
        User user = login("13800000002");
        FamilyModel guardian = new FamilyModel();
        guardian.setUserId(1101);
        guardian.setFamily_phoneNum("13800000001");
        Activity delete = Robolectric.buildActivity(IASDeleteMemberDialogActivity.class, deleteIntent(user, guardian, 1)).setup().get();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalvotec.individualandstudent.util.DestroyActivityUtil.addDestoryActivity(screen, "IASMemberInfoActivity");
        latestDialog().findViewById(R.id.tv_order_confirm).performClick();
        TestServer.waitFor(delete::isFinishing);
        assertNotNull(member(1003, "13800000001"));
        assertFalse(screen.isFinishing());
        assertEquals("没有删除该成员的权限", ShadowToast.getTextOfLatestToast());
    }
}
