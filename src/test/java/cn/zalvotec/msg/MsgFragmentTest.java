package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.data.local.MsgDatabase;
import cn.zalvotec.msg.ui.MessageSettingActivity;
import cn.zalvotec.msg.ui.MsgFragment;

import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    private static Alarm alarm(long id, String code, String time) {
        Alarm a = new Alarm();
        a.AlarmId = id;
        a.AlarmCode = code;
        a.TerName = "T" + id;
        a.AlarmContent = "content " + id;
        a.CreateTime = time;
        return a;
    }

    private static List<Alarm> stored(final String userId) throws Exception {
        return Executors.newSingleThreadExecutor().submit(new Callable<List<Alarm>>() {
            @Override
            public List<Alarm> call() {
                return MsgDatabase.getInstance(RuntimeEnvironment.getApplication(), userId)
                        .alarmDao().queryAlarmList2("GGG", "LLK", "LLKC");
            }
        }).get();
    }

    @Test
    public void threeTabsWithUnreadDotsClearingTheShownTabAndTheSettingsButton() throws Exception {
        User user = MsgTestSupport.login("user01");
        MsgDatabase.getInstance(RuntimeEnvironment.getApplication(), user.UserId).insertAlarms(Arrays.asList(
                alarm(1, "SOS", "2026-12-01T08:00:00"), alarm(2, "GGG", "2026-12-01T09:00:00")));

        Fragment fragment = CC.obtainBuilder("component_msg").setActionName("get_message_fragment")
                .build().call().getDataItem("msg_key_msg_fragment");
        final MsgTestSupport.HostActivity host = Robolectric.setupActivity(MsgTestSupport.HostActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        final View root = fragment.getView();
        final TabLayout tabs = root.findViewById(R.id.tl_tab);
        final ListView alarms = (ListView) ((MsgFragment) fragment).getChildFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.lv_details);
        TestServer.waitFor(() -> alarms.getAdapter().getCount() == 2);

        assertEquals(3, tabs.getTabCount());
        View noticeDot = tabs.getTabAt(2).getCustomView().findViewById(R.id.v_new_alarm);
        assertEquals(View.VISIBLE, noticeDot.getVisibility());
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.v_new_alarm).getVisibility());
        // the notice tab, once shown, doesn't mark itself again when it reloads
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, noticeDot.getVisibility());

        // clearing the alarm tab deletes its rows
        tabs.getTabAt(0).select();
        root.findViewById(R.id.iv_head_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> stored(user.UserId).isEmpty());

        root.findViewById(R.id.rl_return).performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MessageSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
