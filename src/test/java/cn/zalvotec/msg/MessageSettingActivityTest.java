package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.msg.ui.MessageSettingActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @After
    public void clearSettings() {
        synchronized (TestServer.get().store().lock()) {
            while (TestServer.get().store().table("user_device_settings").size() > 0) {
                TestServer.get().store().table("user_device_settings").remove(0);
            }
        }
    }

    private static Map<String, String> savedSettings(String userId) {
        Map<String, String> values = new HashMap<>();
        synchronized (TestServer.get().store().lock()) {
            for (JsonElement e : TestServer.get().store().table("user_device_settings")) {
                JsonObject s = e.getAsJsonObject();
                if (userId.equals(s.get("UserId").getAsString())) {
                    values.put(s.get("SettingCode").getAsString(), s.get("SettingValue").getAsString());
                }
            }
        }
        return values;
    }

    @Test
    public void typesComeFromTheServerOneStaysOnAndLeavingSavesTheThreeSettings() throws Exception {
        final User user = MsgTestSupport.login("user01");
        final MessageSettingActivity activity = Robolectric.setupActivity(MessageSettingActivity.class);
        final RecyclerView list = activity.findViewById(R.id.rv_msg_set);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // switch every type off: the last one is turned back on
        for (int i = 0; i < 6; i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_onoff)).setChecked(false);
        }
        assertTrue(((CheckBox) list.getChildAt(5).findViewById(R.id.cb_onoff)).isChecked());
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.close_error), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_miandarao).performClick();
        activity.findViewById(R.id.cb_sound).performClick();

        activity.findViewById(R.id.rl_return).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);

        Map<String, String> saved = savedSettings(user.UserId);
        assertEquals("00:00-08:00,FF;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00",
                saved.get("DoNotDisturb"));
        assertEquals("0,1", saved.get("WarnStyle"));
        assertEquals("DDLBJ,", saved.get("WarnSetting"));
        assertEquals("DDLBJ,", SPUtil.getString("MSG_WARN_TYPE" + user.Account, ""));
    }
}
