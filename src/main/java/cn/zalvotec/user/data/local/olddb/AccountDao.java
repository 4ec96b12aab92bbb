/*
 * Reads and writes the legacy accountdb table through AccountDB, where an account is identified by
 * the pair of account and language. Each method opens the writable database itself and closes it
 * before returning, so calls share no open connection. insert checks for the pair first, then
 * either adds a row or updates only the password.
 */
package cn.zalvotec.user.data.local.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 账号数据库操作对象
 */
public class AccountDao {
	private AccountDB accountDB;
	public AccountDao(Context context) {
		this.accountDB = new AccountDB(context);
	}
	
	// 向数据库添加数据，已存在则更新密码
	public void insert(String account, String password, String language) {
		if (!isExist(account, language)) {
			SQLiteDatabase db = accountDB.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("account", account);
			values.put("password", password);
			values.put("language", language);
			db.insert("accountdb", null, values);
			db.close();
		} else {
			update(account, password, language);
		}
	}
	
	// 删除账号
	public void delete(String account){
		SQLiteDatabase db = accountDB.getWritableDatabase();
		// Removes the account under every language, unlike update, which matches one language.
		db.delete("accountdb", "account=?", new String[]{account});
		db.close();
	}

	// 判断该账号是否存在
	public boolean isExist(String account, String language) {
		boolean result = false;
		SQLiteDatabase db = accountDB.getWritableDatabase();
		Cursor cursor= null;
		try{
			cursor = db.rawQuery("select * from accountdb where language=? and account=?",
					new String[]{  language, account });
			// Any matching row counts, so several rows for one pair still give just true.
			if (cursor.moveToNext()) {
				result = true;
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}
	
	// 更新账号的密码
	public void update(String account, String password, String language) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("password", password);
		db.update("accountdb", values, "account=? and language=?", new String[]{ account, language});
		db.close();
	}
	
	// 删除账号表
	public void deleteTable()
	{
		SQLiteDatabase db = accountDB.getWritableDatabase();
		try {
			String sql = "DROP TABLE accountdb;";
			// Errors such as a missing table are printed and swallowed, and the database is still
			// closed.
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}

	// 查询所有账号
	public ArrayList<User> getAllAccount(String language){
		ArrayList<User> datas = new ArrayList<>();
		SQLiteDatabase db = accountDB.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from accountdb where language=?", new String[] { language });			
		while (cursor.moveToNext()) {
			User user = new User();
			// Columns are read by position: per the create statement, 0 is _id, 1 account and 2
			// password; language is not carried into User.
			user.setAccount(cursor.getString(1));
			user.setPassword(cursor.getString(2));
			datas.add(user);
		}
		cursor.close();
		db.close();
		return datas;
	}
}
