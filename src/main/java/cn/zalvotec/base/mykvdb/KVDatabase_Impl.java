/*
 * Concrete Room database for KVDatabase: it supplies the open helper that creates, validates and
 * opens tb_net_data, an invalidation tracker on that table, table clearing, and a lazily created
 * DAO. RoomOpenHelper drives the delegate: createAllTables for a new file, validateMigration after
 * migrations, and onOpen on every open.
 */
package cn.zalvotec.base.mykvdb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class KVDatabase_Impl extends KVDatabase {
    /**
     * volatile so that the double-checked creation in userDao publishes a fully built DAO to other
     * threads.
     */
    private volatile KVDao _kVDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches the @Database version; the hash strings are checked against
        // the one stored in room_master_table when an existing file opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The schema mirrors KVBean: vkey is a TEXT NOT NULL primary key, vvalue is
                // nullable, and timeStamp is INTEGER NOT NULL from the primitive long.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_net_data` (`vkey` TEXT NOT NULL, `vvalue` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`vkey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity hash under the fixed id 42 so later opens can
                // compare it; INSERT OR REPLACE keeps exactly one such row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e8712bc1b4d8747a359f331ffc16d404\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_net_data`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the tracker initialised before the callbacks run,
                // so callback code can already use the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected shape: vkey at primary-key position 1, the other columns at 0, with no
                // foreign keys or indices. Any difference from the table read from disk throws an
                // error that lists the expected and found shapes.
                final HashMap<String, TableInfo.Column> _columnsTbNetData = new HashMap<String, TableInfo.Column>(3);
                _columnsTbNetData.put("vkey", new TableInfo.Column("vkey", "TEXT", true, 1));
                _columnsTbNetData.put("vvalue", new TableInfo.Column("vvalue", "TEXT", false, 0));
                _columnsTbNetData.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbNetData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbNetData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbNetData = new TableInfo("tb_net_data", _columnsTbNetData, _foreignKeysTbNetData, _indicesTbNetData);
                final TableInfo _existingTbNetData = TableInfo.read(_db, "tb_net_data");
                if (!_infoTbNetData.equals(_existingTbNetData)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_net_data(cn.zalvotec.base.mykvdb.KVBean).\n"
                            + " Expected:\n" + _infoTbNetData + "\n"
                            + " Found:\n" + _existingTbNetData);
                }
            }
        }, "e8712bc1b4d8747a359f331ffc16d404", "3750cac338db0b8a3d8573accb4e1fb7");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tb_net_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread; the delete, the checkpoint and VACUUM below all block on
        // disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_net_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete fails; VACUUM runs only when no transaction is open, because
            // SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public KVDao userDao() {
        // The fast path reads the volatile field without locking; the synchronized recheck ensures
        // only one KVDao_Impl is created per database.
        if (_kVDao != null) {
            return _kVDao;
        } else {
            synchronized (this) {
                if (_kVDao == null) {
                    _kVDao = new KVDao_Impl(this);
                }
                return _kVDao;
            }
        }
    }
}
