/*
 * Stores and reads recording-file records in RecordMsg_table, reached through a RecordDB helper,
 * converting rows to and from RecordEntity objects; a few methods read the same table into
 * NoticeType objects instead. Every method obtains the database from the helper on each call and
 * closes it after its statement, query or transaction, so no connection is kept between calls.
 * Records are grouped by terminal id (TerId): lists are sorted by UploadTimeMil, single lookups
 * return an empty RecordEntity rather than null, and the read flag is switched to 1 by file name.
 */
package com.telvovex.posonline.qianlidun.dao.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.entity.RecordEntity;

import java.util.ArrayList;

/**
 * 针对录音文件的一系列操作
 */

public class RecordDao {
    /**
     * The only state kept here; every method asks it for a database afresh.
     */
    private RecordDB mRecordMsgDB;

    /**
     * Building the helper does not open the file; the get*Database calls in each method do that.
     */
    public RecordDao(Context context) {
        mRecordMsgDB = new RecordDB(context);
    }

    /**
     * 添加录音文件记录表
     * @param recordEntity
     * @return
     */
    public long insertTable(RecordEntity recordEntity) {

        // Returns the new row id, or -1 when SQLiteDatabase.insert rejects the row; UploadTimeMil
        // written here is the value the list queries below order by.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        //将传进来的recodeEntityTyp对象转集合对象
        cv.put("TerId", recordEntity.getTerId());
        cv.put("Status", recordEntity.getStatus());
        cv.put("RecID", recordEntity.getRecID());
        cv.put("Item", recordEntity.getItem());
        cv.put("SortID", recordEntity.getSortID());
        cv.put("FileName", recordEntity.getFileName());
        cv.put("Title", recordEntity.getTitle());
        cv.put("insertTime", recordEntity.getInsertTime());
        cv.put("UploadTime", recordEntity.getUpLoadTime());
        cv.put("UploadTimeMil", recordEntity.getUploadTimeMil());
        cv.put("isRead", recordEntity.getIsRead());
        cv.put("Content", recordEntity.getContent());

        //打印添加的集合对象
        Log.e("cv--添加数据", cv.toString());
        //添加集合对象到数据库
        long row = db.insert("RecordMsg_table", null, cv);
        db.close();

        return row;
    }

    /**
     * 在一个事务中批量添加录音文件记录
     * @param recordEntityList
     */
    public void insertTable(ArrayList<RecordEntity> recordEntityList) {

        // All rows go in under one transaction, so they are committed together at endTransaction
        // rather than once per row; an empty list opens and commits an empty transaction.
        SQLiteDatabase mRecordMsgSqlDb = mRecordMsgDB.getWritableDatabase();
        mRecordMsgSqlDb.beginTransaction();
        for (int i=0;i<recordEntityList.size();i++){
            RecordEntity recordEntity = recordEntityList.get(i);
            ContentValues cv = new ContentValues();
            //将传进来的recodeEntityTyp对象转集合对象
            cv.put("TerId", recordEntity.getTerId());
            cv.put("Status", recordEntity.getStatus());
            cv.put("RecID", recordEntity.getRecID());
            cv.put("Item", recordEntity.getItem());
            cv.put("SortID", recordEntity.getSortID());
            cv.put("FileName", recordEntity.getFileName());
            cv.put("Title", recordEntity.getTitle());
            cv.put("insertTime", recordEntity.getInsertTime());
            cv.put("UploadTime", recordEntity.getUpLoadTime());
            cv.put("UploadTimeMil", recordEntity.getUploadTimeMil());
            cv.put("isRead", recordEntity.getIsRead());
            cv.put("Content", recordEntity.getContent());

            //打印添加的集合对象
            Log.e("cv--添加数据", cv.toString());
            //添加集合对象到数据库
            mRecordMsgSqlDb.insert("RecordMsg_table", null, cv);
        }
        // A row that insert rejects returns -1 without throwing and that result is not checked, so
        // the transaction is still marked successful and the other rows are kept.
        mRecordMsgSqlDb.setTransactionSuccessful();
        mRecordMsgSqlDb.endTransaction();
        // Closed only after endTransaction, which is the step that commits the batch.
        mRecordMsgSqlDb.close();

    }


    /**
     * 根据终端id查询数据
     *
     * @return
     */
    public ArrayList<RecordEntity> getAllRecordMsgByAccountTerid(String UserId, String IMEI, String TerId) {
        ArrayList<RecordEntity> data = new ArrayList<>();
        SQLiteDatabase db = mRecordMsgDB.getReadableDatabase();
        Log.e("查询的userid 数据库的", UserId);

        //查询该终端的录音文件记录（按上传时间升序排列）
        Cursor cursor = db.rawQuery("select * from RecordMsg_table where TerId=? order by UploadTimeMil asc", new String[]{TerId});

        // Rows are selected by TerId alone and come back oldest upload first, by ascending
        // UploadTimeMil.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each row becomes a new RecordEntity with columns looked up by name, so renaming a
            // column means changing every getColumnIndex call here and in the sibling queries.
            RecordEntity recodeEntity = new RecordEntity();
            recodeEntity.setTerId(cursor.getInt(cursor.getColumnIndex("TerId")));
            recodeEntity.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
            recodeEntity.setRecID(cursor.getInt(cursor.getColumnIndex("RecID")));
            recodeEntity.setItem(cursor.getInt(cursor.getColumnIndex("Item")));
            recodeEntity.setSortID(cursor.getString(cursor.getColumnIndex("SortID")));
            recodeEntity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            recodeEntity.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
            recodeEntity.setUpLoadTime(cursor.getString(cursor.getColumnIndex("UploadTime")));
            recodeEntity.setInsertTime(cursor.getString(cursor.getColumnIndex("insertTime")));
            recodeEntity.setUploadTimeMil(cursor.getLong(cursor.getColumnIndex("UploadTimeMil")));
            recodeEntity.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("Content")));

            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }


    /**
     * 根据终端id查询前 pageIndex*pageCount 条录音记录
     * @param TerId
     * @return
     */
    public ArrayList<RecordEntity> getAllRecordMsgByAccount(String TerId, int pageCount, int pageIndex) {
        ArrayList<RecordEntity> data = new ArrayList<>();
        SQLiteDatabase db = mRecordMsgDB.getReadableDatabase();

        //查询该终端的录音文件记录（按上传时间降序排列）
        String sql = "select * from RecordMsg_table where TerId=? ";
        String[] args;
        // TerId is bound as a parameter; only the numeric limit is joined into the SQL text.
        args = new String[]{TerId};


        // limit 0,n takes the newest n rows with n = pageIndex*pageCount, so pages grow rather
        // than slide: pageCount 10 and pageIndex 3 give the 30 newest records, and pageIndex 0
        // gives an empty list.
        Cursor cursor = db.rawQuery(sql + " order by UploadTimeMil DESC limit 0," + (pageIndex)*pageCount, args);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RecordEntity recodeEntity = new RecordEntity();
            recodeEntity.setTerId(cursor.getInt(cursor.getColumnIndex("TerId")));
            recodeEntity.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
            recodeEntity.setRecID(cursor.getInt(cursor.getColumnIndex("RecID")));
            recodeEntity.setItem(cursor.getInt(cursor.getColumnIndex("Item")));
            recodeEntity.setSortID(cursor.getString(cursor.getColumnIndex("SortID")));
            recodeEntity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            recodeEntity.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
            recodeEntity.setUpLoadTime(cursor.getString(cursor.getColumnIndex("UploadTime")));
            recodeEntity.setInsertTime(cursor.getString(cursor.getColumnIndex("insertTime")));
            recodeEntity.setUploadTimeMil(cursor.getLong(cursor.getColumnIndex("UploadTimeMil")));
            recodeEntity.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("Content")));

            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }


    /**
     * 根据终端id和内容查询最新的一条录音记录，没有则返回空对象
     * @param TerId
     * @return
     */
    public RecordEntity getAllRecordMsgByAccountSingle(String TerId, int pageCount, int pageIndex, final String condition) {
        ArrayList<RecordEntity> data = new ArrayList<>();
        SQLiteDatabase db = mRecordMsgDB.getReadableDatabase();

        //查询该终端指定内容的录音文件记录（按上传时间降序排列）
        String sql = "select * from RecordMsg_table where TerId=? and Content=?";
        String[] args;
        args = new String[]{TerId,condition};
        // Same growing limit as getAllRecordMsgByAccount, but only rows whose Content equals
        // condition count. If pageIndex or pageCount is 0 the limit is 0, nothing is read and a
        // new RecordEntity is returned.
        Cursor cursor = db.rawQuery(sql + " order by UploadTimeMil DESC limit 0," + (pageIndex)*pageCount, args);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RecordEntity recodeEntity = new RecordEntity();
            recodeEntity.setTerId(cursor.getInt(cursor.getColumnIndex("TerId")));
            recodeEntity.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
            recodeEntity.setRecID(cursor.getInt(cursor.getColumnIndex("RecID")));
            recodeEntity.setItem(cursor.getInt(cursor.getColumnIndex("Item")));
            recodeEntity.setSortID(cursor.getString(cursor.getColumnIndex("SortID")));
            recodeEntity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            recodeEntity.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
            recodeEntity.setUpLoadTime(cursor.getString(cursor.getColumnIndex("UploadTime")));
            recodeEntity.setInsertTime(cursor.getString(cursor.getColumnIndex("insertTime")));
            recodeEntity.setUploadTimeMil(cursor.getLong(cursor.getColumnIndex("UploadTimeMil")));
            recodeEntity.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("Content")));

            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();

        // Of the rows read, only the first, the one with the largest UploadTimeMil, is returned;
        // callers must test its fields, as the result is never null.
        return data.size()==0 ?new RecordEntity(): data.get(0);
    }


    /**
     * 根据Reqid
     * @param UserId
     * @param IMEI
     * @param TerId
     * @param ReqId
     * @return
     */
    public RecordEntity getRecordMsgByGuid(String UserId, String IMEI, String TerId, String ReqId) {
        ArrayList<RecordEntity> data = new ArrayList<>();
        SQLiteDatabase db = mRecordMsgDB.getReadableDatabase();
        Log.e("查询的userid 数据库的", UserId);
        // All four values are bound as parameters; this fragment is appended to the select below.
        String sql = "UserId=? and IMEI=? and TerId=? and ReqId=?";

        //根据账号、IMEI、终端id和ReqId查询录音文件记录
        Cursor cursor = db.rawQuery("select * from RecordMsg_table where " + sql, new String[]{UserId, IMEI, TerId, ReqId});

        // Only the first matching row is returned; any further matches are read into the list and
        // then dropped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RecordEntity recodeEntity = new RecordEntity();
            recodeEntity.setTerId(cursor.getInt(cursor.getColumnIndex("TerId")));
            recodeEntity.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
            recodeEntity.setRecID(cursor.getInt(cursor.getColumnIndex("RecID")));
            recodeEntity.setItem(cursor.getInt(cursor.getColumnIndex("Item")));
            recodeEntity.setSortID(cursor.getString(cursor.getColumnIndex("SortID")));
            recodeEntity.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
            recodeEntity.setUpLoadTime(cursor.getString(cursor.getColumnIndex("UploadTime")));
            recodeEntity.setInsertTime(cursor.getString(cursor.getColumnIndex("insertTime")));
            recodeEntity.setUploadTimeMil(cursor.getLong(cursor.getColumnIndex("UploadTimeMil")));
            recodeEntity.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
            recodeEntity.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("Content")));

            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();
        // When no row matches, a new RecordEntity with default fields is returned instead of null.
        return data.size()==0 ?new RecordEntity(): data.get(0);
    }



    /**
     * 根据文件名将未读录音记录变成已读
     * @param ReqId
     */
    public void updataIsread(String ReqId) {
        // The argument is compared with FileName: every record with that file name gets isRead 1,
        // and a name with no record changes nothing.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isRead", 1);
        db.update("RecordMsg_table", cv, "FileName=?", new String[]{ReqId});
        db.close();
    }





    /**
     * 删除所有录音文件的消息记录
     */
    public void delete() {
        // Empties the table for every terminal; the table definition remains.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        String sql = "delete from RecordMsg_table;";
        db.execSQL(sql);
        db.close();
    }


    /**
     * 根据终端id删除当前终端的所有录音文件的消息记录
     */
    public void deleteByTerId(String terid) {
        // Removes the records of that one terminal; other terminals' rows are untouched.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        if (terid != "") {
            String sql = "delete from RecordMsg_table where TerId=?;";
            db.execSQL(sql, new Object[]{terid});
            db.close();
        }
    }

    /**
     * 根据账号和标题删除录音文件的消息记录
     */
    public void deleteByUserIdAndType(String userid, String title) {
        // Rows must match the userid and title columns together.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        if (userid != "") {
            String sql = "delete from RecordMsg_table where userid=? and title=?;";
            db.execSQL(sql, new Object[]{userid, title});
            db.close();
        }
    }


    /**
     * 删除表单
     */
    public void deletetable() {
        // Drops RecordMsg_table itself, so the other methods fail on a missing table until it
        // exists again.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        String sql = "DROP TABLE RecordMsg_table;";
        db.execSQL(sql);
        db.close();
    }


    /**
     * 查询全部
     */
    public ArrayList<NoticeType> getAllPushMsg() {
        // Reads every row of RecordMsg_table, unfiltered and unsorted, into NoticeType objects by
        // the column names used below; an empty table gives an empty list.
        ArrayList<NoticeType> data = new ArrayList<>();

        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        Cursor cursor = db.query("RecordMsg_table", null, null, null, null, null, null);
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
        return data;
    }


    /**
     * 根据_id查询录音记录
     * @param _id
     * @return
     */
    public NoticeType getPushMsgById(String _id) {
        // Only _id and userid are copied; with no match a new NoticeType is returned instead of
        // null.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        String sql = "select * from RecordMsg_table " +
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
     * 获取录音记录表的数量
     * @return
     */
    public int getPushMsgNum() {
        // Counts the records of every terminal; count(*) always returns one row, whose text value
        // is parsed, so "12" becomes 12.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        String sql = "select count(*) as num from RecordMsg_table";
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
     * 检测录音记录是否已存在
     * @param _id
     * @return true，_id存在;false,_id不存在
     */
    public boolean isPushMsgIdExist(String _id) {
        // True when at least one row has this _id; an exception while querying is swallowed and
        // gives false, the same as no match. String.valueOf turns a null _id into the text "null",
        // which is then what gets searched for.
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM RecordMsg_table where _id = ?";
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


}
