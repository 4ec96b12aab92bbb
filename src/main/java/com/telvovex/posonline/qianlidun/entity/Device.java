/*
 * Holds one tracked device's latest state: three pairs of coordinates, position and stop times,
 * status and alarm data, signal values and timestamps, all kept as fields with plain getters and
 * setters. It is Serializable, so an instance can be written out as a whole. Times come in two
 * forms: strings (locateTime, stopDt) and longs (alarmDt, createDt, expirationDT, LastCmdDt), and
 * no conversion between them happens here. toString prints most of the fields.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

//设备
public class Device implements Serializable {

	private String runStatusName;    //车辆状态名称
	private String classId;
	private String ownerId;
	/**
	 * Starts as an empty string rather than null, so getStopTimeSpan returns a non-null value
	 * until a caller sets null. The other String fields start as null.
	 */
	private String stopTimeSpan = ""; // 停车时间

	/**
	 * lon/lat, lonGps/latGps and gLon/gLat are three separate pairs, and no setter updates another
	 * pair, so a caller changing a position must set each pair it relies on.
	 */
	private double lon; // 经度
	private double lat; // 纬度
	private double lonGps; // gps经度
	private double latGps; // gps纬度
	private String locateTime; // 定位时间
	/**
	 * stayTime is an int, while stopTimeSpan and stopDt are strings, and none of the three is
	 * derived from the others here.
	 */
	private int stayTime; // 停车时长
	private double gLon; // 高德经度
	private double gLat; // 高德纬度
	private String address; // 地址信息
	private String stopDt; // 停车时间
	private String terTypeName; // 厂商说明
	private String imeiNo;
	private String locateType; // GPS,LBS
	private int terTypeID; // 厂商ID

	private int terId; // 设备id
	private int follow; // 关联用户
	private String terName; // 车牌
	/**
	 * rate is a String while powerRate is an int, so the speed text is stored as given with no
	 * numeric check.
	 */
	private String rate; // 速度
	private int powerRate; // 电源电压
	private int terUseStatuse; // 终端在线情况
	/**
	 * This field is exposed through isAlarm() and setAlarm(), the boolean getter form, so
	 * bean-style tools see the property as alarm rather than isAlarm.
	 */
	private boolean isAlarm; // 是否报警
	private String alarmContent; // 报警信息
	private int direct; // 设备方向
	private long alarmDt; // 报警时间
	private long createDt; // 入网时间
	private long expirationDT; // 到期时间
	private long LastCmdDt; // 最后发送时间
	private String DipperRate; // 北斗
	private String GsmRate; // Gsm
	private String gpsRate; // Gps
	private String mileage;
	/**
	 * totalItems is a plain int that starts at 0, and toString does not include it.
	 */
	private int totalItems;

	public int getStayTime() {
		return stayTime;
	}

	public void setStayTime(int stayTime) {
		this.stayTime = stayTime;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getRunStatusName() {
		return runStatusName;
	}

	public void setRunStatusName(String runStatusName) {
		this.runStatusName = runStatusName;
	}

	public String getStopTimeSpan() {
		return stopTimeSpan;
	}

	public void setStopTimeSpan(String stopTimeSpan) {
		this.stopTimeSpan = stopTimeSpan;
	}

	public String getLocateTime() {
		return locateTime;
	}

	public void setLocateTime(String locateTime) {
		this.locateTime = locateTime;
	}

	public double getLonGps() {
		return lonGps;
	}

	public void setLonGps(double lonGps) {
		this.lonGps = lonGps;
	}

	public double getLatGps() {
		return latGps;
	}

	public void setLatGps(double latGps) {
		this.latGps = latGps;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getGsmRate() {
		return GsmRate;
	}

	/**
	 * Fields whose names start with a capital letter (GsmRate, DipperRate, LastCmdDt) are assigned
	 * without this. because each setter's parameter is lower-case. Giving a parameter the same
	 * name as its field would turn the assignment into a self-assignment that changes nothing.
	 */
	public void setGsmRate(String gsmRate) {
		GsmRate = gsmRate;
	}

	public String getDipperRate() {
		return DipperRate;
	}

	public void setDipperRate(String dipperRate) {
		DipperRate = dipperRate;
	}

	public String getGpsRate() {
		return gpsRate;
	}

	public void setGpsRate(String gpsRate) {
		this.gpsRate = gpsRate;
	}

	public int getTerTypeID() {
		return terTypeID;
	}

	public void setTerTypeID(int terTypeID) {
		this.terTypeID = terTypeID;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getLocateType() {
		return locateType;
	}

	public void setLocateType(String locateType) {
		this.locateType = locateType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getTerTypeName() {
		return terTypeName;
	}

	public void setTerTypeName(String terTypeName) {
		this.terTypeName = terTypeName;
	}

	public String getStopDt() {
		return stopDt;
	}

	public void setStopDt(String stopDt) {
		this.stopDt = stopDt;
	}

	public int getTerId() {
		return terId;
	}

	public void setTerId(int terId) {
		this.terId = terId;
	}

	public String getTerName() {
		return terName;
	}

	public void setTerName(String terName) {
		this.terName = terName;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getPowerRate() {
		return powerRate;
	}

	public void setPowerRate(int powerRate) {
		this.powerRate = powerRate;
	}

	public int getTerUseStatuse() {
		return terUseStatuse;
	}

	public void setTerUseStatuse(int terUseStatuse) {
		this.terUseStatuse = terUseStatuse;
	}

	public String getAlarmContent() {
		return alarmContent;
	}

	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}

	public long getAlarmDt() {
		return alarmDt;
	}

	public void setAlarmDt(long alarmDt) {
		this.alarmDt = alarmDt;
	}

	public long getCreateDt() {
		return createDt;
	}

	public void setCreateDt(long createDt) {
		this.createDt = createDt;
	}

	public long getExpirationDT() {
		return expirationDT;
	}

	public void setExpirationDT(long expirationDT) {
		this.expirationDT = expirationDT;
	}

	public long getLastCmdDt() {
		return LastCmdDt;
	}

	public void setLastCmdDt(long lastCmdDt) {
		LastCmdDt = lastCmdDt;
	}

	/**
	 * getgLon and setgLon keep the lower-case g after get and set, so any code or mapping that
	 * looks up the accessor by name has to use that exact spelling.
	 */
	public double getgLon() {
		return gLon;
	}

	public void setgLon(double gLon) {
		this.gLon = gLon;
	}

	public double getgLat() {
		return gLat;
	}

	public void setgLat(double gLat) {
		this.gLat = gLat;
	}
	
	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	/**
	 * Leaves out runStatusName, classId, ownerId, stopTimeSpan, locateTime, stayTime, isAlarm and
	 * totalItems, so those never appear in its output. All other fields are concatenated, and null
	 * Strings print as null.
	 */
	@Override
	public String toString() {
		return "Device [terTypeID=" + terTypeID + ", imeiNo=" + imeiNo
				+ ", locateType=" + locateType + ", address=" + address
				+ ", lon=" + lon + ", lat=" + lat + ", terTypeName="
				+ terTypeName + ", stopDt=" + stopDt + ", gpsRate=" + gpsRate
				+ ", terId=" + terId + ", terName=" + terName + ", follow="
				+ follow + ", rate=" + rate + ", powerRate=" + powerRate
				+ ", terUseStatuse=" + terUseStatuse + ", direct=" + direct
				+ ", alarmContent=" + alarmContent + ", alarmDt=" + alarmDt
				+ ", createDt=" + createDt + ", expirationDT=" + expirationDT
				+ ", LastCmdDt=" + LastCmdDt + ", DipperRate=" + DipperRate
				+ ", GsmRate=" + GsmRate + ", mileage=" + mileage + ", lonGps="
				+ lonGps + ", latGps=" + latGps + ", gLon=" + gLon + ", gLat="
				+ gLat + "]";
	}

	public boolean isAlarm() {
		return isAlarm;
	}

	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

}
