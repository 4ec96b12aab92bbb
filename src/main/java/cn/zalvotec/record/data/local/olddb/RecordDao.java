/*
 * Reads and writes rows of RecordMsg_table through connections taken from a RecordDB helper. A
 * typical method opens a database, runs one statement or query, copies each cursor row into a
 * RecordEntity or NoticeType, then closes the database itself, so callers never hold a connection.
 * Record lists are ordered by UploadTimeMil, ascending or descending depending on the method.
 * Single-row lookups return a freshly constructed empty object instead of null when nothing
 * matches, so callers must check its fields.
 */
package cn.zalvotec.record.data.local.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class RecordDao {
    /**
     * Created once per RecordDao; every method draws a new readable or writable connection from
     * it.
     */
    private RecordDB mRecordMsgDB;
     public RecordDao(Context context) {
        mRecordMsgDB=new RecordDB(context);
    }

    /**
     * The whole list goes in under one transaction, so rows are committed together. An empty list
     * commits an empty transaction.
     */
    public void insertTable(ArrayList<RecordEntity> recordEntityList){
        SQLiteDatabase mRecordMsgSqlDb=mRecordMsgDB.getWritableDatabase();
        mRecordMsgSqlDb.beginTransaction();
        for(int i = 0;i < recordEntityList.size();++ i){
            RecordEntity  recordEntity =  recordEntityList.get(i);
            ContentValues cv = new ContentValues();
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
            cv.put("content", recordEntity.getContent());
            // Each row's values are logged before insert, which helps tracing but grows with list
            // size.
            Log.e("cv--添加数据",cv.toString());
             // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
             // a rejected row does not stop the loop or the commit.
             mRecordMsgSqlDb.insert("RecordMsg_table", null, cv);

        }
        mRecordMsgSqlDb.setTransactionSuccessful();     //设置事务处理成功，不设置会自动回滚不提交
        mRecordMsgSqlDb.endTransaction();        //处理完成
        // Closing here means the next call reopens a connection through the helper.
        mRecordMsgSqlDb.close();
    }

    /**
     * 查询数据库中该终端所有的记录
     * 升序处理
     */
    public ArrayList<RecordEntity> getAllRecordMsgByAccountTerid(String UserId,String IMEI,
                                                                 String TerId){
        ArrayList<RecordEntity> data=new ArrayList<RecordEntity>();
        SQLiteDatabase db=mRecordMsgDB.getReadableDatabase() ;
        Log.e("查询的userid 数据库的",UserId);
        String sql="select * from RecordMsg_table where TerId=?";
        // Rows are filtered by TerId and ordered oldest UploadTimeMil first.
        Cursor cursor=db.rawQuery(sql+" order by UploadTimeMil asc",new String[]{TerId});
        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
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
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // Every entity read from this table gets type 0.
            recodeEntity.setType(0);
            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }
    /**
     * 查询数据库中该终端所有的记录
     * 降序处理
     */
    public ArrayList<RecordEntity> getAllRecordMsgByAccount(String TerId
    ){
        ArrayList<RecordEntity> data=new ArrayList<RecordEntity>();
        SQLiteDatabase db=mRecordMsgDB.getReadableDatabase() ;
        String sql="select * from RecordMsg_table where TerId=? ";
        // Same filter as the ascending variant, but newest UploadTimeMil first.
        Cursor cursor=db.rawQuery(sql+" order by UploadTimeMil DESC ",new String[]{TerId});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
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
            recodeEntity.setType(0);
            data.add(recodeEntity);
            cursor.moveToNext();
        }
        db.close();
        return data;
    }
/**
 * 只查询单条数据
 * 降序处理
 */
public RecordEntity getAllRecordMsgByAccountSingle(String TerId,
                                                   int pageCount, int pageIndex,String condition){
    ArrayList<RecordEntity> data=new ArrayList<RecordEntity>();
    SQLiteDatabase db=mRecordMsgDB.getReadableDatabase() ;
    // SQLite column names are case-insensitive, so Content matches the content column; only rows
    // whose content equals condition qualify.
    String sql="select * from RecordMsg_table where TerId=? and Content=?";
    String[] mArrayTaskStr ={TerId,condition} ;
    // The row limit is pageIndex times pageCount. For example, pageCount 10 and pageIndex 2 give
    // limit 0,20, while pageIndex 0 gives limit 0,0 and no rows.
    Cursor cursor=db.rawQuery(sql+" order by UploadTimeMil DESC limit 0,"+pageIndex*pageCount,mArrayTaskStr);
    cursor.moveToFirst();
    while(!cursor.isAfterLast()){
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
        recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        recodeEntity.setType(0);
        data.add(recodeEntity);
        cursor.moveToNext();
    }

    db.close();
    // Only the newest matching row is kept; with none, a default RecordEntity is returned.
    if(data.size()==0){
        return new RecordEntity();
    } else {
        return data.get(0);
    }
}

/***
 * 根据GUID 查询该条数据
 */
    public RecordEntity getRecordMsgByGuid(String UserId,String IMEI,
                                             String  TerId,String ReqId){
        ArrayList<RecordEntity> data=new ArrayList<RecordEntity>();
        SQLiteDatabase db=mRecordMsgDB.getReadableDatabase() ;
        // A row must match all four values at once; TerId and ReqId are bound as strings.
        Cursor cursor=db.rawQuery("select * from RecordMsg_table"
                +" where UserId=? and IMEI=? and TerId=? and ReqId=?",new String[]{UserId,IMEI,TerId,ReqId});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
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
            recodeEntity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            recodeEntity.setType(0);
            data.add(recodeEntity);
            cursor.moveToNext();
        }

        db.close();
        // With no matching row, an empty entity is returned instead of null.
        if(data.size()==0){
            return new RecordEntity();
        }
        return data.get(0);
    }

    /**
     * 根据用户点击的，设置为已读
     * @param ReqId 文件名
     */
    public void updataIsread(String ReqId){
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isRead", 1);
        // Every row whose FileName equals the argument gets isRead = 1; no match changes nothing.
        db.update("RecordMsg_table", cv, "FileName=?", new String[] { ReqId });
        db.close();
    }
    /**
     * 删除表里的数据
     */
    public void delete() {
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        // Removes all rows but keeps the table, unlike deletetable.
        String sql= "delete from RecordMsg_table;";
        db.execSQL(sql);
        db.close();
    }
    /**
     * 根据terid 删除
     */
    public void deleteByTerId(String terid) {
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        // An empty terid skips the delete entirely, so it cannot be used to clear every terminal's
        // rows.
        if(!"".equals(terid)){
            String sql= "delete from RecordMsg_table where TerId=?;";
            db.execSQL(sql, new Object[]{terid});
            db.close();
        }

    }
    /**
     * 根据用户id和标题进行删除
     */
    public void deleteByUserIdAndType(String userid,String title) {
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        if(!"".equals(userid)){
            // Deletes only rows where both userid and title match the arguments.
            String sql= "delete from RecordMsg_table"
                    +" where userid=? and title=?;";
            db.execSQL(sql, new Object[]{userid, title});
            db.close();
        }

    }
    /**
     * 删除表
     */
    public void deletetable() {
        SQLiteDatabase db = mRecordMsgDB.getWritableDatabase();
        // Drops the table itself, after which every query here on RecordMsg_table fails with an
        // SQLite error until the table exists again.
        String sql = "DROP TABLE RecordMsg_table;";
        db.execSQL(sql);
        db.close();
    }

    /**
     * 获取数据库中所有的数据
     * @return ArrayList
     */
    public ArrayList<NoticeType> getAllPushMsg() {
        ArrayList<NoticeType> data=new ArrayList<NoticeType>();
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        // All null arguments select every column of every row, in the database's default order.
        Cursor cursor=db.query("RecordMsg_table", null, null, null, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            NoticeType notice=new NoticeType();
            // NoticeType is filled from the columns _id, userid, title, content, type, time and
            // isRead.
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
     * 根据id 查找数据
     * @param _id
     * @return NoticeType
     */
    public NoticeType getPushMsgById(String _id) {
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        String sql = "select * from RecordMsg_table " +
                " where _id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_id)});
        NoticeType notice = new NoticeType();
        // Only _id and userid are copied; with no matching row the empty NoticeType is returned.
        if (cursor!=null&&cursor.getCount() > 0) {

            cursor.moveToFirst();
            notice.set_id(cursor.getString(cursor.getColumnIndex("_id")));
            notice.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        }
        cursor.close();
        db.close();
        return notice;
    }
    /*
   * 获取数据库里面 总共多少条数据
   */
    public int getPushMsgNum(){
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        // count(*) always returns exactly one row, so num is read as a string and parsed. For
        // example, 5 rows give "5", which becomes 5.
        String sql = "select count(*) as num from RecordMsg_table";
        Cursor cursor = db.rawQuery(sql, null);
        String num="0";
        if (cursor!=null&&cursor.getCount() > 0) {
            cursor.moveToFirst();
            num= cursor.getString(cursor.getColumnIndex("num"));
        }
        cursor.close();
        db.close();
        return Integer.parseInt(num);
    }

    /**
     * 查找表中，是否有由id所在的行，如果有，则返回true，没有则返回false
     * @param _id
     * @return boolean
     */
    public boolean isPushMsgIdExist(String _id) {
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        Cursor cursor=null;
        boolean result = false;
        // The catch branch closes the cursor and database and returns the result as it stood
        // (false unless already set). The finally block closes the cursor on every path, and the
        // normal path closes the database after the try.
        try {
            String sql="SELECT * FROM RecordMsg_table where _id = ?";
            cursor=db.rawQuery(sql, new String[]{String.valueOf(_id)});
            if (cursor!=null&&cursor.getCount() >=1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            if(null!=cursor&&!cursor.isClosed()){//关闭游标
                cursor .close();
            }
            db.close();
            return result;
        } finally {
            if(null!=cursor&&!cursor.isClosed()){//关闭游标
                cursor .close();
            }
        }
        db.close();
        return result;
    }


    /**
     * 批量删除
     * @param ids
     */
    public void deleteByUserChoice(String[] ids){
        SQLiteDatabase db=mRecordMsgDB.getWritableDatabase();
        StringBuilder sb=new StringBuilder();
        // Builds one placeholder per id, separated by commas. For example, three ids give "?,?,?",
        // bound in order to ids.
        for(int i = 0;i<ids.length;i++){
            if(i==ids.length-1){
                sb.append("?");
                break;
            }
            sb.append("?,");
        }
        String sql= "delete from RecordMsg_table where FileName in("+sb.toString()+")";
        // Each id is bound as a string and compared against FileName, so only rows whose file
        // names appear in ids are deleted.
        db.execSQL(sql, ids);
        db.close();
    }



}
