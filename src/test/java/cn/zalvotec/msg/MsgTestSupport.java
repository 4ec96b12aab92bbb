package cn.zalvotec.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.msg.data.local.MsgDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.TestServer;

/** Shared steps of the msg tests: a logged-in account of the replacement server and a host. */
final class MsgTestSupport {

    private MsgTestSupport() {
    }

    /** Signs the account in and opens a fresh message database for it. */
    static User login(String account) {
        User user = TestServer.signIn(account);
        // the database singleton outlives a test: switch away so that this test's files are used
        MsgDatabase.getInstance(RuntimeEnvironment.getApplication(), "none");
        MsgDatabase.getInstance(RuntimeEnvironment.getApplication(), user.UserId);
        return user;
    }

    /** A device event of the server, stamped minutesAgo before now. */
    static JsonObject addEvent(long alarmId, long terId, String code, int minutesAgo) {
        JsonObject e = new JsonObject();
        e.addProperty("AlarmId", alarmId);
        e.addProperty("TerId", terId);
        e.addProperty("AlarmCode", code);
        e.addProperty("AlarmContent", "event " + alarmId);
        e.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L)));
        e.addProperty("Latitude", 22.54);
        e.addProperty("Longitude", 114.05);
        synchronized (TestServer.get().store().lock()) {
            TestServer.get().store().table("device_events").add(e);
        }
        return e;
    }

    static void removeEvent(JsonElement e) {
        synchronized (TestServer.get().store().lock()) {
            TestServer.get().store().table("device_events").remove(e);
        }
    }

    /** A screen of the app's kind that hosts a fragment, as the main screen hosts the tab. */
    public static class HostActivity extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }

        @Override
        protected boolean enableSliding() {
            return false;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
