package cn.zalvotec.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by an address search: its name, the address text and its position.
 */
public class Address implements Parcelable {
    public String keyword;
    public String address;
    public double latitude;
    public double longitude;

    public Address() {
    }

    protected Address(Parcel in) {
        keyword = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
