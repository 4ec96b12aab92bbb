/*
 * Builds a Device from one live position JSON record, covering alarm content, alarm and last
 * communication times, stop data, coordinates, speed and run status. Coded locate types are turned
 * into localized text. Most fields are read with getString, which throws for absent keys, so a
 * missing key ends parsing and the outer catch returns the Device filled up to that point. Null
 * input and text that is not valid JSON both return null instead. Unlike the playback parser, it
 * keeps no state between calls.
 */
package com.telvovex.posonline.qianlidun.parse;

import android.content.Context;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.util.TimeUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPositionMessageParse {

	public static Device parsePositionDeviceJson(String jsonObject,
			Context mContext) {
		Device device = new Device();
		try {
			TimeUtil timeUtil = new TimeUtil();
			// A null input skips parsing entirely and the method returns null.
			if (jsonObject == null) {
				device = null;
			} else {
				JSONObject baseObj;
				try {
					baseObj = new JSONObject(jsonObject);
					if (baseObj == null) {

						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}

				// getString throws JSONException when AlarmContent is absent, so every field after
				// this point is then skipped.
				if (baseObj.getString("AlarmContent") != null
						&& baseObj.getString("AlarmContent").length() > 0) {
					device.setAlarmContent(baseObj.getString("AlarmContent"));
				}
				if (baseObj.getString("AlarmTime") != null
						&& baseObj.getString("AlarmTime").length() > 0) {
					// The alarm time text is stored as a long produced by TimeUtil.
					device.setAlarmDt(timeUtil.convertTimeToLong(baseObj
							.getString("AlarmTime")));
				}
				if (baseObj.getString("LastComTime") != null
						&& baseObj.getString("LastComTime").length() > 0) {
					device.setLastCmdDt(timeUtil.convertTimeToLong(baseObj
							.getString("LastComTime")));
				}
				if (baseObj.optString("IsAttent") != null
						&& baseObj.optString("IsAttent").length() > 0) {
					int follow = -1;
					// A value matches when it is a suffix of the literal, e.g. "e" gives 0; a
					// value matching neither leaves the follow flag untouched.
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
					// optInt gives 0 when Direction is missing or not a number.
					device.setDirect(baseObj.optInt("Direction"));
				}
				device.setImeiNo(baseObj.getString("IMEI"));
				if (baseObj.getString("BLatitude") != null
						&& baseObj.getString("BLatitude").length() > 0) {
					device.setLat(Double.parseDouble(baseObj
							.getString("BLatitude")));
				}
				if (baseObj.getString("LocateType") != null
						&& baseObj.getString("LocateType").length() > 0) {
					String str = "";
					// Codes are matched by suffix in this order, and a non-empty code outside the
					// list stores an empty string.
					if ("1".endsWith(baseObj.getString("LocateType"))) {
						str = "GPS";
					} else if ("2".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.base_station);
					} else if ("0".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.weizhi);
					} else if ("4".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.beidou_station);
					} else if ("5".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.gps_beidou_station);
					} else if ("8".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.nashi);
					}else if ("3".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.type_24G_text);
					}else if ("6".endsWith(baseObj.getString("LocateType"))) {
						str = mContext.getResources().getString(
								R.string.wifi_text);
					}
					device.setLocateType(str);
				}
				if (baseObj.getString("BLongitude") != null
						&& baseObj.getString("BLongitude").length() > 0) {
					device.setLon(Double.parseDouble(baseObj
							.getString("BLongitude")));
				}
				if (baseObj.getString("Longitude") != null
						&& baseObj.getString("Longitude").length() > 0) {
					device.setLonGps(Double.parseDouble(baseObj
							.getString("Longitude")));
				}
				if (baseObj.getString("Latitude") != null
						&& baseObj.getString("Latitude").length() > 0) {
					device.setLatGps(Double.parseDouble(baseObj
							.getString("Latitude")));
				}
				if (baseObj.getString("PowerRate") != null
						&& baseObj.getString("PowerRate").length() > 0) {
					device.setPowerRate(Integer.parseInt(baseObj
							.getString("PowerRate")));
				}
				if (baseObj.getString("MLongitude") != null
						&& baseObj.getString("MLongitude").length() > 0) {
					device.setgLon(Double.parseDouble(baseObj
							.getString("MLongitude")));
				}
				if (baseObj.getString("MLatitude") != null
						&& baseObj.getString("MLatitude").length() > 0) {
					device.setgLat(Double.parseDouble(baseObj
							.getString("MLatitude")));
				}

				// The three rate strings are copied as-is, but each key must be present or parsing
				// stops here.
				device.setGpsRate(baseObj.getString("GpsRate"));
				device.setGsmRate(baseObj.getString("GsmRate"));
				device.setDipperRate(baseObj.getString("DipperRate"));

				// An empty Speed makes parseFloat throw, leaving the rate and every later field
				// unset; otherwise "12.5" becomes "12.50".
				if (baseObj.getString("Speed") != null) {
					String Speed = baseObj.getString("Speed");
					float speedFloat = Float.parseFloat(Speed);
					String SpeedResult = new DecimalFormat("0.00")
							.format(speedFloat);
					device.setRate(SpeedResult);
				}

				// StopTime is stored as raw text, without conversion to a long.
				device.setStopDt(baseObj.getString("StopTime"));
				if (baseObj.getString("TerId") != null
						&& baseObj.getString("TerId").length() > 0) {
					device.setTerId(Integer.parseInt(baseObj.getString("TerId")));
				}
				device.setTerName(baseObj.getString("TerName"));
				// TerTypeID is filled from the same TerId value.
				if (baseObj.getString("TerId") != null
						&& baseObj.getString("TerId").length() > 0) {
					device.setTerTypeID(Integer.parseInt(baseObj
							.getString("TerId")));
				}
				device.setTerTypeName(baseObj.getString("TerTypeCode"));

				if (baseObj.getString("RunStatus") != null
						&& baseObj.getString("RunStatus").length() > 0) {
					int status = -1;
					// RunStatus "1", "2", "3" and "0" map to 0, 1, 3 and 4; other non-empty values
					// store -1.
					if ("1".equals(baseObj.getString("RunStatus"))) {
						status = 0;
					} else if ("2".equals(baseObj.getString("RunStatus"))) {
						status = 1;
					} else if ("3".equals(baseObj.getString("RunStatus"))) {
						status = 3;
					} else if ("0".equals(baseObj.getString("RunStatus"))) {
						status = 4;
					}
					device.setTerUseStatuse(status);
				}
				if (baseObj.getString("RunStatusName") != null
						&& baseObj.getString("RunStatusName").length() > 0) {
					device.setRunStatusName(baseObj.getString("RunStatusName"));
				}
				if (baseObj.getString("LocateTime") != null
						&& baseObj.getString("LocateTime").length() > 0) {
					// LocateTime is stored unchanged, unlike the playback parser, which rewrites
					// "T" and "Z".
					device.setLocateTime(baseObj.getString("LocateTime"));
				}
				if (baseObj.getString("StopTimeSpan") != null
						&& !baseObj.getString("StopTimeSpan").equals("null")) {
					device.setStopTimeSpan(baseObj.getString("StopTimeSpan"));
				}
			}
		} catch (Exception e) {
			// Any failure after parsing starts is logged, and the partly filled Device is returned
			// rather than null.
			e.printStackTrace();
		}
		return device;
	}

}
