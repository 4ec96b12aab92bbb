package cn.zalvotec.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.ui.LoginActivity;

import cn.zalvotec.camera.ui.CaptureActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvovex.posonline.qianlidun.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login(String account, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    @Test
    public void loginStoresTheUserAndLeaves() throws Exception {
        final LoginActivity activity = login("USER01", "123456");
        TestServer.waitFor(activity::isFinishing);
        User user = new Gson().fromJson(pref("auto_login_key"), User.class);
        assertEquals("user01", user.Account);
        assertEquals("1001", user.UserId);
        assertEquals("123456", user.password);
        Intent main = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserDatabase db = UserDatabase.getInstance(activity);
        TestServer.waitFor(() -> Executors.newSingleThreadExecutor().submit(db::getUsers).get().stream()
                .anyMatch(u -> u.account.equals("user01") && u.password.equals("123456") && "1001".equals(u.userId)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity activity = login("user01", "654321");
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("", pref("auto_login_key"));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = login("", "123456");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.toast_username_cannot_be_null), ShadowToast.getTextOfLatestToast());
        activity = login("user01", "");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.toast_psw_cannot_be_null), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anApiUrlInTheAnswerMovesTheAppToThatServer() throws Exception {
        String other = TestServer.get().baseUrl().replace("127.0.0.1", "localhost");
        JsonObject row = TestServer.get().store().find("users", "Account", "user01");
        row.addProperty("ApiUrl", other);
        try {
            final LoginActivity activity = login("user01", "123456");
            TestServer.waitFor(activity::isFinishing);
            assertEquals(other, pref("qipa_url"));
            assertEquals(other, RequestT.sBaseUrl);
        } finally {
            row.addProperty("ApiUrl", "");
        }
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeDeleted() throws Exception {
        UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertUser(new UserBean("agent01", "123456", "9001", "agent"));
        db.insertUser(new UserBean("user01", "123456", "1001", "user"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final EditText account = activity.findViewById(R.id.et_account);
        EditText password = activity.findViewById(R.id.password);
        TestServer.waitFor(() -> "user01".equals(account.getText().toString()));
        assertEquals("123456", password.getText().toString());

        activity.findViewById(R.id.iv_pop).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("agent01", account.getText().toString());
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.iv_pop).performClick();
        popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        TestServer.waitFor(() -> "agent01".equals(account.getText().toString()));
        assertEquals(1, Executors.newSingleThreadExecutor().submit(db::getUsers).get().size());
    }

    @Test
    public void aScannedCodeFillsTheAccount() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.iv_qrcode).performClick();
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CC.sendCCResult(scan.getStringExtra("call_id"), CCResult.success("camera_key_scan_code_value", "868120300000001"));
        final EditText account = activity.findViewById(R.id.et_account);
        TestServer.waitFor(() -> "868120300000001".equals(account.getText().toString()));
    }

    @Test
    public void showPasswordAndTheClearButtons() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_account);
        EditText password = activity.findViewById(R.id.password);
        View cleanAccount = activity.findViewById(R.id.iv_clean_account);
        account.requestFocus();
        account.setText("user01");
        assertEquals(View.VISIBLE, cleanAccount.getVisibility());
        cleanAccount.performClick();
        assertEquals("", account.getText().toString());
        assertEquals(View.GONE, cleanAccount.getVisibility());

        password.setText("secret");
        ((CheckBox) activity.findViewById(R.id.cb_password_visible)).setChecked(true);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        ((CheckBox) activity.findViewById(R.id.cb_password_visible)).setChecked(false);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.requestFocus();
        activity.findViewById(R.id.iv_clean_psw).performClick();
        assertEquals("", password.getText().toString());
    }
}
