/*
 * Implements AgentDatabase on Room: it supplies the open helper that creates, drops and validates
 * the two tables, an invalidation tracker over both tables, a full wipe, and one lazily created
 * DAO per table. Room calls createOpenHelper and createInvalidationTracker while it initialises
 * the database. The helper's onOpen then stores the connection and starts the tracker before any
 * user callbacks run. The DAOs write through this object, and their commits feed the tracker that
 * drives their LiveData queries.
 */
package cn.zalvotec.device.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AgentDatabase_Impl extends AgentDatabase {
  private volatile AgentDao _agentDao;

  private volatile ParentDao _parentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 here matches the version in the @Database annotation. The first string
    // passed after the delegate is the same value that createAllTables writes into
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_agent_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `agentid` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_parent_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `agentid` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"74b691dd06e7a895d79c59fe11d83de8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `tb_agent_data`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_parent_data`");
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
        // These are set before user callbacks run, so those callbacks see an initialised database
        // and tracker.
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
        // Expected schema for tb_agent_data: true marks NOT NULL, and the last Column argument is
        // the primary-key position, 1 for _id and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsTbAgentData = new HashMap<String, TableInfo.Column>(3);
        _columnsTbAgentData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbAgentData.put("agentid", new TableInfo.Column("agentid", "INTEGER", true, 0));
        _columnsTbAgentData.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAgentData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAgentData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAgentData = new TableInfo("tb_agent_data", _columnsTbAgentData, _foreignKeysTbAgentData, _indicesTbAgentData);
        final TableInfo _existingTbAgentData = TableInfo.read(_db, "tb_agent_data");
        // Any difference from the table actually on disk, such as a missing state column, stops
        // the open with an IllegalStateException that lists both versions.
        if (! _infoTbAgentData.equals(_existingTbAgentData)) {
          throw new IllegalStateException("Migration didn't properly handle tb_agent_data(cn.zalvotec.device.data.local.AgentBean).\n"
                  + " Expected:\n" + _infoTbAgentData + "\n"
                  + " Found:\n" + _existingTbAgentData);
        }
        // The same check runs for tb_parent_data, which has no state column.
        final HashMap<String, TableInfo.Column> _columnsTbParentData = new HashMap<String, TableInfo.Column>(2);
        _columnsTbParentData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTbParentData.put("agentid", new TableInfo.Column("agentid", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbParentData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbParentData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbParentData = new TableInfo("tb_parent_data", _columnsTbParentData, _foreignKeysTbParentData, _indicesTbParentData);
        final TableInfo _existingTbParentData = TableInfo.read(_db, "tb_parent_data");
        if (! _infoTbParentData.equals(_existingTbParentData)) {
          throw new IllegalStateException("Migration didn't properly handle tb_parent_data(cn.zalvotec.device.data.local.ParentBean).\n"
                  + " Expected:\n" + _infoTbParentData + "\n"
                  + " Found:\n" + _existingTbParentData);
        }
      }
    }, "74b691dd06e7a895d79c59fe11d83de8", "ae283d3112682c05249b45733fbf2f75");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these two table names can be observed, and the queryList observers in both DAOs
    // register against them.
    return new InvalidationTracker(this, "tb_agent_data","tb_parent_data");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together, or neither does if one fails.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_agent_data`");
      _db.execSQL("DELETE FROM `tb_parent_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends so the WAL checkpoint and VACUUM see the committed
      // deletes. VACUUM is skipped while an outer transaction is still open, since SQLite cannot
      // vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AgentDao agentDao() {
    // Double-checked locking on the volatile field creates exactly one AgentDao_Impl per database,
    // even under concurrent first calls, and later calls skip the lock.
    if (_agentDao != null) {
      return _agentDao;
    } else {
      synchronized(this) {
        if(_agentDao == null) {
          _agentDao = new AgentDao_Impl(this);
        }
        return _agentDao;
      }
    }
  }

  @Override
  public ParentDao parentDao() {
    // The same lazy single creation applies to ParentDao_Impl.
    if (_parentDao != null) {
      return _parentDao;
    } else {
      synchronized(this) {
        if(_parentDao == null) {
          _parentDao = new ParentDao_Impl(this);
        }
        return _parentDao;
      }
    }
  }
}
