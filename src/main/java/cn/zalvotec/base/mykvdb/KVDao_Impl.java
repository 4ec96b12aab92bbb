/*
 * Implements KVDao over a RoomDatabase with hand-written SQL against tb_net_data. The constructor
 * prepares three reusable statement holders: insert-or-replace, delete by bean key, and delete by
 * raw key. Writes run in a transaction that commits only if setTransactionSuccessful runs before
 * endTransaction, so an exception rolls the change back. Reads map the first cursor row to a
 * KVBean or to null, and the LiveData read also registers a table observer so it recomputes after
 * changes.
 */
package cn.zalvotec.base.mykvdb;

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

import java.util.Set;

public class KVDao_Impl implements KVDao {
    /**
     * Database that every statement and transaction below runs against; it also supplies the
     * invalidation tracker used by queryKVL.
     */
    private final RoomDatabase __db;

    /**
     * Compiles its INSERT once and binds the three columns from each bean in insertKV.
     */
    private final EntityInsertionAdapter __insertionAdapterOfKVBean;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKVBean;

    /**
     * Holder for the key-only delete; acquire lends out a statement, and release must hand it back
     * after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteKV;

    public KVDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKVBean = new EntityInsertionAdapter<KVBean>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tb_net_data`(`vkey`,`vvalue`,`timeStamp`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KVBean value) {
                // Parameter positions follow the column list in createQuery: 1 is vkey, 2 is
                // vvalue, 3 is timeStamp.
                if (value.getVkey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVkey());
                }
                if (value.getVvalue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVvalue());
                }
                stmt.bindLong(3, value.getTimeStamp());
            }
        };
        this.__deletionAdapterOfKVBean = new EntityDeletionOrUpdateAdapter<KVBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tb_net_data` WHERE `vkey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KVBean value) {
                if (value.getVkey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVkey());
                }
            }
        };
        this.__preparedStmtOfDeleteKV = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from tb_net_data where vkey=(?)";
                return _query;
            }
        };
    }

    @Override
    public void insertKV(KVBean userBean) {
        // The transaction begins before the insert and ends in finally; if
        // setTransactionSuccessful has not run, endTransaction discards the write.
        __db.beginTransaction();
        try {
            __insertionAdapterOfKVBean.insert(userBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteKV(KVBean userBean) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, and vkey is the primary key, so the total
            // is 0 or 1.
            _total += __deletionAdapterOfKVBean.handle(userBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _total;
    }

    @Override
    public int deleteKV(String vkey) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so the shared statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKV.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (vkey == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, vkey);
            }
            // Rows removed for the key, 0 when no row matches; this is returned only after the
            // transaction is marked successful.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteKV.release(_stmt);
        }
    }

    @Override
    public KVBean queryKV(String vkey) {
        final String _sql = "select vkey,vvalue,timeStamp from tb_net_data where vkey=(?)";
        // Pooled query with one argument slot; it is released in finally after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (vkey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vkey);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfVkey = _cursor.getColumnIndexOrThrow("vkey");
            final int _cursorIndexOfVvalue = _cursor.getColumnIndexOrThrow("vvalue");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            final KVBean _result;
            // Only the first row is mapped, and at most one can match the primary key; querying a
            // key that was never inserted returns null rather than throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpVkey;
                _tmpVkey = _cursor.getString(_cursorIndexOfVkey);
                final String _tmpVvalue;
                _tmpVvalue = _cursor.getString(_cursorIndexOfVvalue);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result = new KVBean(_tmpVkey, _tmpVvalue, _tmpTimeStamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<KVBean> queryKVL(String vkey) {
        final String _sql = "select vkey,vvalue,timeStamp from tb_net_data where vkey=(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (vkey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vkey);
        }
        // The query object is built once here and reused by every compute, so its bound key stays
        // fixed for the life of this LiveData.
        return new ComputableLiveData<KVBean>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected KVBean compute() {
                // The observer is created on the first compute only and kept in this field,
                // because the tracker holds only a weak reference to it.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("tb_net_data") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the value stale so compute runs again and posts the new row,
                            // or null if the key was deleted.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfVkey = _cursor.getColumnIndexOrThrow("vkey");
                    final int _cursorIndexOfVvalue = _cursor.getColumnIndexOrThrow("vvalue");
                    final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
                    final KVBean _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpVkey;
                        _tmpVkey = _cursor.getString(_cursorIndexOfVkey);
                        final String _tmpVvalue;
                        _tmpVvalue = _cursor.getString(_cursorIndexOfVvalue);
                        final long _tmpTimeStamp;
                        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                        _result = new KVBean(_tmpVkey, _tmpVvalue, _tmpTimeStamp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor closes on each compute; the shared statement must survive
                    // for later recomputes.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement goes back to the pool only when this object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }
}
