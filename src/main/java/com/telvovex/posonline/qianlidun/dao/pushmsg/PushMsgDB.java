/*
 * Opens the SQLite file push.db at schema version 1 and creates PushMsg_table, which holds push
 * notifications keyed by a unique text _id and tagged with the user id they belong to.
 */
package com.telvovex.posonline.qianlidun.dao.pushmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建推送消息的数据库
 */
public class PushMsgDB extends SQLiteOpenHelper{


    public PushMsgDB(Context context) {
        super(context, "push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS means a call on a database that already has the table leaves it and its
        // rows untouched.
        String sql = ("create table IF NOT EXISTS PushMsg_table " +
                " (" +
                //主键
                "_id varchar(20) unique not null," +
                //过滤账号用
                "userid varchar(20) not null," +
                //通知名称
                "title varchar(100) not null," +
                //通知内容
                "content varchar(255) not null, " +
                //通知时间
                "time varchar(100) not null, " +
                //通知类型
                "type varchar(20)  not null," +
                //是否已读
                "isRead integer)"
        );

        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped and then rebuilt empty by onCreate.
        String sql = "drop table IF EXISTS PushMsg_table";
        db.execSQL(sql);
        onCreate(db);
    }

}
