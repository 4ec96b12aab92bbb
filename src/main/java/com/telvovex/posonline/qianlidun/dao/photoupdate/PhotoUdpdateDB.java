/*
 * Defines the SQLite file photoupdate.db with one table that, for each terid, records two picture
 * paths and an integer isTakePhoto flag; PhotoUpdateDao does all its reads and writes through this
 * helper.
 */
package com.telvovex.posonline.qianlidun.dao.photoupdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoUdpdateDB  extends SQLiteOpenHelper{

    public static final String DB_NAME = "photoupdate.db";
    public static final String TABLE_NAME = "photoupdate_table";

    public PhotoUdpdateDB(Context context) {
        // The version is 1; raising it makes onUpgrade run on devices already holding the file.
        super(context, DB_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run over an existing table without error; both path columns
        // are NOT NULL, and terid carries no uniqueness, so several rows may share one terid.
        String sb = "create table IF NOT EXISTS " +
                TABLE_NAME + " ( "
                + "_id integer primary key autoincrement, "
                + "terid text not null, "
                + "piconepath text not null, "
                + "pictwopath text not null, "
                + "isTakePhoto integer"
                + ")";
        db.execSQL(sb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all recorded photo state before the table is recreated.
        db.execSQL("drop table " + TABLE_NAME);
        onCreate(db);
    }
}
