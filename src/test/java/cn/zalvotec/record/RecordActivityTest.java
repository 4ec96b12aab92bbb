package cn.zalvotec.record;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.record.adapter.RecordAdapter;
import cn.zalvotec.record.data.local.Record;
import cn.zalvotec.record.data.local.olddb.RecordDB;
import cn.zalvotec.record.ui.RecordActivity;
import stubserver.Store;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recording screen, opened through component_record against the replacement server. Each
 * test signs in another account, so each gets a local database of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private final Store store = TestServer.get().store();

    @Test
    public void listsTheDevicesRecordingsByDateAndPlaysOne() throws Exception {
        TestServer.signIn("user01");
        RecordActivity activity = open(1001);
        TestServer.waitFor(() -> adapter(activity).getCount() == 3);

        // newest first: a failed recording, then two recordings; a date header above each day
        RecordAdapter adapter = adapter(activity);
        assertEquals("12", ((Record) adapter.getItem(0)).content);
        assertEquals(activity.getString(R.string.record_hint_12), text(row(activity, 0), R.id.tv_text));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.record_top_top).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.record_top_top).getVisibility());
        assertEquals("2024-05-10", text(row(activity, 2), R.id.tv_time_date));

        Record recording = (Record) adapter.getItem(2);
        assertEquals("1001_20240510093000.amr", recording.FileName);
        File file = new File(new File(activity.getCacheDir(), "record"), recording.FileName);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        row(activity, 2).findViewById(R.id.record_left_rl).performClick();

        TestServer.waitFor(() -> recording.FileName.equals(RecordAdapter.isPlayingFileName));
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(406, bytes.length);
        assertEquals("#!AMR\n", new String(bytes, 0, 6, StandardCharsets.US_ASCII));
        // played, it is read: the local copy says so too
        TestServer.waitFor(() -> ((Record) adapter(activity).getItem(2)).isRead);

        // a recording still being fetched when its screen closes is kept, and not played
        ActivityController<RecordActivity> closing = Robolectric.buildActivity(RecordActivity.class, activity.getIntent()).setup();
        TestServer.waitFor(() -> adapter(closing.get()).getCount() == 3);
        File later = new File(file.getParentFile(), ((Record) adapter(closing.get()).getItem(1)).FileName);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(later.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        row(closing.get(), 1).findViewById(R.id.record_left_rl).performClick();
        closing.pause().stop().destroy();
        TestServer.waitFor(() -> later.length() == 806);
        idleFor(500);
        assertEquals("", RecordAdapter.isPlayingFileName);
    }

    @Test
    public void asksTheDeviceToRecordAndDeletesCheckedRowsForGood() throws Exception {
        TestServer.signIn("868120300000001");
        RecordActivity activity = open(1001);
        TestServer.waitFor(() -> adapter(activity).getCount() == 3);

        activity.findViewById(R.id.btn_record_start).performClick();
        TestServer.waitFor(() -> adapter(activity).getCount() == 4);
        assertEquals("0", ((Record) adapter(activity).getItem(0)).content);
        assertTrue(lastCommandIsRecordOrderOf(1001));

        activity.findViewById(R.id.btn_record_delete).performClick();
        assertTrue(RecordActivity.isDeleteClick);
        CheckBox check = row(activity, 1).findViewById(R.id.cb_item);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.setChecked(true);
        Record checked = (Record) adapter(activity).getItem(1);
        assertEquals("1001_rec_3", checked.FileName);
        activity.findViewById(R.id.btn_record_delete).performClick();
        TestServer.waitFor(() -> adapter(activity).getCount() == 3);

        // opened again, the screen fetches only what is new: the deleted row stays away
        RecordActivity again = open(1001);
        TestServer.waitFor(() -> adapter(again).getCount() == 3);
        idleFor(1500);
        assertEquals(3, adapter(again).getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(!"1001_rec_3".equals(((Record) adapter(again).getItem(i)).FileName));
        }
    }

    @Test
    public void checkedRowsStayCheckedWhenTheirViewsAreReused() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auto_login_key", new Gson().toJson(new User("nobody02", "123456"))).commit();
        RecordActivity activity = open(1001);
        TestServer.waitFor(() -> adapter(activity).getCount() == 3);
        activity.findViewById(R.id.btn_record_delete).performClick();
        RecordAdapter adapter = adapter(activity);
        ListView listView = activity.findViewById(R.id.lv_record);

        View view = adapter.getView(1, null, listView);
        ((CheckBox) view.findViewById(R.id.cb_item)).setChecked(true);
        Record checked = (Record) adapter.getItem(1);
        // the view shows another recording: that one is not checked, and the first stays checked
        adapter.getView(2, view, listView);
        assertTrue(!((CheckBox) view.findViewById(R.id.cb_item)).isChecked());
        assertEquals(1, adapter.deleteRecordList.size());
        assertTrue(adapter.deleteRecordList.contains(checked));
        adapter.getView(1, view, listView);
        assertTrue(((CheckBox) view.findViewById(R.id.cb_item)).isChecked());
    }

    @Test
    public void aRefusedRecordOrderIsKeptAsAFailedMessage() throws Exception {
        // an account that the server doesn't know
        User user = new User("nobody01", "123456");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auto_login_key", new Gson().toJson(user)).commit();
        RecordActivity activity = open(1002);
        TestServer.waitFor(() -> adapter(activity).getCount() == 1);

        activity.findViewById(R.id.btn_record_start).performClick();
        TestServer.waitFor(() -> adapter(activity).getCount() == 2);
        assertEquals("-1", ((Record) adapter(activity).getItem(0)).content);
        assertEquals(activity.getString(R.string.record_hint_00), text(row(activity, 0), R.id.tv_text));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_send_fail).getVisibility());
    }

    @Test
    public void copiesTheOldRecordingsOfEachDevice() throws Exception {
        TestServer.signIn("agent01");
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = new RecordDB(app).getWritableDatabase();
        old.insert("RecordMsg_table", null, oldRow(1001, "old_1001.amr"));
        old.insert("RecordMsg_table", null, oldRow(1002, "old_1002.amr"));
        old.close();

        RecordActivity first = open(1001);
        TestServer.waitFor(() -> contains(first, "old_1001.amr"));
        first.finish();
        RecordActivity second = open(1002);
        TestServer.waitFor(() -> contains(second, "old_1002.amr"));
        TestServer.waitFor(() -> {
            SQLiteDatabase db = new RecordDB(app).getReadableDatabase();
            try {
                return android.database.DatabaseUtils.queryNumEntries(db, "RecordMsg_table") == 0;
            } finally {
                db.close();
            }
        });
    }

    private RecordActivity open(long terId) {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        device.TerId = terId;
        device.TerName = "深圳车辆";
        CC.obtainBuilder("component_record").setActionName("recode_open_recode").setContext(app)
                .addParam("map_key_selected_device", device).build().call();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    private static ContentValues oldRow(long terId, String fileName) {
        ContentValues row = new ContentValues();
        row.put("TerId", terId);
        row.put("FileName", fileName);
        row.put("UploadTime", "2024-05-01 10:00:00");
        row.put("UploadTimeMil", 1714528800000L);
        row.put("isRead", 1);
        return row;
    }

    private static boolean contains(RecordActivity activity, String fileName) {
        RecordAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (fileName.equals(((Record) adapter.getItem(i)).FileName)) {
                return true;
            }
        }
        return false;
    }

    private boolean lastCommandIsRecordOrderOf(long terId) {
        synchronized (store.lock()) {
            JsonElement last = store.table("commands").get(store.table("commands").size() - 1);
            JsonObject command = last.getAsJsonObject();
            return command.get("TerId").getAsLong() == terId && "VK1167".equals(command.get("OrderCode").getAsString());
        }
    }

    /** Runs the main looper for the given time, so that late callbacks get their turn. */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static RecordAdapter adapter(RecordActivity activity) {
        return (RecordAdapter) ((ListView) activity.findViewById(R.id.lv_record)).getAdapter();
    }

    private static View row(RecordActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.lv_record);
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
