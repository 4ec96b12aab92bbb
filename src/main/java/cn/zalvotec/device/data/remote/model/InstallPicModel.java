/*
 * Carries two car image strings between Android components as a Parcelable.
 */
package cn.zalvotec.device.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallPicModel implements Parcelable {
    public String CarImg;
    public String CarImg2;


    /**
     * Reads CarImg then CarImg2, the order writeToParcel writes them; swapping either side would
     * swap the two images on the receiving end.
     */
    protected InstallPicModel(Parcel in) {
        CarImg = in.readString();
        CarImg2 = in.readString();
    }

    public static final Creator<InstallPicModel> CREATOR = new Creator<InstallPicModel>() {
        @Override
        public InstallPicModel createFromParcel(Parcel in) {
            return new InstallPicModel(in);
        }

        @Override
        public InstallPicModel[] newArray(int size) {
            return new InstallPicModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CarImg);
        dest.writeString(CarImg2);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
