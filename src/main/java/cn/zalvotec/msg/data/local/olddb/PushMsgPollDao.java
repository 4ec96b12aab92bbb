package cn.zalvotec.msg.data.local.olddb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the pushed alarms that the older version of the app kept in its own SQLite file
 * (pushmsgpoll.db, table PushMsgPoll_table, one row per alarm and user, columns named like
 * PushMsgPollEntity's fields), so that MsgDatabase can copy them. Without that file there is
 * nothing to copy.
 */
public class PushMsgPollDao {

    static final String DB_NAME = "pushmsgpoll.db";
    static final String TABLE = "PushMsgPoll_table";

    private final File mDbFile;

    public PushMsgPollDao(Context context) {
        mDbFile = context.getDatabasePath(DB_NAME);
    }

    public ArrayList<PushMsgPollEntity> getAllPushMsgByUserId(String userId) {
        ArrayList<PushMsgPollEntity> list = new ArrayList<>();
        if (!mDbFile.exists()) {
            return list;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mDbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery("select * from " + TABLE + " where userid = ? order by CreateTime desc",
                    new String[]{userId});
            try {
                while (c.moveToNext()) {
                    PushMsgPollEntity e = new PushMsgPollEntity();
                    e.AlarmId = c.getLong(c.getColumnIndexOrThrow("AlarmId"));
                    e.TerId = c.getLong(c.getColumnIndexOrThrow("TerId"));
                    e.IMEI = c.getString(c.getColumnIndexOrThrow("IMEI"));
                    e.AlarmCode = c.getString(c.getColumnIndexOrThrow("AlarmCode"));
                    e.AlarmContent = c.getString(c.getColumnIndexOrThrow("AlarmContent"));
                    e.StartTime = c.getString(c.getColumnIndexOrThrow("StartTime"));
                    e.EndTime = c.getString(c.getColumnIndexOrThrow("EndTime"));
                    e.IntervalDesc = c.getString(c.getColumnIndexOrThrow("IntervalDesc"));
                    e.CreateTime = c.getString(c.getColumnIndexOrThrow("CreateTime"));
                    e.Remark = c.getString(c.getColumnIndexOrThrow("Remark"));
                    e.TerName = c.getString(c.getColumnIndexOrThrow("TerName"));
                    e.Longitude = c.getDouble(c.getColumnIndexOrThrow("Longitude"));
                    e.Latitude = c.getDouble(c.getColumnIndexOrThrow("Latitude"));
                    e.MLongitude = c.getDouble(c.getColumnIndexOrThrow("MLongitude"));
                    e.MLatitude = c.getDouble(c.getColumnIndexOrThrow("MLatitude"));
                    e.BLongitude = c.getDouble(c.getColumnIndexOrThrow("BLongitude"));
                    e.BLatitude = c.getDouble(c.getColumnIndexOrThrow("BLatitude"));
                    e.PushContent = c.getString(c.getColumnIndexOrThrow("PushContent"));
                    e.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
                    list.add(e);
                }
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
        return list;
    }
}
