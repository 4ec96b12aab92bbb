/*
 * Holds one alarm record as plain public fields plus two private counters with getters and
 * setters. It implements Serializable so instances can be written out and read back through Java
 * serialization, and toString gives a bracketed field dump for logging.
 */
package cn.zalvotec.msg.data.local.olddb;

import java.io.Serializable;

public class PushMsgPollEntity implements Serializable {

    /**
     * Fixed version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public long AlarmId;

    public long TerId;// 终端

    public String IMEI;

    public String AlarmCode;

    public String AlarmContent;

    public String StartTime;

    public String EndTime;

    public String IntervalDesc;

    public String CreateTime;
    public String AlarmTime;

    public String Remark;

    public String TerName;

    public double Longitude;//开始经度 定位前经度

    public double Latitude;//开始纬度 定位前纬度

    public double MLongitude;//结束经度 定位后经度

    public double MLatitude;//结束纬度 定位后纬度

    public double BLongitude;// 开始经度 如果定位经纬度为空则是基站经度

    public double BLatitude;// 开始纬度 如果定位经纬度为空则是基站纬度

    private int isRead;

    private int TotalItems;

    public String PushContent;

    /**
     * @return TotalItems
     */
    public int getTotalItems() {
        return TotalItems;
    }

    /**
     * @param totalItems 要设置的 TotalItems
     */
    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    /**
     * @return isRead
     */
    public int getIsRead() {
        return isRead;
    }

    /**
     * @param isRead 要设置的 isRead
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }


    @Override
    public String toString() {
        // Only the id, text and time fields plus isRead and TotalItems are printed. AlarmTime,
        // PushContent and all six coordinates are left out, so a log line shows none of them.
        return "PushMsgPollEntity [AlarmId=" + AlarmId + ", TerId=" + TerId + ", IMEI="
                + IMEI + ", AlarmCode=" + AlarmCode + ", AlarmContent=" + AlarmContent
                + ", StartTime=" + StartTime + ", EndTime=" + EndTime
                + ", IntervalDesc=" + IntervalDesc + ", CreateTime=" + CreateTime
                + ", Remark=" + Remark + ", TerName=" + TerName + ", isRead=" + isRead
                + ", TotalItems=" + TotalItems + "]";
    }

}
