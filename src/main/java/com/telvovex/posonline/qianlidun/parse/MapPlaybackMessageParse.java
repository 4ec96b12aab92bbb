/*
 * Converts one JSON record of a playback track into a Device, copying coordinates, status, speed
 * and time fields. Coded values are turned into display text through the given Context's string
 * resources. Numeric strings are parsed only when present and non-empty, so missing keys leave
 * those Device fields at their defaults. Mileage is added to the static mile field on every call,
 * so successive calls report a running total, and nothing in this class resets it. A parsing
 * failure is caught and the partly filled Device is still returned.
 */
package com.telvovex.posonline.qianlidun.parse;

import android.content.Context;
import android.text.TextUtils;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.util.TimeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class MapPlaybackMessageParse {
	
	// running mileage total, accumulated across successive parse calls
	public static double mile =0; 
	/**
	 * Shared one-decimal format for the mileage total, e.g. 16.86 is shown as "16.9".
	 */
	private static DecimalFormat df = new DecimalFormat("0.0");    
	
	/**
	 * Fields are assigned in order, so a NumberFormatException or JSONException part way through
	 * leaves every later field unset on the returned Device.
	 */
	public static Device parsePositionDeviceJson(String jsonObject,Context mContext){
		Device device = new Device();
		try {
			TimeUtil timeUtil = new TimeUtil();
			JSONObject baseObj = new JSONObject(jsonObject);
			// optString returns "" for an absent key, so the length check is what skips missing
			// values.
			if (baseObj.optString("CreateTime") != null
					&& baseObj.optString("CreateTime").length() > 0) {
				device.setCreateDt(timeUtil.convertTimeToLong(baseObj
						.optString("CreateTime")));
			}
			if (baseObj.optString("IsAttent") != null
					&& baseObj.optString("IsAttent").length() > 0) {
				int follow = -1;
				// endsWith is called on the literal, so a value matches whenever it is a suffix of
				// "false" or "true"; "e" is tested against "false" first and gives 0. A value
				// matching neither leaves the follow flag untouched.
				if ("false".endsWith(baseObj.optString("IsAttent"))) {
					follow = 0;
				} else if ("true".endsWith(baseObj.optString("IsAttent"))) {
					follow = 1;
				}
				if (follow != -1) {
					device.setFollow(follow);
				}
			}
			if (baseObj.optString("Direction") != null) {
				// optInt gives 0 when Direction is missing or not numeric.
				device.setDirect(baseObj.optInt("Direction"));
			}
			device.setImeiNo(baseObj.optString("IMEI"));
			if (baseObj.optString("BLatitude") != null
					&& baseObj.optString("BLatitude").length() > 0) {
				device.setLat(Double.parseDouble(baseObj
						.optString("BLatitude")));
			}
			if (baseObj.optString("LocateType") != null
					&& baseObj.optString("LocateType").length() > 0) {
				String str = "";
				// The same suffix matching applies here, and a non-empty code outside the listed
				// ones still stores an empty locate type string.
				if ("1".endsWith(baseObj.optString("LocateType"))) {
					str = "GPS";
				} else if ("2".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.base_station);
				} else if ("0".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.weizhi);
				} else if ("4".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.beidou_station);
				} else if ("5".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.gps_beidou_station);
				} else if ("8".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.nashi);
				} else if ("3".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.type_24G_text);
				} else if ("6".endsWith(baseObj.optString("LocateType"))) {
					str = mContext.getResources().getString(R.string.wifi_text);
				}
				device.setLocateType(str);
			}
			if (baseObj.optString("BLongitude") != null
					&& baseObj.optString("BLongitude").length() > 0) {
				device.setLon(Double.parseDouble(baseObj
						.optString("BLongitude")));
			}
			if (baseObj.optString("Longitude") != null
					&& baseObj.optString("Longitude").length() > 0) {
				device.setLonGps(Double.parseDouble(baseObj
						.optString("Longitude")));
			}
			if (baseObj.optString("Latitude") != null
					&& baseObj.optString("Latitude").length() > 0) {
				device.setLatGps(Double.parseDouble(baseObj
						.optString("Latitude")));
			}
			if (baseObj.optString("PowerRate") != null
					&& baseObj.optString("PowerRate").length() > 0) {
				device.setPowerRate(Integer.parseInt(baseObj
						.optString("PowerRate")));
			}
			if (baseObj.optString("MLongitude") != null
					&& baseObj.optString("MLongitude").length() > 0) {
				device.setgLon(Double.parseDouble(baseObj
						.optString("MLongitude")));
			}
			if (baseObj.optString("MLatitude") != null
					&& baseObj.optString("MLatitude").length() > 0) {
				device.setgLat(Double.parseDouble(baseObj
						.optString("MLatitude")));
			}

			device.setGpsRate(baseObj.optString("GpsRate"));
			device.setGsmRate(baseObj.optString("GsmRate"));
			device.setDipperRate(baseObj.optString("DipperRate"));

			// A missing or empty Speed leaves the rate unset.
			if (baseObj.optString("Speed") != null
					&& baseObj.optString("Speed").length() > 0) {
				// Formats to two decimals, so "12.5" becomes "12.50"; a non-numeric value throws
				// and ends parsing.
				String Speed = baseObj.getString("Speed");
				String SpeedResult = new DecimalFormat("0.00")
						.format(Float.parseFloat(Speed));
				device.setRate(SpeedResult);
			}
			if (baseObj.optString("TerId") != null
					&& baseObj.optString("TerId").length() > 0) {
				device.setTerId(Integer.parseInt(baseObj.optString("TerId")));
			}
			device.setTerName(baseObj.optString("TerName"));
			// TerTypeID is filled from the same TerId value as TerId.
			if (baseObj.optString("TerId") != null
					&& baseObj.optString("TerId").length() > 0) {
				device.setTerTypeID(Integer.parseInt(baseObj
						.optString("TerId")));
			}
			device.setTerTypeName(baseObj.optString("TerTypeCode"));

			if (baseObj.optString("RunStatus") != null
					&& baseObj.optString("RunStatus").length() > 0) {
				int status = -1;
				// Maps RunStatus codes "1", "2", "3" and "0" to 0, 1, 3 and 4; any other non-empty
				// value stores -1.
				if ("1".equals(baseObj.optString("RunStatus"))) {
					status = 0;
				} else if ("2".equals(baseObj.optString("RunStatus"))) {
					status = 1;
				} else if ("3".equals(baseObj.optString("RunStatus"))) {
					status = 3;
				} else if ("0".equals(baseObj.optString("RunStatus"))) {
					status = 4;
				}
				device.setTerUseStatuse(status);
			}
			
			if (baseObj.optString("RunStatusName") != null
					&& baseObj.optString("RunStatusName").length() > 0) {
				device.setRunStatusName(baseObj
						.optString("RunStatusName"));
			}
			
			if (baseObj.optString("LocateTime") != null
					&& baseObj.optString("LocateTime").length() > 0) {
				// Turns the "T" separator into a space and removes every "Z", giving a
				// space-separated date and time.
				device.setLocateTime(baseObj.optString("LocateTime").replace("T", " ").replace("Z", ""));
			}
			
			if (baseObj.optString("StopTimeSpan") != null
					&& baseObj.optString("StopTimeSpan").length() > 0) {
				device.setStopTimeSpan(baseObj.optString("StopTimeSpan"));
			}
			
			device.setStayTime(baseObj.optInt("StayTime"));
			//mileage
			String mil = baseObj.getString("Mileage");
			if(!TextUtils.isEmpty(mil)){
				double mileage = Double.parseDouble(mil);
				// The value is added to the running total rather than replacing it: with mile at
				// 12.3 and Mileage "4.56", the total becomes 16.86 and is stored as "16.9".
				mile = add(mile,mileage);
			}
			device.setMileage(df.format(mile));
		 } catch (Exception e) {
			 e.printStackTrace();
			 }
		return device;		 
	 }
	

	/**
	 * Adds through BigDecimal values built from each number's decimal string, so 0.1 plus 0.2
	 * gives 0.3 rather than 0.30000000000000004.
	 */
	public static Double add(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}
}
