/*
 * Public-field holder for one vehicle's diagnostic snapshot: speed and status codes, fuel capacity
 * and remaining fuel, mileage figures, engine data and brand details. There are no methods or
 * checks, so every numeric field starts at zero and every string at null until assigned.
 */
package com.telvovex.posonline.qianlidun.entity;

public class ObdDetailEntity {

	public long Id;
	public double Speed;
	public int RunStatus;
	public float Battery;
	public int ACCStatus;
	public int Alertor;
	public String ComTime;
	public String OBDStatusCode;
	public String PlateNo;
	public String Vin;
	public float OilTankCapacity;
	public String Displacement;
	public String ObdCarType;
	public String CarGears;
	public int EngineRPM;
	public String EngineStatus;
	public int Power;
	public int Engine;
	public int CoolantT;
	public int Control;
	public int Trunk;
	public int SetGuard;
	public int Show;
	public float RemainOil;
	public double  RemainOilPer;
	public double AvgOil;
	public double TotalMileage;
	public double TodayMileage;
	public double EnduranceMileage;
	public int TotalRunTime;
	public String EngineException;
	public double TotalOilMass;
	public String BrandLogoUrl;
	public int BrandId;
	public String BrandModel;
	public String BrandCode;

}
