/*
 * Keeps one Java-serialized list of HomeIcon per terminal, keyed by MyApplication.terId, as a blob
 * in the lastOperationSql table of database.db. saveObject writes the list, getObject reads it
 * back and seeds defaults from a raw resource when no row exists, and deleteObject clears all
 * rows. Each method opens and closes its own database handle.
 */
package com.telvovex.posonline.qianlidun.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.biz.MainTopBiz;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 最近操作Sql操作
 */
public class LastOperationSql {

    /**
     * Created once in the constructor and shared by every method of this instance.
     */
    Dbhelper helper = null;
    Context context;

    public LastOperationSql(Context context) {
        this.context = context;
        helper = new Dbhelper(context);
    }

    /**
     * 保存数据
     */
    public void saveObject(ArrayList<HomeIcon> homeIcon) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(homeIcon);
            oos.flush();

            // The bytes are taken after flush, so everything the ObjectOutputStream buffered is
            // included.
            byte[] data = baos.toByteArray();

            oos.close();
            baos.close();
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                // The insert runs first. Because _id is the primary key, a second save for the
                // same terminal makes execSQL throw, and the catch turns that save into an update
                // of the existing row.
                db.execSQL("insert into lastOperationSql (_id,homeIconData) values(?,?)", new Object[]{MyApplication.terId + "", data});
            } catch (Exception e) {
                String sql = "update lastOperationSql set homeIconData=?where _id=?";
                db.execSQL(sql, new Object[]{data, MyApplication.terId + ""});
            }

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    public ArrayList<HomeIcon> getObject() {
        ArrayList<HomeIcon> homeIcon = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from lastOperationSql where _id=?", new String[]{MyApplication.terId + ""});
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                // The loop stops after the first successful deserialization; if readObject fails,
                // homeIcon stays null unless a later row succeeds.
                while (cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(cursor.getColumnIndex("homeIconData"));
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        homeIcon = (ArrayList<HomeIcon>) ois.readObject();
                        ois.close();
                        bais.close();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no row for this terminal, the default list is parsed from the zui_jin raw
                // resource and saved, so the next call reads it from the table.
                String jsonString = Tools.getAssets2String(context, R.raw.zui_jin);
                MainTopBiz biz = new MainTopBiz();
                homeIcon = (ArrayList<HomeIcon>) biz.parseFileString(jsonString);
                saveObject(homeIcon);
            }
        }
        cursor.close();
        db.close();

        return homeIcon;
    }

    /**
     * 删除数据
     */
    public void deleteObject() {
        // This deletes the rows of every terminal, not just terId, so each terminal's next
        // getObject reseeds the defaults.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from lastOperationSql;";
        db.execSQL(sql);
        db.close();
    }


    /**
     * Opens database.db at version 1; onUpgrade does nothing, so onCreate's schema applies only
     * when the file is first created.
     */
    class Dbhelper extends SQLiteOpenHelper {


        private Dbhelper(Context context) {
            super(context, "database.db", null, 1);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // The column is declared text, but SQLite stores the bound byte arrays unchanged as
            // blobs, which getBlob reads back.
            String sql_class_table = "create table if not exists lastOperationSql(_id integer primary key,homeIconData text)";
            db.execSQL(sql_class_table);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        }


        private Dbhelper dbhelper = null;


    }

}
