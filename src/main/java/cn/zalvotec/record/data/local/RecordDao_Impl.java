/*
 * Carries out the RecordDao operations against a RoomDatabase. The constructor prepares an insert
 * adapter, a delete adapter and an update adapter keyed on FileName, and a shared statement that
 * clears the table. Each write method runs inside a transaction that commits only if no exception
 * escapes. The paged query binds its four arguments once and returns LiveData whose compute step
 * reruns that same bound statement whenever Room reports that tb_record changed.
 */
package cn.zalvotec.record.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecord;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecord;

  private final SharedSQLiteStatement __preparedStmtOfDelectAll;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecord = new EntityInsertionAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the column list order, and bind below must fill indexes
        // 1 to 13 in that same order, so adding a Record field means changing both.
        return "INSERT OR REPLACE INTO `tb_record`(`FileName`,`RecID`,`FileDir`,`FileQty`,`FileSize`,`FinishedTime`,`Item`,`Status`,`Title`,`UploadTime`,`content`,`isRead`,`terId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        // Nullable String fields get bindNull; the int, long and boolean fields always bind a
        // number.
        if (value.FileName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.FileName);
        }
        stmt.bindLong(2, value.RecID);
        if (value.FileDir == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.FileDir);
        }
        stmt.bindLong(4, value.FileQty);
        stmt.bindLong(5, value.FileSize);
        if (value.FinishedTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.FinishedTime);
        }
        stmt.bindLong(7, value.Item);
        stmt.bindLong(8, value.Status);
        if (value.Title == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.Title);
        }
        if (value.UploadTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.UploadTime);
        }
        if (value.content == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.content);
        }
        final int _tmp;
        // isRead is stored as 1 or 0, and the query reads any non-zero value back as true.
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.terId);
      }
    };
    this.__deletionAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by FileName alone; a record with no matching row deletes nothing.
        return "DELETE FROM `tb_record` WHERE `FileName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        if (value.FileName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.FileName);
        }
      }
    };
    this.__updateAdapterOfRecord = new EntityDeletionOrUpdateAdapter<Record>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE both use the record's own FileName, so the update rewrites the other
        // twelve columns of the row with that key and never moves a row to a new key. With no
        // matching row, nothing changes.
        return "UPDATE OR ABORT `tb_record` SET `FileName` = ?,`RecID` = ?,`FileDir` = ?,`FileQty` = ?,`FileSize` = ?,`FinishedTime` = ?,`Item` = ?,`Status` = ?,`Title` = ?,`UploadTime` = ?,`content` = ?,`isRead` = ?,`terId` = ? WHERE `FileName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Record value) {
        if (value.FileName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.FileName);
        }
        stmt.bindLong(2, value.RecID);
        if (value.FileDir == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.FileDir);
        }
        stmt.bindLong(4, value.FileQty);
        stmt.bindLong(5, value.FileSize);
        if (value.FinishedTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.FinishedTime);
        }
        stmt.bindLong(7, value.Item);
        stmt.bindLong(8, value.Status);
        if (value.Title == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.Title);
        }
        if (value.UploadTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.UploadTime);
        }
        if (value.content == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.content);
        }
        final int _tmp;
        _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.terId);
        // Index 14 is the WHERE placeholder, bound to the same FileName as index 1.
        if (value.FileName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.FileName);
        }
      }
    };
    // Repeated delectAll calls reuse one compiled statement through this shared statement.
    this.__preparedStmtOfDelectAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from tb_record";
      }
    };
  }

  @Override
  public void insertRecodes(List<Record> records) {
    // Without setTransactionSuccessful, endTransaction rolls back. If the insert throws, that call
    // is skipped and the finally block undoes any rows of the list already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecode(Record recode) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecord.insert(recode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecode(List<Record> records) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each record in turn inside the one transaction, so a failure part
      // way also rolls back the earlier deletes.
      __deletionAdapterOfRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(Record recode) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecord.handle(recode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delectAll() {
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelectAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelectAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Record>> queryRecodeList(int pageIndex, int pageSize, long terId) {
    // The SQL uses pageSize twice, for the offset and the limit, so four arguments are bound.
    // Example: terId 7, pageIndex 2 and pageSize 20 give offset (2-1)*20 = 20, so the result is
    // rows 21 to 40 of that terId, ordered by UploadTime descending.
    final String _sql = "select * from tb_record where terId =? order by UploadTime desc limit (?-1)*?,?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, terId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageIndex);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 4;
    _statement.bindLong(_argIndex, pageSize);
    // compute runs off the main thread when the LiveData becomes active or is invalidated, and its
    // list is posted to observers.
    return new ComputableLiveData<List<Record>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Record> compute() {
        // The observer is created on the first compute and kept in a field, so later runs do not
        // register it again. Room holds it only weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tb_record") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to tb_record, even to rows of another terId, triggers a full re-query.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each run, so they do not depend on the
          // column order that select * returns.
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("FileName");
          final int _cursorIndexOfRecID = _cursor.getColumnIndexOrThrow("RecID");
          final int _cursorIndexOfFileDir = _cursor.getColumnIndexOrThrow("FileDir");
          final int _cursorIndexOfFileQty = _cursor.getColumnIndexOrThrow("FileQty");
          final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("FileSize");
          final int _cursorIndexOfFinishedTime = _cursor.getColumnIndexOrThrow("FinishedTime");
          final int _cursorIndexOfItem = _cursor.getColumnIndexOrThrow("Item");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("Title");
          final int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("UploadTime");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
          final int _cursorIndexOfTerId = _cursor.getColumnIndexOrThrow("terId");
          // The list is sized to the cursor count, and an empty page yields an empty list, not
          // null.
          final List<Record> _result = new ArrayList<Record>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Record _item;
            _item = new Record();
            _item.FileName = _cursor.getString(_cursorIndexOfFileName);
            _item.RecID = _cursor.getInt(_cursorIndexOfRecID);
            _item.FileDir = _cursor.getString(_cursorIndexOfFileDir);
            _item.FileQty = _cursor.getInt(_cursorIndexOfFileQty);
            _item.FileSize = _cursor.getInt(_cursorIndexOfFileSize);
            _item.FinishedTime = _cursor.getString(_cursorIndexOfFinishedTime);
            _item.Item = _cursor.getInt(_cursorIndexOfItem);
            _item.Status = _cursor.getInt(_cursorIndexOfStatus);
            _item.Title = _cursor.getString(_cursorIndexOfTitle);
            _item.UploadTime = _cursor.getString(_cursorIndexOfUploadTime);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _item.isRead = _tmp != 0;
            _item.terId = _cursor.getLong(_cursorIndexOfTerId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every compute reuses the bound query, so it is released only when this object is
        // finalized, not after each run.
        _statement.release();
      }
    }.getLiveData();
  }
}
