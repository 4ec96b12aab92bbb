package cn.zalvotec.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The parcel order in the constructor must match writeToParcel field by field. deviceFence, menu,
 * ExtraData, isSelected and isSuccess are not parcelled and are lost after unparcelling.
 */
public class Device implements Parcelable {
    public String    Icon;//终端图标路径
    public String    IMEI;//终端IMEI
    public int       IndustryCode;//行业code
    public int       ACCStatus;//ACC状态
    public double    Latitude;//纬度
    public String    LocateTime;//定位时间
    public int       LocateType;//定位方式
    public String    LocateTypeName;//定位方式名称
    public double MLongitude;//谷歌经度
    public double MLatitude;//谷歌纬度
    public double    Longitude;//经度
    public int       PowerRate;//电量百分比
    public int       RunStatus;//运行状态
    public String    RunStatusName;//运行状态说明
    public double    Speed;//速度
    public long      TerId;//终端ID
    public String    TerName;//终端名称
    public String    TerTypeCode;//设备类型
    public String    AgentName;//代理商
    public int       DipperRate;//北斗信号强度
    public int       GpsRate;//GPS信号强度
    public int       GsmRate;//GSM信号强度
    public String    LastComTime;//当前时间
    public String    StopTimeSpan;//到现在已经多长时间停车如：5分钟会显示：0小时5分钟
    public int       UserId;//用户ID
    public float     Direction;//角度
    public int       SysId;//系统ID
    public String    PicUrl;//图片url
    public double    BLongitude;//百度经度
    public double    BLatitude;//百度纬度

    public String address;//地址
    public DeviceFence deviceFence;//围栏信息
    public String ModeDes;//设备型号

    public boolean isSelected;//用于设备是否选中判断
    public boolean isSuccess;

    public List<Menu> menu;

    public List<ExtraDataBean> ExtraData;//其他扩展数据

    public static class ExtraDataBean {
        public     String Key;//扩展字段的键
        public     String Value;//扩展字段的值

        @Override
        public String toString() {
            return "ExtraDataBean{" +
                    "Key='" + Key + '\'' +
                    ", Value='" + Value + '\'' +
                    '}';
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the two B coordinates;
     * reordering either side corrupts every later field.
     */
    protected Device(Parcel in) {
        BLatitude = in.readDouble();
        BLongitude = in.readDouble();
        Icon = in.readString();
        IMEI = in.readString();
        IndustryCode = in.readInt();
        ACCStatus = in.readInt();
        Latitude = in.readDouble();
        LocateTime = in.readString();
        LocateType = in.readInt();
        Longitude = in.readDouble();
        PowerRate = in.readInt();
        RunStatus = in.readInt();
        RunStatusName = in.readString();
        Speed = in.readDouble();
        TerId = in.readLong();
        TerName = in.readString();
        TerTypeCode = in.readString();
        AgentName = in.readString();
        DipperRate = in.readInt();
        GpsRate = in.readInt();
        GsmRate = in.readInt();
        LastComTime = in.readString();
        StopTimeSpan = in.readString();
        UserId = in.readInt();
        Direction = in.readFloat();
        SysId = in.readInt();
        PicUrl = in.readString();
        LocateTypeName = in.readString();
        MLongitude = in.readDouble();
        MLatitude = in.readDouble();
        ModeDes = in.readString();
        address = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * Merges a fresh copy into this instance. Icon, IMEI, PicUrl, ModeDes and ExtraData are kept
     * when the source is null, and IndustryCode is kept when it is 0. All other fields, including
     * nullable strings, are overwritten.
     */
    public void getDataFrom(Device device) {
        this.BLatitude = device.BLatitude;
        this.BLongitude = device.BLongitude;
        if (device.Icon!=null) {
            this.Icon = device.Icon;
        }
        if (device.IMEI!=null) {
            this.IMEI = device.IMEI;
        }
        if (device.IndustryCode!=0) {
            this.IndustryCode = device.IndustryCode;
        }
        this.ACCStatus = device.ACCStatus;
        this.Latitude = device.Latitude;
        this.LocateTime = device.LocateTime;
        this.LocateType = device.LocateType;
        this.Longitude = device.Longitude;
        this.PowerRate = device.PowerRate;
        this.RunStatus = device.RunStatus;
        this.RunStatusName = device.RunStatusName;
        this.Speed = device.Speed;
        this.TerId = device.TerId;
        this.TerName = device.TerName;
        this.TerTypeCode = device.TerTypeCode;
        this.AgentName = device.AgentName;
        this.DipperRate = device.DipperRate;
        this.GpsRate = device.GpsRate;
        this.GsmRate = device.GsmRate;
        this.LastComTime = device.LastComTime;
        this.StopTimeSpan = device.StopTimeSpan;
        this.UserId = device.UserId;
        this.Direction = device.Direction;
        this.SysId = device.SysId;
        if (device.PicUrl!=null) {
            this.PicUrl = device.PicUrl;
        }
        this.LocateTypeName = device.LocateTypeName;
        this.MLongitude = device.MLongitude;
        this.MLatitude = device.MLatitude;
        if (device.ModeDes!=null) {
            this.ModeDes = device.ModeDes;
        }
        if (device.ExtraData != null) {
            // The list is shared with the source, not copied.
            this.ExtraData = device.ExtraData;
        }
    }

    public Device() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(BLatitude);
        dest.writeDouble(BLongitude);
        dest.writeString(Icon);
        dest.writeString(IMEI);
        dest.writeInt(IndustryCode);
        dest.writeInt(ACCStatus);
        dest.writeDouble(Latitude);
        dest.writeString(LocateTime);
        dest.writeInt(LocateType);
        dest.writeDouble(Longitude);
        dest.writeInt(PowerRate);
        dest.writeInt(RunStatus);
        dest.writeString(RunStatusName);
        dest.writeDouble(Speed);
        dest.writeLong(TerId);
        dest.writeString(TerName);
        dest.writeString(TerTypeCode);
        dest.writeString(AgentName);
        dest.writeInt(DipperRate);
        dest.writeInt(GpsRate);
        dest.writeInt(GsmRate);
        dest.writeString(LastComTime);
        dest.writeString(StopTimeSpan);
        dest.writeInt(UserId);
        dest.writeFloat(Direction);
        dest.writeInt(SysId);
        dest.writeString(PicUrl);
        dest.writeString(LocateTypeName);
        dest.writeDouble(MLongitude);
        dest.writeDouble(MLatitude);
        dest.writeString(ModeDes);
        dest.writeString(address);
    }
}
