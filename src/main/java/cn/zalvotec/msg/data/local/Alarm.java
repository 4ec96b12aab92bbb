/*
 * Room entity for one row of tb_alarm: an alarm or pushed message with its terminal, coordinates,
 * timing, agent and read state. It is Serializable, and toString prints every field.
 */
package cn.zalvotec.msg.data.local;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Room maps each public field to a column of tb_alarm.
 */
@Entity(tableName = "tb_alarm")
public class Alarm implements Serializable{

    /**
     * The id comes with the data, not from Room, so a REPLACE insert with the same AlarmId
     * overwrites the whole row.
     */
    @PrimaryKey
    @NonNull
    public long AlarmId;

    public long TerId;

    public String IMEI;
    /**
     * MsgDatabase.queryAlarms compares this with fixed codes to split rows into groups.
     */
    public String AlarmCode;
    public String AlarmContent;
    public String EndTime;
    public String IntervalDesc;
    /**
     * Stored as text, and the DAO queries sort on it as a string.
     */
    public String CreateTime;
    public String TerName;//终端名称
    public double Longitude, Latitude;
    public double MLongitude, MLatitude;//真火星坐标
    public double BLongitude, BLatitude;
    public String PushContent;//推送内容
    /**
     * Changed in the database through updateAlarmRead.
     */
    public boolean IsRead;
    public String showTime;

    public int UserId;
    public int AgentId;
    public String AgentName;
    public String AgentNamePath;
    public boolean IsSend;
    /**
     * Column added by the version 1 to 2 migration, so rows from version 1 hold null here.
     */
    public String Msg;

    public int Interval;
    public boolean IsNotice;

    public String HandTime;

    @Override
    public String toString() {
        return "Alarm{" +
                "AlarmId=" + AlarmId +
                ", AlarmCode='" + AlarmCode + '\'' +
                ", AlarmContent='" + AlarmContent + '\'' +
                ", BLatitude=" + BLatitude +
                ", BLongitude=" + BLongitude +
                ", CreateTime='" + CreateTime + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", Interval=" + Interval +
                ", IsNotice=" + IsNotice +
                ", IsRead=" + IsRead +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", MLatitude=" + MLatitude +
                ", MLongitude=" + MLongitude +
                ", PushContent='" + PushContent + '\'' +
                ", TerId=" + TerId +
                ", TerName='" + TerName + '\'' +
                ", UserId=" + UserId +
                ", AgentId=" + AgentId +
                ", AgentName='" + AgentName + '\'' +
                ", AgentNamePath='" + AgentNamePath + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", HandTime='" + HandTime + '\'' +
                ", IntervalDesc='" + IntervalDesc + '\'' +
                ", IsSend=" + IsSend +
                ", Msg='" + Msg + '\'' +
                ", showTime='" + showTime + '\'' +
                '}';
    }
}
