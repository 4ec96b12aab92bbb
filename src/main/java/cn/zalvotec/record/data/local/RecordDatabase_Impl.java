/*
 * Sets up a Room database with the single table tb_record at schema version 1. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates, drops and checks the table, and on open passes
 * the connection to the base class and to every registered callback. The invalidation tracker
 * watches tb_record so observers learn of writes. clearAllTables empties it. mRecodeDao creates
 * one RecordDao_Impl on first use and shares it across threads.
 */
package cn.zalvotec.record.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RecordDatabase_Impl extends RecordDatabase {
  /**
   * volatile so that a thread taking the unlocked fast path in mRecodeDao sees a fully built
   * instance published by another thread.
   */
  private volatile RecordDao recordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate is the schema version. The two strings after the delegate are
    // identity hashes that RoomOpenHelper compares with the value stored in room_master_table.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // FileName is the primary key, so a second row with the same FileName conflicts. The
        // column list here must stay in step with the map in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_record` (`FileName` TEXT NOT NULL, `RecID` INTEGER NOT NULL, `FileDir` TEXT, `FileQty` INTEGER NOT NULL, `FileSize` INTEGER NOT NULL, `FinishedTime` TEXT, `Item` INTEGER NOT NULL, `Status` INTEGER NOT NULL, `Title` TEXT, `UploadTime` TEXT, `content` TEXT, `isRead` INTEGER NOT NULL, `terId` INTEGER NOT NULL, PRIMARY KEY(`FileName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the single slot for the identity hash; INSERT OR REPLACE overwrites it
        // instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ccb5be682c16f1bf761409d83950fdcf\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_record`");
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
        // The connection is stored and the tracker prepared before user callbacks run, so
        // callbacks see a database that is already usable.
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
        // Capacity 13 matches the 13 columns. In each Column the boolean is NOT NULL and the last
        // int is the position in the primary key: 1 for FileName, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTbRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsTbRecord.put("FileName", new TableInfo.Column("FileName", "TEXT", true, 1));
        _columnsTbRecord.put("RecID", new TableInfo.Column("RecID", "INTEGER", true, 0));
        _columnsTbRecord.put("FileDir", new TableInfo.Column("FileDir", "TEXT", false, 0));
        _columnsTbRecord.put("FileQty", new TableInfo.Column("FileQty", "INTEGER", true, 0));
        _columnsTbRecord.put("FileSize", new TableInfo.Column("FileSize", "INTEGER", true, 0));
        _columnsTbRecord.put("FinishedTime", new TableInfo.Column("FinishedTime", "TEXT", false, 0));
        _columnsTbRecord.put("Item", new TableInfo.Column("Item", "INTEGER", true, 0));
        _columnsTbRecord.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0));
        _columnsTbRecord.put("Title", new TableInfo.Column("Title", "TEXT", false, 0));
        _columnsTbRecord.put("UploadTime", new TableInfo.Column("UploadTime", "TEXT", false, 0));
        _columnsTbRecord.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsTbRecord.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsTbRecord.put("terId", new TableInfo.Column("terId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRecord = new TableInfo("tb_record", _columnsTbRecord, _foreignKeysTbRecord, _indicesTbRecord);
        final TableInfo _existingTbRecord = TableInfo.read(_db, "tb_record");
        // The comparison covers columns, foreign keys and indices. Any difference, such as FileDir
        // becoming NOT NULL, throws and stops the open.
        if (! _infoTbRecord.equals(_existingTbRecord)) {
          throw new IllegalStateException("Migration didn't properly handle tb_record(cn.zalvotec.record.data.local.Record).\n"
                  + " Expected:\n" + _infoTbRecord + "\n"
                  + " Found:\n" + _existingTbRecord);
        }
      }
    }, "ccb5be682c16f1bf761409d83950fdcf", "45357a88fe6fa10fb16d6bbe4e591b94");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which concrete helper backs the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Naming tb_record here lets the tracker notify observers when that table changes.
    return new InvalidationTracker(this, "tb_record");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM are blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the change into the main file.
      // VACUUM runs only when no outer transaction is still open, since SQLite refuses VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecordDao mRecodeDao() {
    // Double-checked locking: the lock is taken only while no DAO exists yet, and the second null
    // check inside stops two threads from each creating one.
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new RecordDao_Impl(this);
        }
        return recordDao;
      }
    }
  }
}
