package cn.zalvotec.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalvotec.map.ui.TrailReplayActivity2;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Track playback (map_open_trail_replay): the range and locate-type choices, the track with its
 * start, end and stop markers, and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailReplayTest {

    static TrailReplayActivity2 open() {
        return controller().get();
    }

    private static ActivityController<TrailReplayActivity2> controller() {
        assertTrue(CC.obtainBuilder("component_map").setActionName("map_open_trail_replay")
                .addParam("map_key_selected_device", RealtimeTest.device()).build().call().isSuccess());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TrailReplayActivity2> controller = Robolectric.buildActivity(TrailReplayActivity2.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(TrailReplayActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the track is drawn and playing, with the number of points on the seek bar. */
    private static void waitForTrack(final TrailReplayActivity2 activity, final int points) throws Exception {
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean met() {
                return ((SeekBar) activity.findViewById(R.id.sb_play_progress)).getMax() == points - 1
                        && activity.findViewById(R.id.include_trail_replay_select).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void playsTheLastTripWithItsStopAndFiltersByLocateType() throws Exception {
        TrailReplayActivity2 activity = open();
        // the last trip (today's, seed trace.json) without its base-station fix: 7 points
        activity.findViewById(R.id.btn_playback_confirm).performClick();
        waitForTrack(activity, 7);
        assertEquals("深圳车辆01", text(activity, R.id.tv_playback_player_control_and_show_title));
        assertTrue(text(activity, R.id.tv_playback_total_journey).endsWith("km"));

        // pause, then a tap on the stop marker shows how long the device stood there
        activity.findViewById(R.id.iv_play_button).performClick();
        MapView mapView = MapComponentTest.find(activity.getWindow().getDecorView(), MapView.class);
        LatLng stop = CoordinateConverter.wgsToBd(new LatLng(22.531, 114.029));
        Marker stopMarker = null;
        for (Overlay overlay : mapView.getMap().getOverlays()) {
            if (overlay instanceof Marker && Math.abs(((Marker) overlay).getPosition().latitude - stop.latitude) < 1e-6
                    && Math.abs(((Marker) overlay).getPosition().longitude - stop.longitude) < 1e-6) {
                stopMarker = (Marker) overlay;
            }
        }
        assertNotNull(stopMarker);
        Point p = mapView.getMap().getProjection().toScreenLocation(stopMarker.getPosition());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        final MapView map = mapView;
        TestServer.waitFor(new TestServer.Condition() {
            @Override
            public boolean met() {
                return map.getMap().getInfoWindow() != null;
            }
        });
        assertEquals("11分钟0秒", ((TextView) map.findViewById(R.id.tv_window_bubble_day)).getText().toString());

        // step and speed
        activity.findViewById(R.id.iv_next_button).performClick();
        activity.findViewById(R.id.ll_playback_play_speed).performClick();
        assertEquals("2x", text(activity, R.id.tv_playback_play_speed));

        // the base station too: the same trip with all its 8 points
        Thread.sleep(600); // confirm() ignores a second press within 500 ms
        activity.findViewById(R.id.tv_filter_type).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.tv_filter_type_jizhan)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("全部类型", text(activity, R.id.tv_filter_type));
        waitForTrack(activity, 8);
    }

    private static void pick(TrailReplayActivity2 activity, int id, int daysAgo) {
        activity.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        DatePicker picker = MapComponentTest.find(dialog.getWindow().getDecorView(), DatePicker.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCustomRangeIsCheckedBeforeTheQuery() throws Exception {
        TrailReplayActivity2 activity = open();
        pick(activity, R.id.tv_playback_start_time, 0);
        pick(activity, R.id.tv_playback_end_time, 2);
        activity.findViewById(R.id.btn_playback_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.tv_playback_start_time, 120);
        assertTrue(text(activity, R.id.tv_playback_start_time).compareTo("2016-01-01") > 0);
        Thread.sleep(600); // confirm() ignores a second press within 500 ms
        activity.findViewById(R.id.btn_playback_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("只能回放最近90天的轨迹", ShadowToast.getTextOfLatestToast());

        // yesterday: its two trips, 9 points
        ((ViewGroup) activity.findViewById(R.id.radioGroup_playback)).findViewById(R.id.radiobutton_yesterday_route).performClick();
        Thread.sleep(600); // confirm() ignores a second press within 500 ms
        activity.findViewById(R.id.btn_playback_confirm).performClick();
        waitForTrack(activity, 9);
    }

    @Test
    public void aRecreatedScreenShowsTheSameMileage() throws Exception {
        ActivityController<TrailReplayActivity2> controller = controller();
        controller.get().findViewById(R.id.btn_playback_confirm).performClick();
        waitForTrack(controller.get(), 7);
        controller.get().findViewById(R.id.iv_play_button).performClick();
        controller.get().findViewById(R.id.iv_next_button).performClick();
        String total = text(controller.get(), R.id.tv_playback_total_journey);

        // the view model hands the same track to the new screen, which plays it again
        controller.recreate();
        TrailReplayActivity2 activity = controller.get();
        activity.findViewById(R.id.iv_play_button).performClick();
        activity.findViewById(R.id.iv_next_button).performClick();
        assertEquals(total, text(activity, R.id.tv_playback_total_journey));
    }
}
