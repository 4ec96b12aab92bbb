/*
 * Room data-access interface for tb_alarm. Inserts replace rows with the same AlarmId, deletes and
 * updates match rows by AlarmId, and the selects filter on AlarmCode and sort by CreateTime
 * descending.
 */
package cn.zalvotec.msg.data.local;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface AlarmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAlarms(List<Alarm> alarms);

    @Delete
    int delectAll(List<Alarm> alarms);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAlarm(Alarm alarm);


    /**
     * CreateTime is text, so this is string ordering, which follows time order only for a
     * fixed-width time format.
     */
    @Query(value = "select * from tb_alarm where AlarmCode =:msgCode order by CreateTime desc")
    List<Alarm> queryAlarmList(String msgCode);

    @Query(value = "select * from tb_alarm where AlarmCode in(:msgCode3,:msgCode4) order by CreateTime desc")
    List<Alarm> queryAlarmList1(String msgCode3,String msgCode4);

    @Query(value = "select * from tb_alarm where AlarmCode not in(:msgCode1,:msgCode2) order by CreateTime desc")
    List<Alarm> queryAlarmList(String msgCode1,String msgCode2);

    /**
     * Keeps every code except the three given; rows with a null AlarmCode are left out too, since
     * NOT IN yields null for them.
     */
    @Query(value = "select * from tb_alarm where AlarmCode not in(:msgTypeCode5,:msgTypeCode6,:msgTypeCode7) order by CreateTime desc")
    List<Alarm> queryAlarmList2(String msgTypeCode5, String msgTypeCode6, String msgTypeCode7);

    /**
     * Rows are matched by AlarmId; items missing from the table change nothing.
     */
    @Update
    void updateAlarmRead(List<Alarm>alarms);
}
