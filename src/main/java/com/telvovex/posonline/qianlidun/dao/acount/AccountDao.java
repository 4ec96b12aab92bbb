/*
 * Remembers login accounts per language in the accountdb table of AccountDB, and every method
 * opens a writable connection and closes it before returning. insert first asks isExist whether
 * the account and language pair already has a row and, if so, hands off to update, so repeated
 * saves keep one row per pair carrying the latest password. getAllAccount reads back every row for
 * one language as User objects, and delete and deleteTable remove rows or the whole table.
 */
package com.telvovex.posonline.qianlidun.dao.acount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telvovex.posonline.qianlidun.entity.User;

import java.util.ArrayList;

public class AccountDao {

    /**
     * Helper for the "user" database; no connection is held between calls, each method asks it for
     * a fresh one.
     */
    private AccountDB accountDB;

    public AccountDao(Context context) {
        this.accountDB = new AccountDB(context);
    }

    /**
     * Acts as an upsert keyed on account plus language: for example insert("a","1","en") then
     * insert("a","2","en") leaves one row whose password is "2", while insert("a","3","fr") adds a
     * second row.
     */
    public void insert(String account, String password, String language){
        //判断是否已存在
        if (!isExist(account, language)) {
            SQLiteDatabase db = accountDB.getWritableDatabase();
            ContentValues cv = new ContentValues();
            //填充数据
            cv.put("account", account);
            cv.put("password", password);
            cv.put("language", language);
            db.insert("accountdb", null, cv);
            db.close();
        } else {
            //存在 执行更新操作
            update(account, password, language);
        }
    }

    /**
     * The filter has no language term, so this removes the account under every language at once.
     */
    public void delete(String account){
        SQLiteDatabase db = accountDB.getWritableDatabase();
        db.delete("accountdb", "account=?", new String[]{account});
        db.close();
    }

    /**
     * Returns true only when at least one row matches both language and account; any exception
     * from the query is printed and reported as false.
     */
    public boolean isExist(String account, String language){
        boolean isExist = true;
        SQLiteDatabase db = accountDB.getWritableDatabase();
        Cursor cursor =null;
        try {
            cursor = db.rawQuery("select * from accountdb where language=? and account=?", new String[]{language, account});
            if (cursor.moveToNext()) {
                isExist = true;
            } else {
                isExist = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            isExist = false;
        }
       return isExist;
    }
    public void update(String account, String password, String language){
        SQLiteDatabase db = accountDB.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", password);
        // Only the password column is rewritten; when no row matches the pair, zero rows change
        // and nothing is inserted.
        db.update("accountdb", cv, "account=? and language=?", new String[]{account, language});
        db.close();
    }

    public void deleteTable(){
        SQLiteDatabase db = accountDB.getWritableDatabase();
        try {
            // Removes the table itself rather than its rows; SQLiteOpenHelper runs onCreate only
            // for a new database or through onUpgrade, so opening again does not rebuild it.
            String sql = "DROP TABLE accountdb;";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public ArrayList<User> getAllAccount(String language){
        ArrayList<User> datas = new ArrayList<>();
        User account = null;
        SQLiteDatabase db = accountDB.getWritableDatabase();
        // Only rows for the given language are read, and the result is empty, not null, when none
        // match.
        Cursor cursor = db.rawQuery("select * from accountdb where language=?", new String[]{language});
        while (cursor.moveToNext()){
            account = new User();
            //第0列为_id，第1列为account，第2列为password
            account.setAccount(cursor.getString(1));
            // Language is not copied into the User; only account and password are filled from each
            // row.
            account.setPassword(cursor.getString(2));
            datas.add(account);
        }
        cursor.close();
        db.close();
        return datas;
    }
}
