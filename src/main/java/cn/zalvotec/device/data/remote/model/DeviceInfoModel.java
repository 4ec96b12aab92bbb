/*
 * Holds a device's detail record as parsed by DeviceInfoRequest, with a nested CarBean of owner
 * and vehicle details, and carries it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must keep one field order. Car travels as a single Serializable
 * value inside the parcel, which is why CarBean implements Serializable. isSuccess and PicUrl are
 * not parcelled, so they come back as false and null.
 */
package cn.zalvotec.device.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceInfoModel implements Parcelable {

    public int TerId;
    public String TerName;
    public String Icon;
    public String IMEI;
    public String Mobile;
    public String TerTypeCode;
    public boolean IsOpenLogin;
    public String InNetTime;
    public String ExpireTime;
    public String ETag_1365;
    public String ETag_24;

    public CarBean Car;

    /**
     * Set by DeviceInfoRequest rather than from JSON: true after a parsed reply, false for the
     * error placeholder.
     */
    public boolean isSuccess;

    public String PicUrl;

    /**
     * Used by the request's error path to build an empty placeholder.
     */
    public DeviceInfoModel() {
    }

    protected DeviceInfoModel(Parcel in) {
        TerId = in.readInt();
        TerName = in.readString();
        Icon = in.readString();
        IMEI = in.readString();
        Mobile = in.readString();
        TerTypeCode = in.readString();
        // IsOpenLogin is stored as one byte, 1 for true and 0 for false, matching writeToParcel.
        IsOpenLogin = in.readByte() != 0;
        InNetTime = in.readString();
        ExpireTime = in.readString();
        ETag_1365 = in.readString();
        ETag_24 = in.readString();
        // readSerializable returns Object, so this cast relies on writeToParcel having written a
        // CarBean or null in this slot.
        Car = (CarBean) in.readSerializable();
    }

    public static final Creator<DeviceInfoModel> CREATOR = new Creator<DeviceInfoModel>() {
        @Override
        public DeviceInfoModel createFromParcel(Parcel in) {
            return new DeviceInfoModel(in);
        }

        @Override
        public DeviceInfoModel[] newArray(int size) {
            return new DeviceInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TerId);
        dest.writeString(TerName);
        dest.writeString(Icon);
        dest.writeString(IMEI);
        dest.writeString(Mobile);
        dest.writeString(TerTypeCode);
        dest.writeByte((byte) (IsOpenLogin ? 1 : 0));
        dest.writeString(InNetTime);
        dest.writeString(ExpireTime);
        dest.writeString(ETag_1365);
        dest.writeString(ETag_24);
        dest.writeSerializable(Car);
    }

    /**
     * Being Serializable lets it ride inside the parcel as one value, so any field added here must
     * also be serializable.
     */
    public static class CarBean implements Serializable {

        /**
         * A long here, while the outer TerId is an int.
         */
        public long TerId;
        public String Contact;
        public String Tel;
        public String IDCard;
        public String Addr;
        public String EmergencyContactName;
        public String EmergencyContactMobile;
        public String PlateNo;
        public String IMEI;
        public String BrandCode;
        public String Model;
        public String Color;
        public String EngineNumber;
        public String VIN;
        public String Displacement;
        public String CreateTime;
        public String UpdateTime;
        public String Remark;
        public String RegCertNumber;
        public String SetupTime;
        public String BuyTime;

    }
}
