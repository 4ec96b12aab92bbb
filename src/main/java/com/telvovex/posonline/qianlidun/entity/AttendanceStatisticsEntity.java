/*
 * Holds four attendance tallies as ints that start at 0. Each setter replaces its count rather
 * than adding to it, so a caller building totals must compute the sum before calling the setter.
 */
package com.telvovex.posonline.qianlidun.entity;

/**
 * 考勤统计实体类
 * 
 */
public class AttendanceStatisticsEntity {
	
	private int beLateCount;         //迟到数量
	
	private int leaveEarlyCount ;   //早退数量
	
	private int truantCount ;      //旷课数量
	
	private int askForLeaveCount ;  //请假数量

	
	public int getBeLateCount() {
		return beLateCount;
	}

	/**
	 * No range check is made, so a negative value is stored as given.
	 */
	public void setBeLateCount(int beLateCount) {
		this.beLateCount = beLateCount;
	}

	public int getLeaveEarlyCount() {
		return leaveEarlyCount;
	}

	public void setLeaveEarlyCount(int leaveEarlyCount) {
		this.leaveEarlyCount = leaveEarlyCount;
	}

	public int getTruantCount() {
		return truantCount;
	}

	public void setTruantCount(int truantCount) {
		this.truantCount = truantCount;
	}
	
	public int getAskForLeaveCount() {
		return askForLeaveCount;
	}

	public void setAskForLeaveCount(int askForLeaveCount) {
		this.askForLeaveCount = askForLeaveCount;
	}
	
}
