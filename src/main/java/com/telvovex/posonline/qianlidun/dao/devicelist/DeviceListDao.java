/*
 * Caches per-user data in ListDevice_table through DeviceListDB, and two kinds of record share
 * that table. insertObject and getObject round-trip a whole ArrayList of Device as one
 * Java-serialized blob stored against a userid, so every element must be Serializable for the
 * write to happen. The remaining methods treat rows as push notices built from NoticeType (id,
 * userid, title, content, type, time and a read flag): insertTable adds them, the query methods
 * rebuild NoticeType objects, and updataIsread marks one as read. Each method opens its own
 * connection and closes it, so nothing but the helper is shared between calls.
 */
package com.telvovex.posonline.qianlidun.dao.devicelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.NoticeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 *设备管理
 */
public class DeviceListDao {

    /**
     * Helper for the database holding ListDevice_table; every method obtains a new connection from
     * it.
     */
    private DeviceListDB mDeviceListDB ;

    public   DeviceListDao(Context context) {
        mDeviceListDB = new DeviceListDB(context);
    }

    /**
     * Empties the table for all users and both record kinds, but keeps the table itself.
     */
    public  void delete() {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        String sql = "delete from ListDevice_table;";
        db.execSQL(sql);
        db.close();
    }

    /**
     * @description :插相应用户的的类目表（缓存）
     */
    public void insertObject(ArrayList<Device> listDevice, int userId) {
        // 序列化对象和实体流
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // The list is serialized fully before the database is touched; if writeObject throws, for
        // example on a non-serializable element, the outer catch prints it and nothing is stored.
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(listDevice);
            objectOutputStream.flush();
            byte data[] = arrayOutputStream.toByteArray();

            //关流
            objectOutputStream.close();
            arrayOutputStream.close();

            SQLiteDatabase mDBwriter = mDeviceListDB.getWritableDatabase();
            //传userid数据库中如果没有，则插入，有则更新
            try {
                // The insert is tried first; if it throws, for example on a constraint violation,
                // the update below overwrites the listDevice blob of the rows for this userid
                // instead.
                mDBwriter.execSQL("insert into ListDevice_table " + " (listDevice,userid) values(?,?)", new Object[]{data, userId});
            } catch (Exception e) {
                String sql = "update ListDevice_table set listDevice=?" + "where userid=?";
                mDBwriter.execSQL(sql, new Object[]{data, userId});
            }
            mDBwriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description :查相应用户的类目表（缓存）
     */
    public ArrayList<Device> getObject(int userId) {
        // Stays null when the user has no row or no row's blob can be read back, so callers get
        // null rather than an empty list.
        ArrayList<Device> deviceList = null;
        SQLiteDatabase database = mDeviceListDB.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from ListDevice_table where userid=?", new String[]{userId+""});
        if (cursor != null && cursor.getCount() != 0) {
            // Rows are tried in cursor order; a row whose blob fails to deserialize is printed and
            // skipped, and the first success ends the loop.
            while (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(cursor.getColumnIndex("listDevice"));
                ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream inputStream = null;
                try {
                    inputStream = new ObjectInputStream(arrayInputStream);
                    // The cast matches what insertObject writes, an ArrayList of Device.
                    deviceList = (ArrayList<Device>) inputStream.readObject();
                    inputStream.close();
                    arrayInputStream.close();
                    break;// 已经找到有效的数据就应该break
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        database.close();
        return deviceList;
    }

    /**
     * 根据用户的userid删除数据
     */
    public void deleteByUserId(String userid) {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        if (userid != "") {
            // Removes every row for this userid, the cached device list as well as all of that
            // user's notices, since both kinds carry the userid.
            String sql = "delete from ListDevice_table where userid=?;";
            db.execSQL(sql, new Object[]{userid});
            db.close();
        }
    }

    /**
     * 根据用户的userid和title删除数据
     */
    public void deleteByUserIdAndType(String userid, String title) {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        if (userid != "") {
            // Narrows deleteByUserId to the rows whose title also matches, so the user's other
            // rows remain.
            String sql = "delete from ListDevice_table where userid=? and title=?;";
            db.execSQL(sql, new Object[]{userid, title});
            db.close();
        }
    }

    /**
     * 删除表
     */
    public  void deletetable() {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        // Drops the table itself rather than its rows; SQLiteOpenHelper does not run onCreate
        // again while the database version stays the same.
        String sql = "DROP TABLE ListDevice_table;";
        db.execSQL(sql);
        db.close();
    }

    /**
     * 缓存推送消息
     */
    public long insertTable(NoticeType noticetype) {
        // The _id comes from the notice instead of being generated, which is what lets
        // isPushMsgIdExist, getPushMsgById and updataIsread find the row by the notice's own id;
        // the returned value is the new rowid, or -1 if the insert fails.
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userid", noticetype.getUserid());
        cv.put("_id", noticetype.get_id());    // 存储常规数据
        cv.put("title", noticetype.getTitle());
        cv.put("content", noticetype.getCotent());
        cv.put("type", noticetype.getType());
        cv.put("time", noticetype.getTime());
        cv.put("isRead", noticetype.getIsRead());
        Log.e("cv", cv.toString());
        long row = db.insert("ListDevice_table", null, cv);
        db.close();
        return row;
    }

    /**
     * 查询推送消息
     */
    public ArrayList<NoticeType> getAllPushMsg() {
        ArrayList<NoticeType> data = new ArrayList<NoticeType>();

        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        // Reads every row in the table with no user filter and no ordering.
        Cursor cursor = db.query("ListDevice_table", null, null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            NoticeType noticetype = new NoticeType();
            noticetype.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            noticetype.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            noticetype.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            noticetype.setCotent(cursor.getString(cursor.getColumnIndex("content")));
            noticetype.setType(cursor.getString(cursor.getColumnIndex("type")));
            noticetype.setTime(cursor.getString(cursor.getColumnIndex("time")));
            noticetype.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            data.add(noticetype);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * 根据userid查询推送消息
     */
    public ArrayList<NoticeType> getAllPushMsgByUserId(String userid) {
        ArrayList<NoticeType> data = new ArrayList<NoticeType>();
        SQLiteDatabase db = mDeviceListDB.getReadableDatabase();
        Log.e("查询的userid", userid);
        // Read notices come before unread ones (isRead 1 sorts above 0), then by ascending _id;
        // for example rows (_id 3, unread), (_id 1, read), (_id 2, read) come back as 1, 2, 3.
        String sql = "select *from ListDevice_table where userid=? "+ " order by isRead DESC,_id ASC";
        Cursor cursor = db.rawQuery(sql, new String[]{userid});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoticeType noticetype = new NoticeType();
            noticetype.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            noticetype.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            noticetype.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            noticetype.setCotent(cursor.getString(cursor.getColumnIndex("content")));
            noticetype.setType(cursor.getString(cursor.getColumnIndex("type")));
            noticetype.setTime(cursor.getString(cursor.getColumnIndex("time")));
            noticetype.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            data.add(noticetype);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }

    /**
     * 根据id查询推送消息
     */
    public NoticeType getPushMsgById(String _id) {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        String sql = "select * from ListDevice_table  where _id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_id)});
        // A NoticeType is always returned, never null; when no row matches it keeps its default
        // fields, and even on a match only _id and userid are filled.
        NoticeType noticetype = new NoticeType();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            noticetype.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            noticetype.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        }
        cursor.close();
        db.close();
        return noticetype;
    }

    /**
     * 查询推送消息总数
     */
    public int getPushMsgNum() {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        String sql = "select count(*) as num from ListDevice_table";
        Cursor cursor = db.rawQuery(sql, null);
        // The "0" default is what gets parsed when the cursor is empty; count(*) counts every row
        // in the table, the serialized device lists included.
        String num ="0".trim();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getString(cursor.getColumnIndex("num"));
        }
        cursor.close();
        db.close();
        return Integer.parseInt(num);
    }

    /**
     * 检查推送消息的 id 是否已经存在于数据库中
     */
    public boolean isPushMsgIdExist(String _id) {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        Cursor cursor =null;
        // Stays false when the query throws, since the empty catch swallows the exception; present
        // means one or more rows share the _id.
        boolean result = false;
        try {
            cursor = db.rawQuery("SELECT * FROM ListDevice_table where _id = ?", new String[]{_id});
            if (cursor != null && cursor.getCount() >= 1)
                result = true;
            else
                result = false;

        } catch (Exception e) {
        }finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return result;
    }
    /**
     * 修改该条推送消息为已读
     */
    public void updataIsread(String id) {
        SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Setting isRead to 1 moves the notice ahead of unread ones in getAllPushMsgByUserId's
        // ordering; an id with no row changes nothing.
        cv.put("isRead", 1);
        String where="_id=?";
        db.update("ListDevice_table",cv,where,new String[]{id});
        db.close();
    }
}
