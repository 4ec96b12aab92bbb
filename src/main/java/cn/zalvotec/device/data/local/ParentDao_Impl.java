/*
 * Implements ParentDao over tb_parent_data the same way the agent DAO handles its table:
 * transactional inserts and wipes, plus a LiveData list that is re-read whenever the invalidation
 * tracker reports a change to tb_parent_data. The insertion adapter and the delete statement are
 * built once in the constructor and reused by every call.
 */
package cn.zalvotec.device.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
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

@SuppressWarnings({"unchecked", "deprecation"})
public class ParentDao_Impl implements ParentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfParentBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public ParentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParentBean = new EntityInsertionAdapter<ParentBean>(__db) {
      @Override
      public String createQuery() {
        // An _id of 0 becomes NULL, so a newly built ParentBean gets a new key, while a nonzero
        // _id such as 7 replaces row 7.
        return "INSERT OR REPLACE INTO `tb_parent_data`(`_id`,`agentid`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParentBean value) {
        stmt.bindLong(1, value._id);
        stmt.bindLong(2, value.agentid);
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_parent_data";
        return _query;
      }
    };
  }

  @Override
  public void insertList(List<ParentBean> agentList) {
    // There is one transaction per call: if any element fails, setTransactionSuccessful is skipped
    // and none of the list is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfParentBean.insert(agentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTable() {
    // The shared statement is released in finally after the transaction ends, so it is handed back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // The result is the deleted row count, which is 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ParentBean>> queryList() {
    final String _sql = "select * from tb_parent_data order by _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ParentBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ParentBean> compute() {
        // The observer is created only on the first compute, and the field keeps it reachable
        // because the tracker holds it weakly.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tb_parent_data") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfAgentid = _cursor.getColumnIndexOrThrow("agentid");
          // The list is sized from the row count, and an empty table gives an empty list.
          final List<ParentBean> _result = new ArrayList<ParentBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpAgentid;
            _tmpAgentid = _cursor.getInt(_cursorIndexOfAgentid);
            final ParentBean _item;
            _item = new ParentBean(_tmpAgentid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The key is assigned separately because the constructor accepts only agentid.
            _item._id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
