package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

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
        // do not disturb from 02:00: the hour wheel is dragged two items up
        AlertDialog time = scrollStartHourTwoUp(activity);
        time.findViewById(R.id.tv_confirm).performClick();
        assertEquals("02:00", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        activity.findViewById(R.id.cb_sound).performClick();

        activity.findViewById(R.id.rl_return).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);

        Map<String, String> saved = savedSettings(user.UserId);
        assertEquals("02:00-08:00,FF;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00",
                saved.get("DoNotDisturb"));
        assertEquals("0,1", saved.get("WarnStyle"));
        assertEquals("DDLBJ,", saved.get("WarnSetting"));
        assertEquals("DDLBJ,", SPUtil.getString("MSG_WARN_TYPE" + user.Account, ""));
    }

    /** Opens the start time picker and drags its hour wheel two items up; the picker stays open. */
    private static AlertDialog scrollStartHourTwoUp(MessageSettingActivity activity) {
        activity.findViewById(R.id.rl_start_time).performClick();
        AlertDialog time = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View hours = time.findViewById(R.id.pv_time_hour);
        float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 - 2 * item, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100 - 2 * item, 0));
        return time;
    }

    @Test
    public void aTimeScrolledThenCancelledIsNotSaved() throws Exception {
        final User user = MsgTestSupport.login("user01");
        final MessageSettingActivity activity = Robolectric.setupActivity(MessageSettingActivity.class);
        TestServer.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_msg_set)).getAdapter().getItemCount() == 6);
        activity.findViewById(R.id.cb_miandarao).performClick();
        AlertDialog time = scrollStartHourTwoUp(activity);
        time.findViewById(R.id.tv_cancel).performClick();
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());

        activity.findViewById(R.id.rl_return).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("00:00-08:00,FF;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00",
                savedSettings(user.UserId).get("DoNotDisturb"));
    }
}
