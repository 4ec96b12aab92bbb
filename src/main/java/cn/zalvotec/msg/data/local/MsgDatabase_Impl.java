package cn.zalvotec.msg.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database for the single table tb_alarm (schema version 2), in the form of the generated
 * code; the column list follows the Alarm entity and must match AlarmDao_Impl's statements.
 */
public class MsgDatabase_Impl extends MsgDatabase {
  private volatile AlarmDao _alarmDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_alarm` (`AlarmId` INTEGER NOT NULL, `TerId` INTEGER NOT NULL, `IMEI` TEXT, `AlarmCode` TEXT, `AlarmContent` TEXT, `EndTime` TEXT, `IntervalDesc` TEXT, `CreateTime` TEXT, `TerName` TEXT, `Longitude` REAL NOT NULL, `Latitude` REAL NOT NULL, `MLongitude` REAL NOT NULL, `MLatitude` REAL NOT NULL, `BLongitude` REAL NOT NULL, `BLatitude` REAL NOT NULL, `PushContent` TEXT, `IsRead` INTEGER NOT NULL, `showTime` TEXT, `UserId` INTEGER NOT NULL, `AgentId` INTEGER NOT NULL, `AgentName` TEXT, `AgentNamePath` TEXT, `IsSend` INTEGER NOT NULL, `Msg` TEXT, `Interval` INTEGER NOT NULL, `IsNotice` INTEGER NOT NULL, `HandTime` TEXT, PRIMARY KEY(`AlarmId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3b2952d83f8f2b65d42badf5d7a0449a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_alarm`");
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
        final HashMap<String, TableInfo.Column> _columnsTbAlarm = new HashMap<String, TableInfo.Column>(27);
        _columnsTbAlarm.put("AlarmId", new TableInfo.Column("AlarmId", "INTEGER", true, 1));
        _columnsTbAlarm.put("TerId", new TableInfo.Column("TerId", "INTEGER", true, 0));
        _columnsTbAlarm.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0));
        _columnsTbAlarm.put("AlarmCode", new TableInfo.Column("AlarmCode", "TEXT", false, 0));
        _columnsTbAlarm.put("AlarmContent", new TableInfo.Column("AlarmContent", "TEXT", false, 0));
        _columnsTbAlarm.put("EndTime", new TableInfo.Column("EndTime", "TEXT", false, 0));
        _columnsTbAlarm.put("IntervalDesc", new TableInfo.Column("IntervalDesc", "TEXT", false, 0));
        _columnsTbAlarm.put("CreateTime", new TableInfo.Column("CreateTime", "TEXT", false, 0));
        _columnsTbAlarm.put("TerName", new TableInfo.Column("TerName", "TEXT", false, 0));
        _columnsTbAlarm.put("Longitude", new TableInfo.Column("Longitude", "REAL", true, 0));
        _columnsTbAlarm.put("Latitude", new TableInfo.Column("Latitude", "REAL", true, 0));
        _columnsTbAlarm.put("MLongitude", new TableInfo.Column("MLongitude", "REAL", true, 0));
        _columnsTbAlarm.put("MLatitude", new TableInfo.Column("MLatitude", "REAL", true, 0));
        _columnsTbAlarm.put("BLongitude", new TableInfo.Column("BLongitude", "REAL", true, 0));
        _columnsTbAlarm.put("BLatitude", new TableInfo.Column("BLatitude", "REAL", true, 0));
        _columnsTbAlarm.put("PushContent", new TableInfo.Column("PushContent", "TEXT", false, 0));
        _columnsTbAlarm.put("IsRead", new TableInfo.Column("IsRead", "INTEGER", true, 0));
        _columnsTbAlarm.put("showTime", new TableInfo.Column("showTime", "TEXT", false, 0));
        _columnsTbAlarm.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 0));
        _columnsTbAlarm.put("AgentId", new TableInfo.Column("AgentId", "INTEGER", true, 0));
        _columnsTbAlarm.put("AgentName", new TableInfo.Column("AgentName", "TEXT", false, 0));
        _columnsTbAlarm.put("AgentNamePath", new TableInfo.Column("AgentNamePath", "TEXT", false, 0));
        _columnsTbAlarm.put("IsSend", new TableInfo.Column("IsSend", "INTEGER", true, 0));
        _columnsTbAlarm.put("Msg", new TableInfo.Column("Msg", "TEXT", false, 0));
        _columnsTbAlarm.put("Interval", new TableInfo.Column("Interval", "INTEGER", true, 0));
        _columnsTbAlarm.put("IsNotice", new TableInfo.Column("IsNotice", "INTEGER", true, 0));
        _columnsTbAlarm.put("HandTime", new TableInfo.Column("HandTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbAlarm = new TableInfo("tb_alarm", _columnsTbAlarm, _foreignKeysTbAlarm, _indicesTbAlarm);
        final TableInfo _existingTbAlarm = TableInfo.read(_db, "tb_alarm");
        if (! _infoTbAlarm.equals(_existingTbAlarm)) {
          throw new IllegalStateException("Migration didn't properly handle tb_alarm(cn.zalvotec.msg.data.local.Alarm).\n"
                  + " Expected:\n" + _infoTbAlarm + "\n"
                  + " Found:\n" + _existingTbAlarm);
        }
      }
    }, "3b2952d83f8f2b65d42badf5d7a0449a", "f53a0fb6f7b4f60815f32457c91e2dff");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "tb_alarm");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_alarm`");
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
  public AlarmDao alarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }
}
