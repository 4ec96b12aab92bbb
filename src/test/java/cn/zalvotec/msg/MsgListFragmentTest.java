package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.msg.adapter.AlarmListAdapter;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.ui.MessageInfoActivity;
import cn.zalvotec.msg.ui.MsgListFragment;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {

    private JsonObject mEvent;

    @After
    public void removeEvent() {
        MsgTestSupport.removeEvent(mEvent);
    }

    @Test
    public void anAgentFetchesTheReportedAlarmsUnderADateHeaderAndOpensOne() throws Exception {
        User agent = MsgTestSupport.login("agent01");
        mEvent = MsgTestSupport.addEvent(777001, 1001, "SOS", 5);

        Fragment fragment = CC.obtainBuilder("component_msg").setActionName("get_message_fragment")
                .build().call().getDataItem("msg_key_msg_fragment");
        MsgTestSupport.HostActivity host = Robolectric.setupActivity(MsgTestSupport.HostActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // the main screen's pager shows the message tab
        fragment.setUserVisibleHint(true);
        MsgListFragment alarms = (MsgListFragment) fragment.getChildFragmentManager().getFragments().get(0);
        final AlarmListAdapter adapter = (AlarmListAdapter) ((ListView) alarms.getView()
                .findViewById(R.id.lv_details)).getAdapter();

        // the polling service reports one new alarm
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("action_send_agent_alarm_count").putExtra("new_alarm_count", 1));
        TestServer.waitFor(() -> adapter.getCount() == 2);

        Alarm header = (Alarm) adapter.getItem(0);
        Alarm row = (Alarm) adapter.getItem(1);
        assertEquals(host.getString(R.string.msg_today), header.showTime);
        assertEquals(777001, row.AlarmId);
        assertEquals("深圳车辆01", row.TerName);
        assertEquals(MsgListFragment.convertTimeToLong(mEvent.get("CreateTime").getAsString()
                        .replace("T", " ").substring(0, 19)).longValue(),
                SPUtil.getLong(agent.UserId + "refresh_start_time", 0));

        adapter.getView(1, null, null).findViewById(R.id.rl_content).performClick();
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(777001, ((Alarm) open.getSerializableExtra(MsgListFragment.ALARM_KEY)).AlarmId);
    }
}
