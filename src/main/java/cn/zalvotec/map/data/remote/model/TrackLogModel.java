/*
 * Holds one track-log point parsed from JSON, with locate time and type, speed, mileage, stay time
 * and three latitude/longitude pairs. It also inherits Msg from the base model.
 */
package cn.zalvotec.map.data.remote.model;

import cn.zalvotec.base.base.BaseModel;

public class TrackLogModel extends BaseModel {
    public String LocateTime1;
    public int LocateType;
    public double Latitude;
    public double Longitude;
    public double Speed;
    public double Mileage;
    public int StayTime;
    public double BLatitude;
    public double BLongitude;
    public double MLatitude;
    public double MLongitude;
}
