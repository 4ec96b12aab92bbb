package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.data.local.MsgDatabase;
import cn.zalvotec.msg.service.GeTuiPushService;
import cn.zalvotec.msg.service.GeTuiReceiveIntentService;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonElement;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.concurrent.Executors;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static String boundClient(String userId) {
        synchronized (TestServer.get().store().lock()) {
            for (JsonElement e : TestServer.get().store().table("push_bindings")) {
                if (userId.equals(e.getAsJsonObject().get("UserId").getAsString())) {
                    return e.getAsJsonObject().get("clientID").getAsString();
                }
            }
        }
        return null;
    }

    private static List<Alarm> notices(String userId) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> MsgDatabase.getInstance(
                RuntimeEnvironment.getApplication(), userId).alarmDao().queryAlarmList("GGG")).get();
    }

    @Test
    public void aUserGetsAClientIdBoundOnTheServerAndPushedAlarmsAreStoredAndShown() throws Exception {
        final User user = MsgTestSupport.login("user01");
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        CC.obtainBuilder("component_msg").setActionName("msg_start_msg_service").setContext(app).build().call();

        // the push SDK starts the app's push service, which hands the client id to the receiver
        Intent push = shadowApp.getNextStartedService();
        assertEquals(GeTuiPushService.class.getName(), push.getComponent().getClassName());
        Robolectric.buildService(GeTuiPushService.class, push).create().startCommand(0, 1);
        Intent cid = shadowApp.getNextStartedService();
        final GeTuiReceiveIntentService receiver =
                Robolectric.buildIntentService(GeTuiReceiveIntentService.class, cid).create().handleIntent().get();
        final String clientId = SPUtil.getString("clientID", "");
        assertTrue(!clientId.isEmpty());
        TestServer.waitFor(() -> clientId.equals(boundClient(user.UserId)));

        // a pushed alarm is stored for the user, counted for the badge and notified
        String payload = "{\"AlarmId\":555001,\"TerId\":1001,\"AlarmCode\":\"GGG02\",\"AlarmContent\":\"notice\","
                + "\"AlarmTime\":\"2026-12-10T10:00:00\",\"UserId\":" + user.UserId + "}";
        receiver.onReceiveMessageData(receiver, new GTTransmitMessage("app", "t", "m", payload.getBytes("UTF-8"),
                app.getPackageName(), clientId));
        TestServer.waitFor(() -> notices(user.UserId).size() == 1);
        assertEquals("2026-12-10T10:00:00", notices(user.UserId).get(0).CreateTime);
        assertEquals(1, SPUtil.getInt(user.UserId + "new_alarm_count", 0));
        List<Intent> sent = shadowApp.getBroadcastIntents();
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("new_alarm_count", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(1));

        // at logout the client id is unbound
        CC.obtainBuilder("component_msg").setActionName("msg_stop_msg_service").setContext(app).build().call();
        TestServer.waitFor(() -> boundClient(user.UserId) == null && SPUtil.getString("clientID", "").isEmpty());
    }
}
