package cn.zalvotec.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zalvotec.map.ui.CalendarActivity;
import cn.zalvotec.map.ui.RouteActivity;
import cn.zalvotec.map.ui.TrailReplayActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.billy.cc.core.component.CC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trips (map_open_route): the device's trips newest first, a day picked in the trip calendar, and
 * a trip played back on the older playback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private static RecyclerView.Adapter rows(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_route)).getAdapter();
    }

    /** The day cell with a trip dot whose number is that day's. */
    private static View dayWithTrip(View view, String day) {
        if (view.getId() == R.id.rl_item_route_calenadar
                && ((TextView) view.findViewById(R.id.tv_date)).getText().toString().equals(day)
                && view.findViewById(R.id.tv_dot).getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayWithTrip(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTripsPicksADayAndPlaysATripBack() throws Exception {
        assertTrue(CC.obtainBuilder("component_map").setActionName("map_open_route")
                .addParam("map_key_selected_device", RealtimeTest.device()).build().call().isSuccess());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
        // the four trips of the seed, today's first
        TestServer.waitFor(() -> rows(route).getItemCount() == 4);
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) route.findViewById(R.id.rv_route);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(today + " 00:05:00", ((TextView) first.findViewById(R.id.tv_route_start_time)).getText().toString());

        // today's trip (it has a stop) on the older playback screen: a tap on its start marker
        // is no stop and opens no info window
        first.performClick();
        ShadowActivity.IntentForResult todayIntent = shadowOf(route).getNextStartedActivityForResult();
        final TrailReplayActivity todayPlay = Robolectric.buildActivity(TrailReplayActivity.class, todayIntent.intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> ((SeekBar) todayPlay.findViewById(R.id.sb_play_progress)).getMax() == 7);
        MapView mapView = MapComponentTest.find(todayPlay.getWindow().getDecorView(), MapView.class);
        Point p = mapView.getMap().getProjection().toScreenLocation(CoordinateConverter.wgsToBd(new LatLng(22.52, 114.02)));
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(mapView.getMap().getInfoWindow());

        // the calendar marks yesterday; picking it lists yesterday's two trips
        route.findViewById(R.id.iv_head_right).performClick();
        ShadowActivity.IntentForResult calendarIntent = shadowOf(route).getNextStartedActivityForResult();
        final CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent.intent).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        final String day = String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH));
        TestServer.waitFor(() -> dayWithTrip(calendar.getWindow().getDecorView(), day) != null);
        View dayCell = dayWithTrip(calendar.getWindow().getDecorView(), day);
        // the day reads on the grid: its text is not in the grid's colour
        int grid = ((ColorDrawable) ((View) dayCell.getParent()).getBackground()).getColor();
        assertNotEquals(grid, ((TextView) dayCell.findViewById(R.id.tv_date)).getCurrentTextColor());
        dayCell.performClick();
        assertTrue(calendar.isFinishing());
        Intent picked = shadowOf(calendar).getResultIntent();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals(date + " 00:00:00", picked.getStringExtra("startTime"));
        shadowOf(route).receiveResult(calendarIntent.intent, Activity.RESULT_OK, picked);
        TestServer.waitFor(() -> rows(route).getItemCount() == 2);

        // a row plays that trip back; closing the playback closes the trips too
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult playIntent = shadowOf(route).getNextStartedActivityForResult();
        assertEquals(TrailReplayActivity.class.getName(), playIntent.intent.getComponent().getClassName());
        assertEquals(date + " 18:00:00", playIntent.intent.getStringExtra("start_time"));
        final TrailReplayActivity play = Robolectric.buildActivity(TrailReplayActivity.class, playIntent.intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TestServer.waitFor(() -> ((SeekBar) play.findViewById(R.id.sb_play_progress)).getMax() == 3);
        play.findViewById(R.id.iv_head_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        shadowOf(route).receiveResult(playIntent.intent, Activity.RESULT_OK, null);
        assertTrue(route.isFinishing());
    }
}
