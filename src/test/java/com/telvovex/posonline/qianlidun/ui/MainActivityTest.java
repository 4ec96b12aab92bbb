package com.telvovex.posonline.qianlidun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.user.data.local.UserDatabase;
import cn.zalvotec.user.ui.LoginActivity;
import cn.zalvotec.user.ui.MainFragment;

import com.telvovex.posonline.qianlidun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(String account) {
        TestServer.signIn(account);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean started(Class<?> screen) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void threeTabsSwitchTheirPages() {
        MainActivity activity = start("user01");
        ViewPager pager = activity.findViewById(R.id.vp_content);
        TabLayout tabs = activity.findViewById(R.id.tl_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.title_mine),
                ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_menu_item)).getText().toString());
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainFragment));
    }

    @Test
    public void firstLaunchTipsTakeThreeTaps() {
        MainActivity activity = start("user01");
        View top = activity.findViewById(R.id.iv_tips_top);
        View bottom = activity.findViewById(R.id.iv_tips_bottom);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        top.performClick();
        assertEquals(View.GONE, top.getVisibility());
        bottom.performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("tips_first_show", true));
    }

    @Test
    public void newAlarmBadgeShowsUntilTheMessageTabOpens() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("1001new_alarm_count", 150).commit();
        MainActivity activity = start("user01");
        TabLayout tabs = activity.findViewById(R.id.tl_tab);
        TextView badge = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_new_msg);
        assertEquals(" 99+ ", badge.getText().toString());
        activity.sendBroadcast(new Intent("action_send_agent_alarm_count").putExtra("new_alarm_count", 5));
        ShadowLooper.idleMainLooper();
        assertEquals(" 5 ", badge.getText().toString());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("1001new_alarm_count", -1));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = start("user01");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.toast_press_again_will_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silentLoginSavesTheAccount() throws Exception {
        MainActivity activity = start("user01");
        UserDatabase db = UserDatabase.getInstance(activity);
        TestServer.waitFor(() -> !Executors.newSingleThreadExecutor().submit(db::getUsers).get().isEmpty());
        assertEquals("1001", Executors.newSingleThreadExecutor().submit(db::getUsers).get().get(0).userId);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSilentLoginSendsBackToLogin() throws Exception {
        TestServer.signIn("user01");
        TestServer.get().store().find("users", "Account", "user01").addProperty("Password", "changed");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
            assertTrue(started(LoginActivity.class));
        } finally {
            TestServer.get().store().find("users", "Account", "user01").addProperty("Password", "123456");
        }
    }
}
