package cn.zalvotec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.msg.service.AlarmPollingService;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmPollingServiceTest {

    private JsonObject mEvent1;
    private JsonObject mEvent2;

    @After
    public void removeEvents() {
        MsgTestSupport.removeEvent(mEvent1);
        MsgTestSupport.removeEvent(mEvent2);
    }

    @Test
    public void anAgentIsToldTheCountOfNewAlarmsWithABroadcastAndANotification() throws Exception {
        MsgTestSupport.login("agent01");
        mEvent1 = MsgTestSupport.addEvent(888001, 1001, "SOS", 30);
        mEvent2 = MsgTestSupport.addEvent(888002, 2001, "DDBJ", 10);
        Application app = RuntimeEnvironment.getApplication();
        CC.obtainBuilder("component_msg").setActionName("msg_start_msg_service").setContext(app).build().call();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AlarmPollingService.class.getName(), started.getComponent().getClassName());

        final IntentServiceController<AlarmPollingService> controller =
                Robolectric.buildIntentService(AlarmPollingService.class, started).create();
        // the loop runs on a worker thread, as in the service's own
        Thread polling = new Thread(() -> ReflectionHelpers.callInstanceMethod(controller.get(), "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, started)));
        polling.start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.waitFor(() -> countBroadcast(app) == 2 && Shadows.shadowOf(nm).getNotification(1) != null);

        // stopping at logout ends the loop
        CC.obtainBuilder("component_msg").setActionName("msg_stop_msg_service").setContext(app).build().call();
        controller.destroy();
        synchronized (controller.get()) {
            controller.get().notifyAll();
        }
        polling.join(5000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void aSettingBroadcastBeforeTheUserIsLoadedDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(AlarmPollingService.class).create();
        app.sendBroadcast(new Intent("action_send_refresh_time").putExtra("MSG_WARN_SET", "1,1"));
        ShadowLooper.idleMainLooper();
    }

    private static int countBroadcast(Application app) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("action_send_agent_alarm_count".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("new_alarm_count", 0);
            }
        }
        return 0;
    }
}
