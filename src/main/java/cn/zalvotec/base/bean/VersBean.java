package cn.zalvotec.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersBean implements Parcelable {

    public String VerNo;
    public String UpdateDesc;
    public boolean IsLink;
    public String LinkAddr;
    public String PatchVer;
    public String PatchAddr;

    /**
     * IsLink travels as one byte, 1 for true and 0 for false; any non-zero byte reads back as
     * true.
     */
    protected VersBean(Parcel in) {
        VerNo = in.readString();
        UpdateDesc = in.readString();
        IsLink = in.readByte() != 0;
        LinkAddr = in.readString();
        PatchVer = in.readString();
        PatchAddr = in.readString();
    }

    public static final Creator<VersBean> CREATOR = new Creator<VersBean>() {
        @Override
        public VersBean createFromParcel(Parcel in) {
            return new VersBean(in);
        }

        @Override
        public VersBean[] newArray(int size) {
            return new VersBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the parcel constructor.
        dest.writeString(VerNo);
        dest.writeString(UpdateDesc);
        dest.writeByte((byte) (IsLink ? 1 : 0));
        dest.writeString(LinkAddr);
        dest.writeString(PatchVer);
        dest.writeString(PatchAddr);
    }
}
