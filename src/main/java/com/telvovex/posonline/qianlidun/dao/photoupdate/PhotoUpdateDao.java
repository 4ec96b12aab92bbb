/*
 * Keeps photo-taking state per terid in photoupdate_table, opening and closing a writable
 * connection in every method. insert adds a row without checking for an existing one, and the
 * table places no uniqueness on terid, so two inserts for one terid leave two rows; isTerIdExists
 * lets a caller pick between insert and an update. The update methods rewrite isTakePhoto together
 * with neither, the first, the second or both picture paths on every row matching the terid, and
 * getIsUpdate loads the stored values into a PicturePath.
 */
package com.telvovex.posonline.qianlidun.dao.photoupdate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovex.posonline.qianlidun.entity.PicturePath;
import com.telvovex.posonline.qianlidun.util.LogUtil;

public class PhotoUpdateDao {

    private PhotoUdpdateDB photoDB;

    public PhotoUpdateDao(Context context) {
        this.photoDB = new PhotoUdpdateDB(context);
    }

    /**
     * Both paths go to NOT NULL columns; a null path makes SQLiteDatabase.insert fail and return
     * -1, and that result is not returned, so the caller is not told.
     */
    public void insert(String terid, int isTakePhoto, String picOnePath, String picTwoPath) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("terid", terid);
        cv.put("isTakePhoto", isTakePhoto);
        cv.put("piconepath", picOnePath);
        cv.put("pictwopath", picTwoPath);
        db.insert(PhotoUdpdateDB.TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Only the flag changes, on every row with this terid, and the stored paths stay as they were.
     */
    public void update(String terid, int isTakePhoto) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isTakePhoto", isTakePhoto);
        // Appending "" turns a null terid into the text "null", so the update matches rows holding
        // that text instead of failing on a null argument.
        db.update(PhotoUdpdateDB.TABLE_NAME, cv, "terid = ?", new String[]{terid + ""});
        db.close();
    }

    /**
     * Rewrites the flag and the first path only, leaving pictwopath unchanged.
     */
    public void updateOne(String terid, int isTakePhoto, String picOnePath) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isTakePhoto", isTakePhoto);
        cv.put("piconepath", picOnePath);
        db.update(PhotoUdpdateDB.TABLE_NAME, cv, "terid = ?", new String[]{terid + ""});
        db.close();
    }

    /**
     * Rewrites the flag and the second path only, leaving piconepath unchanged.
     */
    public void updateTwo(String terid, int isTakePhoto, String picTwoPath) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isTakePhoto", isTakePhoto);
        cv.put("pictwopath", picTwoPath);
        db.update(PhotoUdpdateDB.TABLE_NAME, cv, "terid = ?", new String[]{terid + ""});
        db.close();
    }

    /**
     * Rewrites the flag and both paths; a null path would violate the NOT NULL columns and no row
     * would change.
     */
    public void updateAll(String terid, int isTakePhoto, String picOnePath, String picTwoPath) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isTakePhoto", isTakePhoto);
        cv.put("piconepath", picOnePath);
        cv.put("pictwopath", picTwoPath);
        db.update(PhotoUdpdateDB.TABLE_NAME, cv, "terid = ?", new String[]{terid + ""});
        db.close();
    }

    /**
     * True when at least one row has this terid; an exception from the query is printed and the
     * answer stays false.
     */
    public boolean isTerIdExists(String terid) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        boolean istrue = false;
        Cursor sb = null;
        try {
            sb = db.rawQuery("select * from " + PhotoUdpdateDB.TABLE_NAME + " where terid = ?", new String[]{terid});
            if (sb != null && sb.getCount() > 0) {
                istrue = true;
            } else {
                istrue = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sb != null && !sb.isClosed()) {
                sb.close();
            }
        }
        db.close();
        return istrue;
    }

    /**
     * Returns null only when the query throws before the PicturePath is created; otherwise a
     * PicturePath comes back, with default fields when no row matches.
     */
    public PicturePath getIsUpdate(String terid) {
        SQLiteDatabase db = photoDB.getWritableDatabase();
        Cursor sb = null;
        int isUpdate = 0;
        String ter = null;
        String picOnePath = null;
        String picTwoPath = null;
        PicturePath path = null;
        try {
            sb = db.rawQuery("select * from " + PhotoUdpdateDB.TABLE_NAME + " where terid = ?", new String[]{terid});
            path = new PicturePath();
            sb.moveToFirst();    // 移到第一条数据
            // With several rows for one terid each pass overwrites the fields, so the last row in
            // cursor order wins; for example rows flagged 0 then 1 yield isTakePhoto 1.
            while (!sb.isAfterLast()) {
                isUpdate = sb.getInt(sb.getColumnIndex("isTakePhoto"));
                ter = sb.getString(sb.getColumnIndex("terid"));
                picOnePath = sb.getString(sb.getColumnIndex("piconepath"));
                picTwoPath = sb.getString(sb.getColumnIndex("pictwopath"));
                path.setIsTakePhoto(isUpdate);
                path.setTerId(ter);
                path.setPicOnePath(picOnePath);
                path.setPicTwoPath(picTwoPath);
                sb.moveToNext();
            }
            // Logs the last flag read, or 0 when no row matched.
            LogUtil.e("cursor", "terid = " + terid + ",isUpdate = " + isUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sb != null && !sb.isClosed()) {
                sb.close();
            }
        }
        db.close();
        return path;
    }
}
