/*
 * Carries one family member entry (name, phone number, relation, short number, user id and sort
 * value) and lets it be passed between Android components as a Parcelable. The parcel constructor
 * reads the fields in the same order writeToParcel writes them: four strings, then two ints.
 * CREATOR is how the platform rebuilds the object, as getParcelableExtra does in the delete
 * dialog.
 */
package com.zalvotec.individualandstudent.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyModel implements Parcelable {
    private String family_name;
    private String family_phoneNum;
    private String family_relation;
    private String family_short_num;
    /**
     * -1 marks an entry with no user behind it, and the delete dialog sends no request for such an
     * entry. Member list parsing sets this field from optInt("UserId"), which gives 0, not -1,
     * when the key is missing.
     */
    private int userId=-1;
    private int sort;

    public FamilyModel() {
    }

    /**
     * Must mirror writeToParcel step for step; swapping two reads would give each of those fields
     * the value written for the other and shift what later fields receive.
     */
    protected FamilyModel(Parcel in) {
        this.family_name = in.readString();
        this.family_phoneNum = in.readString();
        this.family_relation = in.readString();
        this.family_short_num = in.readString();
        this.userId = in.readInt();
        this.sort = in.readInt();
    }

    public static final Creator<FamilyModel> CREATOR = new Creator<FamilyModel>() {
        @Override
        public FamilyModel createFromParcel(Parcel in) {
            return new FamilyModel(in);
        }

        @Override
        public FamilyModel[] newArray(int size) {
            return new FamilyModel[size];
        }
    };

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_phoneNum() {
        return family_phoneNum;
    }

    public void setFamily_phoneNum(String family_phoneNum) {
        this.family_phoneNum = family_phoneNum;
    }

    public String getFamily_relation() {
        return family_relation;
    }

    public void setFamily_relation(String family_relation) {
        this.family_relation = family_relation;
    }

    public String getFamily_short_num() {
        return family_short_num;
    }

    public void setFamily_short_num(String family_short_num) {
        this.family_short_num = family_short_num;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.family_name);
        dest.writeString(this.family_phoneNum);
        dest.writeString(this.family_relation);
        dest.writeString(this.family_short_num);
        dest.writeInt(this.userId);
        dest.writeInt(this.sort);
    }

}
