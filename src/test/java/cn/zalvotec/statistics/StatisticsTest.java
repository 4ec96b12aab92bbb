package cn.zalvotec.statistics;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.mykvdb.KVDatabase;
import cn.zalvotec.statistics.ui.StatisticsActivity;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static JsonObject trip(long terId, int daysAgo, String clock, double mileage, int seconds) {
        JsonObject trip = new JsonObject();
        trip.addProperty("TerId", terId);
        trip.addProperty("DaysAgo", daysAgo);
        trip.addProperty("Clock", clock);
        trip.addProperty("Mileage", mileage);
        trip.addProperty("Seconds", seconds);
        return trip;
    }

    private static StatisticsActivity open(long terId) {
        Device device = new Device();
        device.TerId = terId;
        CC.obtainBuilder("component_statistics").setActionName("statistics_open_travel")
                .addParam("map_key_selected_device", device).build().call();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StatisticsActivity.class, next).setup().get();
    }

    private static String text(StatisticsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Today: 2 trips, 20 km in 1 h. */
    @Test
    public void menuOpensTheDeviceTripsSummedPerDayAndPerMonth() throws Exception {
        JsonArray trips = TestServer.get().store().table("trips");
        synchronized (TestServer.get().store().lock()) {
            trips.add(trip(4242, 0, "00:00", 12.5, 1800));
            trips.add(trip(4242, 0, "00:00", 7.5, 1800));
        }
        // opened twice: the second time both the aged request cache and the server answer each
        // request, and the day and month replies must still land in their own lists
        for (int round = 0; round < 2; round++) {
            KVDatabase.getInstance(RuntimeEnvironment.getApplication(), null).getOpenHelper()
                    .getWritableDatabase().execSQL("update tb_net_data set timeStamp = 0");
            final StatisticsActivity a = open(4242);
            TestServer.waitFor(() -> !text(a, R.id.tv_this_week_ride_times).isEmpty());
            TabLayout tabs = a.findViewById(R.id.tab_date_selete);
            tabs.getTabAt(0).select();
            assertEquals("2", text(a, R.id.tv_this_week_ride_times));
            assertEquals("20.0", text(a, R.id.tv_this_week_ride_mileages));
            assertEquals("01", text(a, R.id.tv_this_week_total_time_days));
            tabs.getTabAt(2).select();
            assertEquals("2", text(a, R.id.tv_this_week_ride_times));
            assertEquals("20.0", text(a, R.id.tv_this_week_ride_mileages));
            assertEquals("20.0", text(a, R.id.tv_this_week_average));
        }
    }
}
