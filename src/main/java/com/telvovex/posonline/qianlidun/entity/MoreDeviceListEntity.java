/*
 * Serializable record of one device's location and status for a multi-device list, with three
 * latitude/longitude pairs held as boxed Doubles that may be null, plus a public check flag used
 * for selection.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

public class MoreDeviceListEntity implements Serializable {

	public Double Latitude;
	public Double Longitude;
	public Double MLatitude;
	public Double MLongitude;
	public Double BLatitude;
	public Double BLongitude;
	public int LocateType;
	public String LocateTypeName;
	public float Direction;
	public String LocateTime;
	public int TerId;
	public String TerName;
	public String Icon;
	public String Speed;
	public int RunStatus;
	public String RunStatusName;
	public boolean isChecked;

	public String IMEI;


	public String Collection;

	
	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setChecked(Boolean ischeck){
		this.isChecked = ischeck;


	}
	
	public boolean getChecked(){
		return this.isChecked;

	}
	
	
}
