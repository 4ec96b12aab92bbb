package cn.zalvotec.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * type is one of fence_info, fence_add or fence_edit and defaults to fence_info. It is parcelled
 * last, after FenceId.
 */
public class FenceBean implements Parcelable {

    public String Name;
    public int FenceType;
    public String BRegion;
    public String MRegion;
    public int AlarmType;
    public long TerId;
    public int FenceId;

    public static final int fence_info = 1011;
    public static final int fence_add = 1012;
    public static final int fence_edit = 1013;
    public int type = fence_info;

    public FenceBean() {
    }


    /**
     * Same order as writeToParcel; both must change together.
     */
    protected FenceBean(Parcel in) {
        Name = in.readString();
        FenceType = in.readInt();
        BRegion = in.readString();
        MRegion = in.readString();
        AlarmType = in.readInt();
        TerId = in.readLong();
        FenceId = in.readInt();
        type = in.readInt();
    }

    public static final Creator<FenceBean> CREATOR = new Creator<FenceBean>() {
        @Override
        public FenceBean createFromParcel(Parcel in) {
            return new FenceBean(in);
        }

        @Override
        public FenceBean[] newArray(int size) {
            return new FenceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeInt(FenceType);
        dest.writeString(BRegion);
        dest.writeString(MRegion);
        dest.writeInt(AlarmType);
        dest.writeLong(TerId);
        dest.writeInt(FenceId);
        dest.writeInt(type);
    }
}
