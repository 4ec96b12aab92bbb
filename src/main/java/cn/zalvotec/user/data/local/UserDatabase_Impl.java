package cn.zalvotec.user.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import cn.zalvotec.user.data.local.dao.UserDao;
import cn.zalvotec.user.data.local.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of UserDatabase.
 */
public class UserDatabase_Impl extends UserDatabase {
    private volatile UserDao _userDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user` (`account` TEXT NOT NULL, `password` TEXT, `userId` TEXT, `role` TEXT, PRIMARY KEY(`account`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5a855f7ba9a570e4e9281d6e5297707c\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_user`");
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
                final HashMap<String, TableInfo.Column> _columnsTbUser = new HashMap<String, TableInfo.Column>(4);
                _columnsTbUser.put("account", new TableInfo.Column("account", "TEXT", true, 1));
                _columnsTbUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
                _columnsTbUser.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsTbUser.put("role", new TableInfo.Column("role", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbUser = new TableInfo("tb_user", _columnsTbUser, _foreignKeysTbUser, _indicesTbUser);
                final TableInfo _existingTbUser = TableInfo.read(_db, "tb_user");
                if (!_infoTbUser.equals(_existingTbUser)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_user(cn.zalvotec.user.data.local.entiry.UserBean).\n"
                            + " Expected:\n" + _infoTbUser + "\n"
                            + " Found:\n" + _existingTbUser);
                }
            }
        }, "5a855f7ba9a570e4e9281d6e5297707c", "e1e06a7c98f8f7f936d202591a29bac7");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tb_user");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_user`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }
}
