package com.telvovex.posonline.qianlidun.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.zalvotec.map.ui.MainMapFragment;

import com.telvovex.posonline.qianlidun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location tab: the map from component_map inside it, the location-type help screen and the
 * agent's header menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    static LocationFragment show(String account) {
        TestServer.signIn(account);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationFragment fragment = new LocationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void holdsTheMapAndOpensTheLocationTypeHelp() {
        LocationFragment fragment = show("user01");
        Fragment map = fragment.getChildFragmentManager().findFragmentById(R.id.fl_map_container);
        assertTrue(map instanceof MainMapFragment);
        assertNotNull(map.getView());

        fragment.getView().findViewById(R.id.iv_location_type).performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocTypeActivity.class.getName(), help.getComponent().getClassName());
        LocTypeActivity screen = Robolectric.buildActivity(LocTypeActivity.class, help).setup().get();
        assertEquals(screen.getString(R.string.loc_type_title),
                ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void agentsHeaderButtonOpensTheSwitchMenu() {
        LocationFragment fragment = show("agent01");
        fragment.getView().findViewById(R.id.iv_head_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_search_device));
    }
}
