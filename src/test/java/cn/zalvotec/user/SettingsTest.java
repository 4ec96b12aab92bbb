package cn.zalvotec.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.web.WebActivity;
import cn.zalvotec.user.ui.AboutActivity;
import cn.zalvotec.user.ui.LoginActivity;
import cn.zalvotec.user.ui.MainFragment;
import cn.zalvotec.user.ui.MainSettingActivity;
import cn.zalvotec.user.ui.ModifyPSWActivity;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void signIn() {
        TestServer.signIn("user01");
    }

    private static List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    private static ModifyPSWActivity changePassword(String old, String newPsw, String confirm) {
        ModifyPSWActivity activity = Robolectric.buildActivity(ModifyPSWActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_psw)).setText(newPsw);
        ((EditText) activity.findViewById(R.id.et_confirm_psw)).setText(confirm);
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void changePasswordSavesItOnTheServerAndLogsOut() throws Exception {
        JsonObject row = TestServer.get().store().find("users", "Account", "user01");
        try {
            final ModifyPSWActivity activity = changePassword("123456", "abc_123", "abc_123");
            TestServer.waitFor(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            assertEquals("abc_123", row.get("Password").getAsString());
            UserDatabase db = UserDatabase.getInstance(activity);
            TestServer.waitFor(() -> Executors.newSingleThreadExecutor().submit(db::getUsers).get().stream()
                    .anyMatch(u -> u.account.equals("user01") && u.password.equals("abc_123")));

            // the settings screen that opened it logs out on its result
            MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
            settings.findViewById(R.id.rl_modify_psw).performClick();
            Intent opened = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, null);
            assertTrue(settings.isFinishing());
            assertEquals("", pref("auto_login_key"));
            assertTrue(startedActivities().contains(LoginActivity.class.getName()));
        } finally {
            row.addProperty("Password", "123456");
        }
    }

    @Test
    public void changePasswordChecksLocallyFirst() {
        changePassword("123456", "abc_123", "abc_124");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modify_psw_psw_not_same), ShadowToast.getTextOfLatestToast());
        changePassword("000000", "abc_123", "abc_123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.falsepassword), ShadowToast.getTextOfLatestToast());
        changePassword("123456", "abc", "abc");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lengthno), ShadowToast.getTextOfLatestToast());
        changePassword("123456", "123456", "123456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modify_psw_psw_not_equal), ShadowToast.getTextOfLatestToast());
        ModifyPSWActivity activity = changePassword("123456", "abc-123", "abc-123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.modify_psw_psw_match_regex), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("123456", TestServer.get().store().find("users", "Account", "user01").get("Password").getAsString());
    }

    @Test
    public void mapEngineSwitchIsStored() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        assertEquals("百度地图", ((TextView) activity.findViewById(R.id.tv_map_type)).getText().toString());
        activity.findViewById(R.id.rl_change_map_engine).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_filter_type_wifi).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_bai_du", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whiteListOpensItsPage() {
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_white_list).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.white_list), web.getStringExtra("web_key_title"));
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndShowsLogin() {
        // a bound push client makes the message component ask for the user while logging out
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("clientID", "client-1").commit();
        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_login_out).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("", pref("auto_login_key"));
        assertNull(CC.obtainBuilder("component_user").setActionName("user_get_user").build().call()
                .getDataItem("user_key_user"));
        assertTrue(startedActivities().contains(LoginActivity.class.getName()));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForANewOne() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tv_version_number)).getText().toString());
        activity.findViewById(R.id.btn_check_version).performClick();
        String newest = activity.getString(cn.zalvotec.update.R.string.update_is_newest);
        TestServer.waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineTabShowsTheAccountItsRowsAndLogout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("user01", ((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString());
        ListView list = fragment.getView().findViewById(R.id.lv_item);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(startedActivities().containsAll(Arrays.asList(MainSettingActivity.class.getName(), AboutActivity.class.getName())));
        list.performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        fragment.getView().findViewById(R.id.btn_login_out).performClick();
        assertTrue(host.isFinishing());
        assertEquals("", pref("auto_login_key"));
        assertTrue(startedActivities().contains(LoginActivity.class.getName()));
    }
}
