/*
 * Implements the account operations against tb_user with prepared SQL. The constructor builds one
 * insert adapter and one delete adapter that bind UserBean fields to statement parameters. The
 * write methods wrap each adapter call in a transaction, so it commits only when no exception
 * escapes. Both reads run the same full-table select and map each cursor row to a new UserBean by
 * column name. The LiveData read also registers a table observer, so any committed change to
 * tb_user triggers a fresh query.
 */
package cn.zalvotec.user.data.local.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cn.zalvotec.user.data.local.entiry.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfUserBean;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserBean;
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameters bind in the column order of the INSERT, 1 account through 4 role; a null field
    // becomes SQL NULL instead of being bound as a string.
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_user`(`account`,`password`,`userId`,`role`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.account == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.account);
        }
        if (value.password == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.password);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.role == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.role);
        }
      }
    };
    // Matches on account only, the primary key, so the other fields of the passed bean are
    // ignored, and a bean whose account has no row deletes nothing.
    this.__deletionAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_user` WHERE `account` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        if (value.account == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.account);
        }
      }
    };
  }

  @Override
  public void insertUser(UserBean userBean) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBean.insert(userBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteUser(UserBean userBean) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, 0 or 1 since account is unique.
      _total +=__deletionAdapterOfUserBean.handle(userBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<UserBean>> queryUserList() {
    final String _sql = "select * from tb_user";
    // Zero bind arguments since the select has no placeholders; the statement lives as long as
    // this LiveData and is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<UserBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<UserBean> compute() {
        // The observer is created on the first compute and registered weakly, so the tracker does
        // not keep this LiveData alive; invalidate schedules another compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tb_user") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, so a table missing any of the four throws rather than
          // reading the wrong column.
          final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          // Sized from the row count; an empty table yields an empty list, never null.
          final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserBean _item;
            final String _tmpAccount;
            _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            _item = new UserBean(_tmpAccount,_tmpPassword,_tmpUserId,_tmpRole);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<UserBean> getUesrs() {
    final String _sql = "select * from tb_user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the caller's thread; the finally block closes the cursor and releases the statement
    // even when mapping throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserBean _item;
        final String _tmpAccount;
        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        _item = new UserBean(_tmpAccount,_tmpPassword,_tmpUserId,_tmpRole);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
