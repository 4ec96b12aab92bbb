/*
 * Carries one snapshot of a vehicle's OBD readings and status flags. Gson fills it from the
 * device-info response, and Android passes it between screens as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same fields in exactly the same order and with the same
 * types, and CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package cn.zalvotec.obd.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDDeviceInfoModel implements Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.Battery);
        dest.writeFloat(this.OilTankCapacity);
        dest.writeString(this.Displacement);
        dest.writeFloat(this.RemainOil);
        dest.writeInt(this.BrandId);
        dest.writeString(this.BrandCode);
        dest.writeString(this.BrandModel);
        dest.writeString(this.BrandLogoUrl);
        dest.writeString(this.PlateNo);
        dest.writeString(this.ObdCarType);
        dest.writeDouble(this.EnduranceMileage);
        dest.writeInt(this.ACCStatus);
        dest.writeLong(this.Id);
        dest.writeString(this.ComTime);
        dest.writeString(this.Vin);
        dest.writeDouble(this.Speed);
        dest.writeInt(this.EngineRPM);
        dest.writeInt(this.CoolantT);
        dest.writeDouble(this.TotalOilMass);
        dest.writeInt(this.TotalRunTime);
        dest.writeDouble(this.AvgOil);
        dest.writeDouble(this.RemainOilPer);
        dest.writeString(this.OBDStatusCode);
        dest.writeInt(this.Engine);
        dest.writeInt(this.Power);
        dest.writeInt(this.Show);
        dest.writeInt(this.Control);
        dest.writeInt(this.SetGuard);
        dest.writeInt(this.Alertor);
        dest.writeInt(this.Trunk);
        dest.writeInt(this.RunStatus);
        dest.writeDouble(this.TotalMileage);
        dest.writeDouble(this.TodayMileage);
        dest.writeString(this.EngineException);
        dest.writeString(this.EngineStatus);
        dest.writeString(this.CarGears);
    }

    /**
     * Used for the fallback returned on request errors and on non-object bodies, so all numbers
     * stay 0 and all strings stay null.
     */
    public OBDDeviceInfoModel() {
    }

    /**
     * Reads mirror writeToParcel one for one. A single type or order mismatch shifts every later
     * field and silently corrupts the copy.
     */
    protected OBDDeviceInfoModel(Parcel in) {
        this.Battery = in.readFloat();
        this.OilTankCapacity = in.readFloat();
        this.Displacement = in.readString();
        this.RemainOil = in.readFloat();
        this.BrandId = in.readInt();
        this.BrandCode = in.readString();
        this.BrandModel = in.readString();
        this.BrandLogoUrl = in.readString();
        this.PlateNo = in.readString();
        this.ObdCarType = in.readString();
        this.EnduranceMileage = in.readDouble();
        this.ACCStatus = in.readInt();
        this.Id = in.readLong();
        this.ComTime = in.readString();
        this.Vin = in.readString();
        this.Speed = in.readDouble();
        this.EngineRPM = in.readInt();
        this.CoolantT = in.readInt();
        this.TotalOilMass = in.readDouble();
        this.TotalRunTime = in.readInt();
        this.AvgOil = in.readDouble();
        this.RemainOilPer = in.readDouble();
        this.OBDStatusCode = in.readString();
        this.Engine = in.readInt();
        this.Power = in.readInt();
        this.Show = in.readInt();
        this.Control = in.readInt();
        this.SetGuard = in.readInt();
        this.Alertor = in.readInt();
        this.Trunk = in.readInt();
        this.RunStatus = in.readInt();
        this.TotalMileage = in.readDouble();
        this.TodayMileage = in.readDouble();
        this.EngineException = in.readString();
        this.EngineStatus = in.readString();
        this.CarGears = in.readString();
    }

    /**
     * Required by Parcelable; getParcelableExtra and similar calls use it to rebuild the model.
     */
    public static final Creator<OBDDeviceInfoModel> CREATOR = new Creator<OBDDeviceInfoModel>() {
        @Override
        public OBDDeviceInfoModel createFromParcel(Parcel source) {
            return new OBDDeviceInfoModel(source);
        }

        @Override
        public OBDDeviceInfoModel[] newArray(int size) {
            return new OBDDeviceInfoModel[size];
        }
    };

    /**
     * Shown by OBDActivity with exactly one decimal and a " V" suffix.
     */
    public float Battery;
    public float OilTankCapacity;
    public String Displacement;
    public float RemainOil;

    /**
     * 品牌ID
     */
    public int BrandId;
    public String BrandCode;
    public String BrandModel;
    public String BrandLogoUrl;
    /**
     * OBDActivity treats an empty value or the literal string "null" as no plate.
     */
    public String PlateNo;
    /**
     * When present, OBDActivity copies this into the selected car-type entry's Value.
     */
    public String ObdCarType;
    public double EnduranceMileage;
    public int ACCStatus;
    public long Id;
    /**
     * Appended as-is after the upload-time label in OBDActivity.
     */
    public String ComTime;
    public String Vin;
    /**
     * Drives the speed text and the speed gauge needle.
     */
    public double Speed;

    /**
     * 发动机转速
     */
    public int EngineRPM;

    /**
     * 冷却液循环温度
     */
    public int CoolantT;

    /**
     * 累计油耗
     */
    public double TotalOilMass;

    /**
     * 总运行时间
     */
    public int TotalRunTime;

    public double AvgOil;
    /**
     * Treated as a percentage; OBDActivity only moves the oil needle for values from 0 to 100.
     */
    public double RemainOilPer;

    /**
     * 四个字符, 依次为左前门, 右前门, 左后门, 右后门的状态, 0 关, 其他为开
     */
    public String OBDStatusCode;
    public int Engine;
    public int Power;
    public int Show;

    public int Control;

    public int SetGuard;

    public int Alertor;

    /**
     * 车辆后备箱状态
     */
    public int Trunk;

    /**
     * 运行状态
     */
    public int RunStatus;
    /**
     * Shown as the odometer with at most one decimal.
     */
    public double TotalMileage;
    public double TodayMileage;

    /**
     * (0-正常 1- 异常)
     */
    public String EngineException;

    /**
     * 发动机状态
     */
    public String EngineStatus;

    /**
     * 档位
     */
    public String CarGears;
}
