package cn.zalvotec.record.data.local.olddb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 旧版录音记录数据库: RecordMsg_table, read by RecordDao and copied into the Room database once.
 * Column names are case-insensitive in SQLite, so "Title"/"title" and "UserId"/"userid" are one
 * column each.
 */
public class RecordDB extends SQLiteOpenHelper {

    public RecordDB(Context context) {
        super(context, "record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS RecordMsg_table (" +
                "_id integer primary key autoincrement," +
                "TerId integer," +
                "Status integer," +
                "RecID integer," +
                "Item integer," +
                "SortID varchar(50)," +
                "FileName varchar(100)," +
                "Title varchar(100)," +
                "insertTime varchar(50)," +
                "UploadTime varchar(50)," +
                "UploadTimeMil integer," +
                "isRead integer," +
                "content varchar(255)," +
                "userid varchar(20)," +
                "type varchar(20)," +
                "time varchar(50)," +
                "IMEI varchar(20)," +
                "ReqId varchar(50))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table IF EXISTS RecordMsg_table");
        onCreate(db);
    }
}
