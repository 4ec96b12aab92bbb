package com.telvovex.posonline.qianlidun.dao.devicelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 设备列表缓存的数据库：每个用户一行（userid 唯一），listDevice 存序列化的设备列表；
 * 其余各列是 DeviceListDao 中按推送消息读写的字段
 */
public class DeviceListDB extends SQLiteOpenHelper {

    public DeviceListDB(Context context) {
        super(context, "devicelist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = ("create table IF NOT EXISTS ListDevice_table " +
                " (" +
                "userid varchar(20) unique," +
                "listDevice blob," +
                "_id varchar(20)," +
                "title varchar(100)," +
                "content varchar(255)," +
                "time varchar(100)," +
                "type varchar(20)," +
                "isRead integer)"
        );
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table IF EXISTS ListDevice_table");
        onCreate(db);
    }
}
