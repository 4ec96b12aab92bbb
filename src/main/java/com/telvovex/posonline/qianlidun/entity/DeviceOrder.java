/*
 * Carries one device command in seven String fields and can be passed either through an Android
 * Parcel or through Java serialization.
 */
package com.telvovex.posonline.qianlidun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 车辆指令实体类
 * 
 */
public class DeviceOrder implements Parcelable,Serializable {

	public String DefaultValue; //默认值
	public String HelpText;  //说明文字
	public String Description; //指令名称
	public String OptionLabels; // 1@^开启,2@^关闭
	public String OrderCode;
	public String OrderValue;
	public String NewValue;

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeToParcel and the Parcel constructor must keep the same seven fields in the same
		// order. Strings are read back by position, so adding or reordering a field in one without
		// the other shifts every later value.
		dest.writeString(DefaultValue);
		dest.writeString(HelpText);
		dest.writeString(Description);
		dest.writeString(OptionLabels);
		dest.writeString(OrderCode);
		dest.writeString(OrderValue);
		dest.writeString(NewValue);
	}

	public DeviceOrder() {
	}

	public DeviceOrder(Parcel in) {
		this.DefaultValue = in.readString();
		this.HelpText = in.readString();
		this.Description = in.readString();
		this.OptionLabels = in.readString();
		this.OrderCode = in.readString();
		this.OrderValue = in.readString();
		this.NewValue = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel, so it must
	 * stay public static final and keep the name CREATOR.
	 */
	public static final Parcelable.Creator<DeviceOrder> CREATOR = new Creator<DeviceOrder>() {

		@Override
		public DeviceOrder[] newArray(int size) {
			return new DeviceOrder[size];
		}

		@Override
		public DeviceOrder createFromParcel(Parcel source) {
			return new DeviceOrder(source);
		}
	};

	@Override
	public String toString() {
		return "DeviceOrder [DefaultValue=" + DefaultValue + ", Description="
				+ Description + ", OptionLabels=" + OptionLabels
				+ ", OrderCode=" + OrderCode + ", OrderValue=" + OrderValue
				+ ", Regex=" + NewValue + "]";
	}

}
