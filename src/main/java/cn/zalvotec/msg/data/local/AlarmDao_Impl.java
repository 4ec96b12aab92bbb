/*
 * Persists and reads Alarm records in the SQLite table tb_alarm through the Room runtime,
 * implementing AlarmDao. The constructor builds three statement adapters: an insert-or-replace
 * writer, a delete keyed on AlarmId, and a full-row update keyed on AlarmId. The four write
 * methods hand lists or single records to these adapters inside a database transaction, so a batch
 * is committed or rolled back as a whole. The four read methods bind alarm codes into a fixed SQL
 * filter, run it, and copy each cursor row into a new Alarm in CreateTime descending order. The
 * only state the methods share is the RoomDatabase and the three final adapters, all set in the
 * constructor before any method can run.
 */
package cn.zalvotec.msg.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The unchecked warnings come from passing typed Alarm lists and records to the raw
 * EntityInsertionAdapter and EntityDeletionOrUpdateAdapter fields below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AlarmDao_Impl implements AlarmDao {
  // Database handed in by the constructor; each adapter is built on it, and every method uses it
  // for transactions and queries.
  private final RoomDatabase db;

  // Writes Alarm rows with INSERT OR REPLACE, so a record that conflicts with a stored row on a
  // unique or primary key overwrites that row instead of failing. The adapter takes its SQL from
  // createQuery and fills the statement through bind for each record.
  private final EntityInsertionAdapter __insertionAdapterOfAlarm;

  // Deletes the row whose AlarmId equals the record's AlarmId; no other field of the record is
  // read.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlarm;

  // Rewrites all 27 columns of the row whose AlarmId equals the record's AlarmId; UPDATE OR ABORT
  // makes a constraint violation fail the statement and throw.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarm;

  // Builds the adapters eagerly; each anonymous subclass only supplies SQL text and a binder, and
  // the Room adapter base classes compile and run the statement.
  public AlarmDao_Impl(RoomDatabase db) {
    this.db = db;
    // The insert binder and the update binder must stay in step with the column list in their SQL,
    // because placeholder n receives the nth listed column. Adding a field to Alarm therefore
    // means changing the column list, the placeholder count and every bind call together.
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(db) {
      @Override
      public String createQuery() {
        // Twenty-seven columns and twenty-seven placeholders; this order fixes the bind indexes.
        // For example, AlarmId is 1, IsRead is 10 and showTime is 27.
        return "INSERT OR REPLACE INTO `tb_alarm`(`AlarmId`,`AlarmCode`,`AlarmContent`,`BLatitude`,`BLongitude`,`CreateTime`,`IMEI`,`Interval`,`IsNotice`,`IsRead`,`Latitude`,`Longitude`,`MLatitude`,`MLongitude`,`PushContent`,`TerId`,`TerName`,`UserId`,`AgentId`,`AgentName`,`AgentNamePath`,`EndTime`,`HandTime`,`IntervalDesc`,`IsSend`,`Msg`,`showTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        // Numeric fields are bound without a null check, unlike the string fields below.
        stmt.bindLong(1, value.AlarmId);
        // A null text field is bound with bindNull, so the column holds SQL NULL, which getString
        // later returns as a null String.
        if (value.AlarmCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.AlarmCode);
        }
        if (value.AlarmContent == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.AlarmContent);
        }
        // Each coordinate pair is stored with bindDouble; the B, plain and M pairs go to indexes
        // 4–5, 11–12 and 13–14.
        stmt.bindDouble(4, value.BLatitude);
        stmt.bindDouble(5, value.BLongitude);
        if (value.CreateTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CreateTime);
        }
        if (value.IMEI == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.IMEI);
        }
        stmt.bindLong(8, value.Interval);
        final int _tmp;
        // SQLite has no boolean type, so each flag is written as the integer 1 or 0. The readers
        // turn any nonzero value back into true, so a stored 1 reads back as true and 0 as false.
        _tmp = value.IsNotice ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.IsRead ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindDouble(11, value.Latitude);
        stmt.bindDouble(12, value.Longitude);
        stmt.bindDouble(13, value.MLatitude);
        stmt.bindDouble(14, value.MLongitude);
        if (value.PushContent == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.PushContent);
        }
        // TerId is bound as a long at 16, and UserId and AgentId follow at 18 and 19, with the
        // string TerName between them at 17. The order follows the column list, not the field
        // types.
        stmt.bindLong(16, value.TerId);
        if (value.TerName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.TerName);
        }
        stmt.bindLong(18, value.UserId);
        stmt.bindLong(19, value.AgentId);
        if (value.AgentName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.AgentName);
        }
        if (value.AgentNamePath == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.AgentNamePath);
        }
        if (value.EndTime == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.EndTime);
        }
        if (value.HandTime == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.HandTime);
        }
        if (value.IntervalDesc == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.IntervalDesc);
        }
        // IsSend is the third flag, encoded the same way at index 25.
        final int _tmp_2;
        _tmp_2 = value.IsSend ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        if (value.Msg == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.Msg);
        }
        // showTime is the last column; its index 27 must match the final placeholder in the insert
        // SQL and the 27th assignment in the update SQL.
        if (value.showTime == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.showTime);
        }
      }
    };
    // The deletion binder uses only the key, so a record with just AlarmId set is enough to remove
    // its row.
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_alarm` WHERE `AlarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        // Index 1 is the single placeholder in the WHERE clause; a record whose AlarmId matches no
        // row deletes nothing and counts as 0.
        stmt.bindLong(1, value.AlarmId);
      }
    };
    // The update binder fills the 27 SET placeholders in the same order as the insert binder, then
    // fills the WHERE key.
    this.__updateAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(db) {
      @Override
      public String createQuery() {
        // The SET list includes AlarmId itself, but the same value is bound to SET and WHERE, so
        // the key of the row never changes.
        return "UPDATE OR ABORT `tb_alarm` SET `AlarmId` = ?,`AlarmCode` = ?,`AlarmContent` = ?,`BLatitude` = ?,`BLongitude` = ?,`CreateTime` = ?,`IMEI` = ?,`Interval` = ?,`IsNotice` = ?,`IsRead` = ?,`Latitude` = ?,`Longitude` = ?,`MLatitude` = ?,`MLongitude` = ?,`PushContent` = ?,`TerId` = ?,`TerName` = ?,`UserId` = ?,`AgentId` = ?,`AgentName` = ?,`AgentNamePath` = ?,`EndTime` = ?,`HandTime` = ?,`IntervalDesc` = ?,`IsSend` = ?,`Msg` = ?,`showTime` = ? WHERE `AlarmId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.AlarmId);
        if (value.AlarmCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.AlarmCode);
        }
        if (value.AlarmContent == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.AlarmContent);
        }
        stmt.bindDouble(4, value.BLatitude);
        stmt.bindDouble(5, value.BLongitude);
        if (value.CreateTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.CreateTime);
        }
        if (value.IMEI == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.IMEI);
        }
        stmt.bindLong(8, value.Interval);
        final int _tmp;
        _tmp = value.IsNotice ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.IsRead ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindDouble(11, value.Latitude);
        stmt.bindDouble(12, value.Longitude);
        stmt.bindDouble(13, value.MLatitude);
        stmt.bindDouble(14, value.MLongitude);
        if (value.PushContent == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.PushContent);
        }
        stmt.bindLong(16, value.TerId);
        if (value.TerName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.TerName);
        }
        stmt.bindLong(18, value.UserId);
        stmt.bindLong(19, value.AgentId);
        if (value.AgentName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.AgentName);
        }
        if (value.AgentNamePath == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.AgentNamePath);
        }
        if (value.EndTime == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.EndTime);
        }
        if (value.HandTime == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.HandTime);
        }
        if (value.IntervalDesc == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.IntervalDesc);
        }
        final int _tmp_2;
        _tmp_2 = value.IsSend ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        if (value.Msg == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.Msg);
        }
        if (value.showTime == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.showTime);
        }
        // Placeholder 28 is the WHERE key. With AlarmId 42, index 1 sets AlarmId to 42 and index
        // 28 selects the row whose AlarmId is 42, so a record whose id is not stored updates
        // nothing.
        stmt.bindLong(28, value.AlarmId);
      }
    };
  }

  // Inserts the whole list in one transaction: each record is bound and executed in turn, and an
  // exception on any of them leaves none of the batch written.
  @Override
  public void insertAlarms(List<Alarm> alist) {
    // beginTransaction comes before the try, so endTransaction in finally runs only for a
    // transaction that was actually opened.
    db.beginTransaction();
    try {
      __insertionAdapterOfAlarm.insert(alist);
      // Success is marked only after every record went through; an exception skips this line, and
      // endTransaction then rolls the batch back.
      db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction opened above is always closed.
      db.endTransaction();
    }
  }

  // Single-record insert; the parameter alList holds one Alarm, and the transaction gives it the
  // same commit-or-roll-back handling as the list form.
  @Override
  public void insertAlarm(Alarm alList) {
    db.beginTransaction();
    try {
      __insertionAdapterOfAlarm.insert(alList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Deletes each record's row by AlarmId within one transaction and returns how many rows were
  // removed. Records whose id is absent add 0, so deleting three records of which two are stored
  // returns 2.
  @Override
  public int delectAll(List<Alarm> alist) {
    // _total starts at 0, so an empty list returns 0.
    int _total = 0;
    db.beginTransaction();
    try {
      _total += __deletionAdapterOfAlarm.handleMultiple(alist);
      db.setTransactionSuccessful();
      // Returning inside the try still runs the finally block, so endTransaction commits after the
      // count is computed and before the caller receives it.
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  // Each record rewrites every column of its row, not only IsRead, so the list must hold complete
  // records. A record loaded earlier and then edited keeps its other fields, while one built with
  // only AlarmId and IsRead set stores nulls and zeros in the rest.
  @Override
  public void updateAlarmRead(List<Alarm> alist) {
    db.beginTransaction();
    try {
      // The row count returned by handleMultiple is not passed on, so the caller is not told how
      // many rows matched.
      __updateAdapterOfAlarm.handleMultiple(alist);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Returns rows whose AlarmCode equals either argument, newest CreateTime first; passing the same
  // code twice behaves like a one-code filter.
  @Override
  public List<Alarm> queryAlarmList1(String AlarmCode1, String AlarmCode2) {
    // CreateTime values are bound as strings, so the order is text order and matches time order
    // only when every stored value has the same fixed-width layout. For example, "9" sorts above
    // "10" descending because '9' is greater than '1'.
    final String _sql = "select * from tb_alarm where AlarmCode in(?,?) order by CreateTime desc";
    // acquire takes the SQL and the argument count, 2 here, matching the two placeholders. The
    // query object comes from Room's shared pool and must be released, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null code is bound as SQL NULL; an IN entry of NULL never matches, so a null argument
    // contributes no rows.
    if (AlarmCode1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode1);
    }
    _argIndex = 2;
    if (AlarmCode2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode2);
    }
    // The query runs outside any transaction. The cursor is opened before the try because there is
    // nothing to close if db.query throws.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these columns, which ties this method
      // to the table's schema.
      final int _cursorIndexOfAlarmId = _cursor.getColumnIndexOrThrow("AlarmId");
      final int _cursorIndexOfAlarmCode = _cursor.getColumnIndexOrThrow("AlarmCode");
      final int _cursorIndexOfAlarmContent = _cursor.getColumnIndexOrThrow("AlarmContent");
      final int _cursorIndexOfBLatitude = _cursor.getColumnIndexOrThrow("BLatitude");
      final int _cursorIndexOfBLongitude = _cursor.getColumnIndexOrThrow("BLongitude");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("Interval");
      final int _cursorIndexOfIsNotice = _cursor.getColumnIndexOrThrow("IsNotice");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("IsRead");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfMLatitude = _cursor.getColumnIndexOrThrow("MLatitude");
      final int _cursorIndexOfMLongitude = _cursor.getColumnIndexOrThrow("MLongitude");
      final int _cursorIndexOfPushContent = _cursor.getColumnIndexOrThrow("PushContent");
      final int _cursorIndexOfTerId = _cursor.getColumnIndexOrThrow("TerId");
      final int _cursorIndexOfTerName = _cursor.getColumnIndexOrThrow("TerName");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfAgentId = _cursor.getColumnIndexOrThrow("AgentId");
      final int _cursorIndexOfAgentName = _cursor.getColumnIndexOrThrow("AgentName");
      final int _cursorIndexOfAgentNamePath = _cursor.getColumnIndexOrThrow("AgentNamePath");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfHandTime = _cursor.getColumnIndexOrThrow("HandTime");
      final int _cursorIndexOfIntervalDesc = _cursor.getColumnIndexOrThrow("IntervalDesc");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("IsSend");
      final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("Msg");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
      // getCount sizes the list up front; an empty result gives an empty list, never null.
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row
      // becomes exactly one Alarm, in query order.
      while(_cursor.moveToNext()) {
        final Alarm _item;
        _item = new Alarm();
        // On Android's SQLite cursor, getLong, getInt and getDouble return 0 for a NULL column, so
        // a missing number reads back as 0, while a NULL text column reads back as null.
        _item.AlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        _item.AlarmCode = _cursor.getString(_cursorIndexOfAlarmCode);
        _item.AlarmContent = _cursor.getString(_cursorIndexOfAlarmContent);
        _item.BLatitude = _cursor.getDouble(_cursorIndexOfBLatitude);
        _item.BLongitude = _cursor.getDouble(_cursorIndexOfBLongitude);
        _item.CreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.IMEI = _cursor.getString(_cursorIndexOfIMEI);
        _item.Interval = _cursor.getInt(_cursorIndexOfInterval);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotice);
        // Any nonzero integer decodes as true, the inverse of the 1/0 encoding used by the
        // binders.
        _item.IsNotice = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.IsRead = _tmp_1 != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.MLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _item.MLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.PushContent = _cursor.getString(_cursorIndexOfPushContent);
        _item.TerId = _cursor.getLong(_cursorIndexOfTerId);
        _item.TerName = _cursor.getString(_cursorIndexOfTerName);
        _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.AgentId = _cursor.getInt(_cursorIndexOfAgentId);
        _item.AgentName = _cursor.getString(_cursorIndexOfAgentName);
        _item.AgentNamePath = _cursor.getString(_cursorIndexOfAgentNamePath);
        _item.EndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.HandTime = _cursor.getString(_cursorIndexOfHandTime);
        _item.IntervalDesc = _cursor.getString(_cursorIndexOfIntervalDesc);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
        _item.IsSend = _tmp_2 != 0;
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
        _result.add(_item);
      }
      // A new list is built on each call, so the caller owns it and the Alarm objects in it.
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled query object goes
      // back only after nothing still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose AlarmCode is none of the three arguments, newest first. If any argument is
  // null, NOT IN with a NULL entry is never true in SQL, so the result is empty; rows whose
  // AlarmCode is NULL are also left out.
  @Override
  public List<Alarm> queryAlarmList2(String AlarmCode1, String AlarmCode2, String AlarmCode3) {
    final String _sql = "select * from tb_alarm where AlarmCode not in(?,?,?) order by CreateTime desc";
    // Three arguments match the three placeholders, and bind indexes 1–3 follow the argument
    // order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (AlarmCode1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode1);
    }
    _argIndex = 2;
    if (AlarmCode2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode2);
    }
    _argIndex = 3;
    if (AlarmCode3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode3);
    }
    // The row mapping below is the same as in queryAlarmList1; any change to Alarm's columns has
    // to be repeated in each of the four readers.
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfAlarmId = _cursor.getColumnIndexOrThrow("AlarmId");
      final int _cursorIndexOfAlarmCode = _cursor.getColumnIndexOrThrow("AlarmCode");
      final int _cursorIndexOfAlarmContent = _cursor.getColumnIndexOrThrow("AlarmContent");
      final int _cursorIndexOfBLatitude = _cursor.getColumnIndexOrThrow("BLatitude");
      final int _cursorIndexOfBLongitude = _cursor.getColumnIndexOrThrow("BLongitude");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("Interval");
      final int _cursorIndexOfIsNotice = _cursor.getColumnIndexOrThrow("IsNotice");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("IsRead");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfMLatitude = _cursor.getColumnIndexOrThrow("MLatitude");
      final int _cursorIndexOfMLongitude = _cursor.getColumnIndexOrThrow("MLongitude");
      final int _cursorIndexOfPushContent = _cursor.getColumnIndexOrThrow("PushContent");
      final int _cursorIndexOfTerId = _cursor.getColumnIndexOrThrow("TerId");
      final int _cursorIndexOfTerName = _cursor.getColumnIndexOrThrow("TerName");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfAgentId = _cursor.getColumnIndexOrThrow("AgentId");
      final int _cursorIndexOfAgentName = _cursor.getColumnIndexOrThrow("AgentName");
      final int _cursorIndexOfAgentNamePath = _cursor.getColumnIndexOrThrow("AgentNamePath");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfHandTime = _cursor.getColumnIndexOrThrow("HandTime");
      final int _cursorIndexOfIntervalDesc = _cursor.getColumnIndexOrThrow("IntervalDesc");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("IsSend");
      final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("Msg");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alarm _item;
        _item = new Alarm();
        _item.AlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        _item.AlarmCode = _cursor.getString(_cursorIndexOfAlarmCode);
        _item.AlarmContent = _cursor.getString(_cursorIndexOfAlarmContent);
        _item.BLatitude = _cursor.getDouble(_cursorIndexOfBLatitude);
        _item.BLongitude = _cursor.getDouble(_cursorIndexOfBLongitude);
        _item.CreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.IMEI = _cursor.getString(_cursorIndexOfIMEI);
        _item.Interval = _cursor.getInt(_cursorIndexOfInterval);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotice);
        _item.IsNotice = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.IsRead = _tmp_1 != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.MLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _item.MLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.PushContent = _cursor.getString(_cursorIndexOfPushContent);
        _item.TerId = _cursor.getLong(_cursorIndexOfTerId);
        _item.TerName = _cursor.getString(_cursorIndexOfTerName);
        _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.AgentId = _cursor.getInt(_cursorIndexOfAgentId);
        _item.AgentName = _cursor.getString(_cursorIndexOfAgentName);
        _item.AgentNamePath = _cursor.getString(_cursorIndexOfAgentNamePath);
        _item.EndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.HandTime = _cursor.getString(_cursorIndexOfHandTime);
        _item.IntervalDesc = _cursor.getString(_cursorIndexOfIntervalDesc);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
        _item.IsSend = _tmp_2 != 0;
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
        _result.add(_item);
      }
      // Rows come back in CreateTime descending text order, as in the other readers.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose AlarmCode equals the single argument, newest first.
  @Override
  public List<Alarm> queryAlarmList(String AlarmCode) {
    final String _sql = "select * from tb_alarm where AlarmCode =? order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes the condition AlarmCode = NULL, which SQL never treats as true, so a null
    // argument returns an empty list rather than the rows with a NULL code.
    if (AlarmCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfAlarmId = _cursor.getColumnIndexOrThrow("AlarmId");
      final int _cursorIndexOfAlarmCode = _cursor.getColumnIndexOrThrow("AlarmCode");
      final int _cursorIndexOfAlarmContent = _cursor.getColumnIndexOrThrow("AlarmContent");
      final int _cursorIndexOfBLatitude = _cursor.getColumnIndexOrThrow("BLatitude");
      final int _cursorIndexOfBLongitude = _cursor.getColumnIndexOrThrow("BLongitude");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("Interval");
      final int _cursorIndexOfIsNotice = _cursor.getColumnIndexOrThrow("IsNotice");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("IsRead");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfMLatitude = _cursor.getColumnIndexOrThrow("MLatitude");
      final int _cursorIndexOfMLongitude = _cursor.getColumnIndexOrThrow("MLongitude");
      final int _cursorIndexOfPushContent = _cursor.getColumnIndexOrThrow("PushContent");
      final int _cursorIndexOfTerId = _cursor.getColumnIndexOrThrow("TerId");
      final int _cursorIndexOfTerName = _cursor.getColumnIndexOrThrow("TerName");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfAgentId = _cursor.getColumnIndexOrThrow("AgentId");
      final int _cursorIndexOfAgentName = _cursor.getColumnIndexOrThrow("AgentName");
      final int _cursorIndexOfAgentNamePath = _cursor.getColumnIndexOrThrow("AgentNamePath");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfHandTime = _cursor.getColumnIndexOrThrow("HandTime");
      final int _cursorIndexOfIntervalDesc = _cursor.getColumnIndexOrThrow("IntervalDesc");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("IsSend");
      final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("Msg");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alarm _item;
        _item = new Alarm();
        _item.AlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        _item.AlarmCode = _cursor.getString(_cursorIndexOfAlarmCode);
        _item.AlarmContent = _cursor.getString(_cursorIndexOfAlarmContent);
        _item.BLatitude = _cursor.getDouble(_cursorIndexOfBLatitude);
        _item.BLongitude = _cursor.getDouble(_cursorIndexOfBLongitude);
        _item.CreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.IMEI = _cursor.getString(_cursorIndexOfIMEI);
        _item.Interval = _cursor.getInt(_cursorIndexOfInterval);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotice);
        _item.IsNotice = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.IsRead = _tmp_1 != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.MLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _item.MLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.PushContent = _cursor.getString(_cursorIndexOfPushContent);
        _item.TerId = _cursor.getLong(_cursorIndexOfTerId);
        _item.TerName = _cursor.getString(_cursorIndexOfTerName);
        _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.AgentId = _cursor.getInt(_cursorIndexOfAgentId);
        _item.AgentName = _cursor.getString(_cursorIndexOfAgentName);
        _item.AgentNamePath = _cursor.getString(_cursorIndexOfAgentNamePath);
        _item.EndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.HandTime = _cursor.getString(_cursorIndexOfHandTime);
        _item.IntervalDesc = _cursor.getString(_cursorIndexOfIntervalDesc);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
        _item.IsSend = _tmp_2 != 0;
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Unlike queryAlarmList1 with the same parameters, this overload excludes the two codes with NOT
  // IN instead of selecting them.
  @Override
  public List<Alarm> queryAlarmList(String AlarmCode1, String AlarmCode2) {
    // If either argument is null, the NOT IN test is never true and the list comes back empty.
    final String _sql = "select * from tb_alarm where AlarmCode not in(?,?) order by CreateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (AlarmCode1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode1);
    }
    _argIndex = 2;
    if (AlarmCode2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, AlarmCode2);
    }
    // From here the cursor handling matches the other readers: look up the columns, map each row,
    // close the cursor, release the statement.
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfAlarmId = _cursor.getColumnIndexOrThrow("AlarmId");
      final int _cursorIndexOfAlarmCode = _cursor.getColumnIndexOrThrow("AlarmCode");
      final int _cursorIndexOfAlarmContent = _cursor.getColumnIndexOrThrow("AlarmContent");
      final int _cursorIndexOfBLatitude = _cursor.getColumnIndexOrThrow("BLatitude");
      final int _cursorIndexOfBLongitude = _cursor.getColumnIndexOrThrow("BLongitude");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("CreateTime");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfInterval = _cursor.getColumnIndexOrThrow("Interval");
      final int _cursorIndexOfIsNotice = _cursor.getColumnIndexOrThrow("IsNotice");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("IsRead");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfMLatitude = _cursor.getColumnIndexOrThrow("MLatitude");
      final int _cursorIndexOfMLongitude = _cursor.getColumnIndexOrThrow("MLongitude");
      final int _cursorIndexOfPushContent = _cursor.getColumnIndexOrThrow("PushContent");
      final int _cursorIndexOfTerId = _cursor.getColumnIndexOrThrow("TerId");
      final int _cursorIndexOfTerName = _cursor.getColumnIndexOrThrow("TerName");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfAgentId = _cursor.getColumnIndexOrThrow("AgentId");
      final int _cursorIndexOfAgentName = _cursor.getColumnIndexOrThrow("AgentName");
      final int _cursorIndexOfAgentNamePath = _cursor.getColumnIndexOrThrow("AgentNamePath");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("EndTime");
      final int _cursorIndexOfHandTime = _cursor.getColumnIndexOrThrow("HandTime");
      final int _cursorIndexOfIntervalDesc = _cursor.getColumnIndexOrThrow("IntervalDesc");
      final int _cursorIndexOfIsSend = _cursor.getColumnIndexOrThrow("IsSend");
      final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("Msg");
      final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alarm _item;
        _item = new Alarm();
        _item.AlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        _item.AlarmCode = _cursor.getString(_cursorIndexOfAlarmCode);
        _item.AlarmContent = _cursor.getString(_cursorIndexOfAlarmContent);
        _item.BLatitude = _cursor.getDouble(_cursorIndexOfBLatitude);
        _item.BLongitude = _cursor.getDouble(_cursorIndexOfBLongitude);
        _item.CreateTime = _cursor.getString(_cursorIndexOfCreateTime);
        _item.IMEI = _cursor.getString(_cursorIndexOfIMEI);
        _item.Interval = _cursor.getInt(_cursorIndexOfInterval);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsNotice);
        _item.IsNotice = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRead);
        _item.IsRead = _tmp_1 != 0;
        _item.Latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.Longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.MLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _item.MLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.PushContent = _cursor.getString(_cursorIndexOfPushContent);
        _item.TerId = _cursor.getLong(_cursorIndexOfTerId);
        _item.TerName = _cursor.getString(_cursorIndexOfTerName);
        _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.AgentId = _cursor.getInt(_cursorIndexOfAgentId);
        _item.AgentName = _cursor.getString(_cursorIndexOfAgentName);
        _item.AgentNamePath = _cursor.getString(_cursorIndexOfAgentNamePath);
        _item.EndTime = _cursor.getString(_cursorIndexOfEndTime);
        _item.HandTime = _cursor.getString(_cursorIndexOfHandTime);
        _item.IntervalDesc = _cursor.getString(_cursorIndexOfIntervalDesc);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSend);
        _item.IsSend = _tmp_2 != 0;
        _item.Msg = _cursor.getString(_cursorIndexOfMsg);
        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs in the same order in every reader, cursor first and then the statement
      // release, even when the row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
