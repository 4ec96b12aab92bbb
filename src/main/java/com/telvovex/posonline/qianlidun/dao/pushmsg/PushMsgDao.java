/*
 * Reads and writes push notifications in PushMsg_table through a PushMsgDB helper, mapping rows to
 * and from NoticeType objects. Every method obtains the database from the helper on each call,
 * runs one statement or query and then closes it, so no connection is held between calls and
 * callers need nothing beyond the constructor. Rows are scoped by userid for per-account lists and
 * deletes, and by the unique _id for lookups, existence checks and marking a notice read.
 */
package com.telvovex.posonline.qianlidun.dao.pushmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvovex.posonline.qianlidun.entity.NoticeType;

import java.util.ArrayList;

/**
 * 针对推送消息的一系列操作
 */

public class PushMsgDao {
    /**
     * The only state kept here; methods ask it for a database on every call.
     */
    private PushMsgDB mPushMsgDB;

    /**
     * Building the helper does not open the file; the getWritableDatabase and getReadableDatabase
     * calls in each method do that.
     */
    public PushMsgDao(Context context) {
        mPushMsgDB = new PushMsgDB(context);
    }

    /**
     * 删除所有推送的消息记录
     */
    public void delete() {
        // Clears the notifications of every account, not only the current one; the table itself
        // stays in place.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        String sql = "delete from PushMsg_table;";
        db.execSQL(sql);
        db.close();
    }


    /**
     * 根据账号删除推送的消息记录
     */
    public void deleteByUserId(String userid) {
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        if (userid != "") {
            String sql = "delete from PushMsg_table where userid=?;";
            db.execSQL(sql, new Object[]{userid});
            db.close();
        }
    }

    /**
     * 根据账号和标题删除推送的消息记录
     */
    public void deleteByUserIdAndType(String userid, String title) {
        // Rows must match userid and title together; the type column is not consulted.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        if (userid != "") {
            String sql = "delete from PushMsg_table where userid=? and title=?;";
            db.execSQL(sql, new Object[]{userid, title});
            db.close();
        }
    }




    /**
     * 删除表单
     */
    public void deletetable() {
        // Removes the table definition itself, so later queries here fail on a missing table until
        // it exists again, which PushMsgDB only does from onCreate or onUpgrade.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        String sql = "DROP TABLE PushMsg_table;";
        db.execSQL(sql);
        db.close();
    }

    /**
     * 添加推送的消息表记录
     * @param notice
     * @return
     */
    public long insertTable(NoticeType notice) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 when the row is rejected, for
        // example a second notice whose _id is already stored, since _id is unique, or a null in
        // one of the not-null columns.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        ContentValues cv = new ContentValues();

        //将传进来的noticetype对象转集合对象
        cv.put("userid", notice.getUserid());
        cv.put("_id", notice.get_id());
        cv.put("title", notice.getTitle());
        cv.put("content", notice.getCotent());
        cv.put("type", notice.getType());
        cv.put("time", notice.getTime());
        // isRead is the only column the schema allows to be null; the other six are declared not
        // null.
        cv.put("isRead", notice.getIsRead());
        //打印添加的集合对象
        Log.e("cv", cv.toString());
        //添加集合对象到数据库
        long row = db.insert("PushMsg_table", null, cv);
        db.close();
        return row;
    }

    /**
     * 获取全部
     */
    public ArrayList<NoticeType> getAllPushMsg() {
        // Returns the notices of all accounts in whatever order SQLite yields, as no ORDER BY is
        // given; an empty table gives an empty list because isAfterLast is already true after
        // moveToFirst.
        ArrayList<NoticeType> data = new ArrayList<>();

        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();

        //获取全部的推送消息
        Cursor cursor = db.query("PushMsg_table", null, null, null, null, null, null);

        //指针放到首位
        cursor.moveToFirst();
        //判断指针是否在结尾的后一位
        while (!cursor.isAfterLast()) {
            NoticeType notice = new NoticeType();
            notice.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            notice.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notice.setCotent(cursor.getString(cursor.getColumnIndex("content")));
            notice.setType(cursor.getString(cursor.getColumnIndex("type")));
            notice.setTime(cursor.getString(cursor.getColumnIndex("time")));
            notice.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            data.add(notice);
            //指针下移一位
            cursor.moveToNext();
        }

        db.close();
        return data;
    }

    /**
     * 根据账号查询数据
     *
     * @return
     */
    public ArrayList<NoticeType> getAllPushMsgByUserId(String userid) {
        ArrayList<NoticeType> data = new ArrayList<>();

        SQLiteDatabase db = mPushMsgDB.getReadableDatabase();
        Log.e("查询的userid", userid);

        //查询该账号的推送消息（按isRead降序、id升序排列）
        Cursor cursor = db.rawQuery("select *from PushMsg_table where userid=?  order by isRead DESC,_id ASC", new String[]{userid});

        // Read notices (isRead 1) come before unread ones (0); within each group _id is compared
        // as text, so an _id of "10" sorts ahead of "9".
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoticeType notice = new NoticeType();
            notice.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            notice.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notice.setCotent(cursor.getString(cursor.getColumnIndex("content")));
            notice.setType(cursor.getString(cursor.getColumnIndex("type")));
            notice.setTime(cursor.getString(cursor.getColumnIndex("time")));
            notice.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            data.add(notice);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return data;
    }

    /**
     * 根据账号和title来查询数据
     *
     * @param title
     * @return
     */
    public ArrayList<NoticeType> getAllPushMsgByTitle(String userName, String title, int pageCount, int pageIndex) {
        ArrayList<NoticeType> data = new ArrayList<>();

        SQLiteDatabase db = mPushMsgDB.getReadableDatabase();
        Log.e("查询的userName", userName);

        //分页查询该账号的推送消息（按isRead升序、id降序排列）
        String sql = "select * from PushMsg_table where userid=?";
        String[] args;
        // A null title lists every notice of the account; otherwise only notices with exactly that
        // title are returned.
        if (title != null) {
            sql = sql + " and title=?";
            args = new String[]{userName, title};
        } else
            args = new String[]{userName};

        // pageIndex is zero-based: pageCount 20 and pageIndex 2 give limit 20 offset 40, i.e. rows
        // 41 to 60. Unread notices come first here, the reverse of getAllPushMsgByUserId, and _id
        // is sorted descending as text.
        Cursor cursor = db.rawQuery(sql + " order by isRead ASC,_id DESC limit " + pageCount + " offset "  +pageIndex*pageCount, args);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoticeType notice = new NoticeType();
            notice.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            notice.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            notice.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notice.setCotent(cursor.getString(cursor.getColumnIndex("content")));
            notice.setType(cursor.getString(cursor.getColumnIndex("type")));
            notice.setTime(cursor.getString(cursor.getColumnIndex("time")));
            notice.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            data.add(notice);
            cursor.moveToNext();
        }
        db.close();
        cursor.close();
        return data;
    }


    /**
     * 根据_id查询推送消息
     * @param _id
     * @return
     */
    public NoticeType getPushMsgById(String _id) {
        // Only _id and userid are copied into the result; with no matching row a freshly
        // constructed NoticeType is returned instead of null.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        String sql = "select * from PushMsg_table " +
                " where _id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_id)});
        NoticeType notice = new NoticeType();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            notice.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            notice.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        }
        cursor.close();
        db.close();
        return notice;
    }

    /**
     * 获取推送消息通知表单的数量
     * @return
     */
    public int getPushMsgNum() {
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        // count(*) always yields exactly one row covering all accounts; its value is read as text
        // and parsed, so "7" becomes 7.
        String sql = "select count(*) as num from PushMsg_table";
        Cursor cursor = db.rawQuery(sql, null);
        String num = "0";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getString(cursor.getColumnIndex("num"));
        }
        cursor.close();
        db.close();
        return Integer.parseInt(num);
    }


    /**
     * 检测推送消息是否已存在
     * @param _id
     * @return true，_id存在;false,_id不存在
     */
    public boolean isPushMsgIdExist(String _id) {
        // True when at least one row has this _id; any exception during the query is swallowed and
        // reported as false, the same answer as an absent _id, and the finally block closes the
        // cursor on both paths.
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM PushMsg_table where _id = ?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(_id)});
            if (cursor != null && cursor.getCount() >= 1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return result;
    }

    /**
     * 根据notice的id将未读通知变成已读通知
     * @param id
     */
    public void updataIsread(String id) {
        SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isRead", 1);
        // Sets isRead to 1 on the row with this _id; an unknown id updates nothing and raises no
        // error, and nothing here sets it back to 0.
        db.update("PushMsg_table", cv, "_id=?", new String[]{id});
        db.close();

    }
}
