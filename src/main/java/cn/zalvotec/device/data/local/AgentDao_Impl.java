/*
 * Implements AgentDao on a RoomDatabase: inserts and the table wipe run as transactions, while
 * queryList returns LiveData that re-reads tb_agent_data whenever the database's invalidation
 * tracker reports a change to that table. The constructor builds an insertion adapter and a shared
 * delete statement once, and every later call reuses them. Commits made by insertList or
 * deleteTable trigger the tracker, so active observers of queryList get a fresh list after each
 * write.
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
public class AgentDao_Impl implements AgentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAgentBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

  public AgentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAgentBean = new EntityInsertionAdapter<AgentBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so a new bean gets the next AUTOINCREMENT key,
        // while a nonzero _id, e.g. 3 from a row read back, replaces row 3 under OR REPLACE.
        return "INSERT OR REPLACE INTO `tb_agent_data`(`_id`,`agentid`,`state`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AgentBean value) {
        stmt.bindLong(1, value._id);
        stmt.bindLong(2, value.agentid);
        stmt.bindLong(3, value.state);
      }
    };
    this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from tb_agent_data";
        return _query;
      }
    };
  }

  @Override
  public void insertList(List<AgentBean> agentList) {
    // The whole list goes into one transaction, so a failure on any element rolls back every row
    // of this call because setTransactionSuccessful is then skipped.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAgentBean.insert(agentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTable() {
    // Acquire borrows the single compiled delete statement, and the release in finally hands it
    // back even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 for an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTable.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AgentBean>> queryList() {
    final String _sql = "select * from tb_agent_data order by _id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<AgentBean>>() {
      // Registered lazily on the first compute and held in this field, because the tracker keeps
      // only a weak reference to it.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AgentBean> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tb_agent_data") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale so that compute runs again and posts a new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfAgentid = _cursor.getColumnIndexOrThrow("agentid");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          // An empty table yields an empty list, never null.
          final List<AgentBean> _result = new ArrayList<AgentBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpAgentid;
            _tmpAgentid = _cursor.getInt(_cursorIndexOfAgentid);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final AgentBean _item;
            _item = new AgentBean(_tmpAgentid,_tmpState);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // _id is set after construction because the constructor takes only agentid and state.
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
        _statement.release();
      }
    }.getLiveData();
  }
}
