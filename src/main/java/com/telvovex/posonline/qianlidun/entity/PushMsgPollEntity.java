/*
 * Serializable alarm or push message record. Most fields are public and assigned directly,
 * covering alarm codes and text, times as strings, terminal data and three longitude/latitude
 * pairs. isRead and TotalItems are private and reached only through their accessors.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

public class PushMsgPollEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public long AlarmId;
	public long TerId;
	public String IMEI;
	public String AlarmCode;
	public String AlarmContent;
	public String StartTime;
	public String EndTime;
	public String IntervalDesc;
	public String CreateTime;
	public String Remark;
	public String TerName;
	public double Longitude;
	public double Latitude;
	public double MLongitude;
	public double MLatitude;
	public double BLongitude;
	public double BLatitude;
	public String AlarmTime;
	public String PushContent;
	/**
	 * Int read flag rather than a boolean; no values are enforced here.
	 */
	private int isRead;
	private int TotalItems;
	public int getTotalItems() {
		return TotalItems;
	}
	public void setTotalItems(int totalItems) {
		TotalItems = totalItems;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	/**
	 * Leaves out the coordinate pairs, AlarmTime and PushContent, so those never appear in logged
	 * output.
	 */
	@Override
	public String
	toString() {
		return "PushMsgPollEntity [AlarmId=" + AlarmId + ", TerId=" + TerId + ", IMEI=" + IMEI + ", AlarmCode="
				+ AlarmCode + ", AlarmContent=" + AlarmContent + ", StartTime=" + StartTime + ", EndTime=" + EndTime
				+ ", IntervalDesc=" + IntervalDesc + ", CreateTime=" + CreateTime + ", Remark=" + Remark + ", TerName="
				+ TerName + ", isRead=" + isRead + ", TotalItems=" + TotalItems + "]";
	}
	
}
