package cn.zalvotec.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.share.ui.ShareActivity;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Opens the share screen of a device and waits for its link; returns the link's key. */
    private static ShareActivity open(long terId) throws Exception {
        Device device = new Device();
        device.TerId = terId;
        CC.obtainBuilder("component_share").setActionName("share_device_position")
                .addParam("map_key_selected_device", device).build().call();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        TestServer.waitFor(() -> key(terId) != null);
        return share;
    }

    private static String key(long terId) {
        synchronized (TestServer.get().store().lock()) {
            JsonObject row = TestServer.get().store().find("shares", "TerId", String.valueOf(terId));
            return row == null ? null : row.get("ShareKey").getAsString();
        }
    }

    @Test
    public void sharesTheDeviceLinkThroughWeChat() throws Exception {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, filter);

        ShareActivity share = open(5151);
        View weixin = ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin);
        Intent[] started = new Intent[1];
        // the platforms wait for the link, which reaches the sheet after the server has stored it;
        // the screen may also have asked for its permissions (when one isn't granted)
        TestServer.waitFor(() -> {
            weixin.performClick();
            for (Intent next; (next = shadowOf(share).getNextStartedActivity()) != null; ) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Intent sent = started[0];
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(TestServer.get().baseUrl() + "share?key=" + key(5151)));
        shadowOf(share).receiveResult(sent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void missingPlatformAppEndsTheShareWithAToast() throws Exception {
        ShareActivity share = open(5252);
        View qq = ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq);
        TestServer.waitFor(() -> {
            qq.performClick();
            return share.isFinishing();
        });
        ShadowLooper.idleMainLooper();

        assertEquals("QQ " + share.getString(R.string.toast_share_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
