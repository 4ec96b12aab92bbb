package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.ui.MessageInfoActivity;
import cn.zalvotec.msg.ui.MsgListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoActivityTest {

    @Test
    public void showsTheAlarmsDeviceTimeContentAddressAndMap() throws Exception {
        MsgTestSupport.login("user01");
        Alarm alarm = new Alarm();
        alarm.AlarmId = 9001;
        alarm.TerName = "深圳车辆01";
        alarm.CreateTime = "2026-12-01T08:15:30.000";
        alarm.AlarmContent = "SOS按键被按下";
        alarm.Latitude = 22.543096;
        alarm.Longitude = 114.057865;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class)
                .putExtra(MsgListFragment.ALARM_KEY, alarm);
        final MessageInfoActivity activity = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();

        assertEquals("深圳车辆01", ((TextView) activity.findViewById(R.id.tv_terName)).getText().toString());
        assertEquals("2026-12-01 08:15:30", ((TextView) activity.findViewById(R.id.tv_alert_time)).getText().toString());
        assertEquals("SOS按键被按下", ((TextView) activity.findViewById(R.id.tv_alert_content)).getText().toString());
        // the address comes from component_device, the map from component_map
        final TextView address = activity.findViewById(R.id.tv_alert_address);
        TestServer.waitFor(() -> address.getText().toString().startsWith(activity.getString(R.string.address_text) + "\""));
        assertTrue(address.getText().length() > activity.getString(R.string.address_text).length() + 2);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_container_map)).getChildCount());
    }
}
