package com.telvovex.posonline.qianlidun.dao.poll.getpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvovex.posonline.qianlidun.entity.PushMsgPollEntity;

/**
 * 个推推送的报警消息存储: pushmsgpoll.db, table PushMsgPoll_table, one row per alarm and user, columns
 * named like PushMsgPollEntity's fields (the file that cn.zalvotec.msg's MsgDatabase copies from).
 */
public class PushMsgPollDao {

    private static final String TABLE = "PushMsgPoll_table";

    private PushMsgPollDB mDB;

    public PushMsgPollDao(Context context) {
        mDB = new PushMsgPollDB(context);
    }

    /**
     * 添加一条推送的报警消息, 未读
     */
    public long insertTable(PushMsgPollEntity entity, String userId) {
        SQLiteDatabase db = mDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userid", userId);
        cv.put("AlarmId", entity.AlarmId);
        cv.put("TerId", entity.TerId);
        cv.put("IMEI", entity.IMEI);
        cv.put("AlarmCode", entity.AlarmCode);
        cv.put("AlarmContent", entity.AlarmContent);
        cv.put("StartTime", entity.StartTime);
        cv.put("EndTime", entity.EndTime);
        cv.put("IntervalDesc", entity.IntervalDesc);
        cv.put("CreateTime", entity.CreateTime);
        cv.put("Remark", entity.Remark);
        cv.put("TerName", entity.TerName);
        cv.put("Longitude", entity.Longitude);
        cv.put("Latitude", entity.Latitude);
        cv.put("MLongitude", entity.MLongitude);
        cv.put("MLatitude", entity.MLatitude);
        cv.put("BLongitude", entity.BLongitude);
        cv.put("BLatitude", entity.BLatitude);
        cv.put("PushContent", entity.PushContent);
        cv.put("isRead", entity.getIsRead());
        long row = db.insert(TABLE, null, cv);
        db.close();
        return row;
    }

    private static class PushMsgPollDB extends SQLiteOpenHelper {

        PushMsgPollDB(Context context) {
            super(context, "pushmsgpoll.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table IF NOT EXISTS " + TABLE + " (" +
                    "userid varchar(20) not null, AlarmId integer, TerId integer, IMEI varchar(30), " +
                    "AlarmCode varchar(20), AlarmContent text, StartTime varchar(40), EndTime varchar(40), " +
                    "IntervalDesc varchar(100), CreateTime varchar(40), Remark text, TerName varchar(100), " +
                    "Longitude real, Latitude real, MLongitude real, MLatitude real, BLongitude real, " +
                    "BLatitude real, PushContent text, isRead integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
