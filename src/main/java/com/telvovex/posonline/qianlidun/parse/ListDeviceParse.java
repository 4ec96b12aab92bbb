/*
 * Maps a device list response to Device objects by reading the "Items" array of the given object
 * and copying each element's alarm, follow flag, coordinates, location type and run status onto a
 * Device. The Context supplies localized strings, both to compare against the status description
 * and to label the location type. An element that fails is dropped on its own, while a failure
 * reading "Items" yields an empty list.
 */
package com.telvovex.posonline.qianlidun.parse;

import android.content.Context;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListDeviceParse {

	/**
	 * Builds one Device per element of "Items"; an element that fails to parse is skipped and the
	 * remaining elements are still parsed.
	 */
	public static List<Device> parseDeviceJson(JSONObject jsonObject,
			Context context) {
		List<Device> data = new ArrayList<Device>();
		try {
			new TimeUtil();
			// optString gives "" when "Items" is absent and new JSONArray("") throws, so the outer
			// catch returns an empty list; an array value comes back as JSON text and is parsed
			// again.
			JSONArray array = new JSONArray(jsonObject.optString("Items"));
			for (int i = 0; i < array.length(); i++) {
				try {
				JSONObject jsonObjectList = array.getJSONObject(i);
				Device vehicle = new Device();
				// The page-level total from the outer object is copied onto every device.
				vehicle.setTotalItems(jsonObject.optInt("TotalItems"));
				// getString throws on a missing key, so every key read this way is required: a
				// device lacking any of them is left out of the list.
				vehicle.setAlarmContent(jsonObjectList.getString("AlarmContent"));
				// The alarm flag is true only when the description equals the R.string.baojing
				// text exactly, as resolved for the Context's current configuration.
				if (jsonObjectList.getString("FullStatusDescription").equals(
						context.getResources().getString(R.string.baojing))) {
					vehicle.setAlarm(true);
				} else {
					vehicle.setAlarm(false);
				}
				// getString never returns null, so the length check is what leaves an empty
				// AlarmTime unconverted and alarmDt unset.
				if (jsonObjectList.getString("AlarmTime") != null) {
					if (jsonObjectList.getString("AlarmTime").length() > 0) {
						long alarmDt = TimeUtil.convertTimeToLong(jsonObjectList
								.getString("AlarmTime"));
						vehicle.setAlarmDt(alarmDt);
					}
				}

				if (jsonObjectList.getString("LastComTime") != null) {
					if (jsonObjectList.getString("LastComTime").length() > 0) {
						long lastCmdDt = TimeUtil
								.convertTimeToLong(jsonObjectList
										.getString("LastComTime"));
						vehicle.setLastCmdDt(lastCmdDt);
					}
				}

				if (jsonObjectList.optString("IsAttent") != null) {
					if (jsonObjectList.optString("IsAttent").length() > 0) {
						int follow = -1;
						// A value is matched when it is a trailing part of "false" or "true";
						// "false" gives 0, "true" gives 1, and a value matching neither leaves the
						// follow flag unset.
						if ("false".endsWith(jsonObjectList
								.optString("IsAttent"))) {
							follow = 0;
						} else if ("true".endsWith(jsonObjectList
								.optString("IsAttent"))) {
							follow = 1;
						}
						if (follow != -1) {
							vehicle.setFollow(follow);
						}
					}
				}

				if (jsonObjectList.optString("Direction") != null) {
					// optInt gives 0 when Direction is missing or non-numeric, so every device
					// gets a direction.
					vehicle.setDirect(jsonObjectList.optInt("Direction"));
				}

				vehicle.setImeiNo(jsonObjectList.getString("IMEI"));
				if (jsonObjectList.getString("BLatitude") != null) {
					if (jsonObjectList.getString("BLatitude").length() > 0) {
						// Double.parseDouble throws on a non-numeric value such as "null", which
						// skips this device.
						double lat = Double.parseDouble(jsonObjectList
								.getString("BLatitude"));
						vehicle.setLat(lat);
					}
				}
				if (jsonObjectList.getString("LocateType") != null) {
					if (jsonObjectList.getString("LocateType").length() > 0) {
						String locateType = "";
						// Each literal is one character and empty values are excluded above, so
						// endsWith works as an exact match. For example, "2" gives the
						// base-station label, while an unlisted value such as "3" stores an empty
						// label.
						if ("1".endsWith(jsonObjectList.getString("LocateType"))) {
							locateType = "GPS";
						} else if ("2".endsWith(jsonObjectList
								.getString("LocateType"))) {
							locateType = context.getResources().getString(
									R.string.base_station);
						} else if ("0".endsWith(jsonObjectList
								.getString("LocateType"))) {
							locateType = context.getResources().getString(
									R.string.weizhi);
						} else if ("4".endsWith(jsonObjectList
								.getString("LocateType"))) {
							locateType = context.getResources().getString(
									R.string.beidou_station);
						} else if ("5".endsWith(jsonObjectList
								.getString("LocateType"))) {
							locateType = context.getResources().getString(
									R.string.gps_beidou_station);
						} else if ("8".endsWith(jsonObjectList
								.getString("LocateType"))) {
							locateType = context.getResources().getString(
									R.string.nashi);
						}
						vehicle.setLocateType(locateType);
					}
				}
				if (jsonObjectList.getString("BLongitude") != null) {
					if (jsonObjectList.getString("BLongitude").length() > 0) {
						double lon = Double.parseDouble(jsonObjectList
								.getString("BLongitude"));
						vehicle.setLon(lon);
					}
				}
				// Three coordinate pairs are kept side by side: the B-prefixed ones in lat/lon,
				// the plain ones in the Gps fields and the M-prefixed ones in gLon/gLat.
				if (jsonObjectList.getString("Longitude") != null) {
					if (jsonObjectList.getString("Longitude").length() > 0) {
						double lonGps = Double.parseDouble(jsonObjectList
								.getString("Longitude"));
						vehicle.setLonGps(lonGps);
					}
				}
				if (jsonObjectList.getString("Latitude") != null) {
					if (jsonObjectList.getString("Latitude").length() > 0) {
						double latGps = Double.parseDouble(jsonObjectList
								.getString("Latitude"));
						vehicle.setLatGps(latGps);
					}
				}
				if (jsonObjectList.getString("PowerRate") != null) {
					if (jsonObjectList.getString("PowerRate").length() > 0) {
						// A non-integer such as a decimal power value makes parseInt throw and
						// drops this device.
						int powerRate = Integer.parseInt(jsonObjectList
								.getString("PowerRate"));
						vehicle.setPowerRate(powerRate);
					}
				}
				if (jsonObjectList.getString("MLongitude") != null) {
					if (jsonObjectList.getString("MLongitude").length() > 0) {
						double mLon = Double.parseDouble(jsonObjectList
								.getString("MLongitude"));
						vehicle.setgLon(mLon);
					}
				}
				if (jsonObjectList.getString("MLatitude") != null) {
					if (jsonObjectList.getString("MLatitude").length() > 0) {
						double mLat = Double.parseDouble(jsonObjectList
								.getString("MLatitude"));
						vehicle.setgLat(mLat);
					}
				}
				// These three rates are stored as the raw strings.
				vehicle.setGpsRate(jsonObjectList.getString("GpsRate"));
				vehicle.setGsmRate(jsonObjectList.getString("GsmRate"));
				vehicle.setDipperRate(jsonObjectList.getString("DipperRate"));
				if (jsonObjectList.getString("Speed") != null) {
					if (jsonObjectList.getString("Speed").length() > 0) {
						String rate = jsonObjectList.getString("Speed");
						vehicle.setRate(rate);
					}
				}
				vehicle.setStopDt(jsonObjectList.getString("StopTime"));
				// Integer.parseInt throws on a non-numeric id, skipping the device like the coordinate
				// parses.
				if (jsonObjectList.getString("TerId") != null) {
					if (jsonObjectList.getString("TerId").length() > 0) {
						int id = Integer.parseInt(jsonObjectList
								.getString("TerId"));
						vehicle.setTerId(id);
					}
				}
				vehicle.setTerName(jsonObjectList.getString("TerName"));
				if (jsonObjectList.getString("TerId") != null) {
					if (jsonObjectList.getString("TerId").length() > 0) {
					}
				}
				vehicle.setTerTypeName(jsonObjectList.getString("TerTypeCode"));
				// Exact mapping: "1" gives 0, "2" gives 1, "3" gives 3 and "9" gives 4; any other
				// non-empty value stores -1.
				if (jsonObjectList.getString("RunStatus") != null) {
					if (jsonObjectList.getString("RunStatus").length() > 0) {
						int status = -1;
						if ("1".equals(jsonObjectList.getString("RunStatus"))) {
							status = 0;
						} else if ("2".equals(jsonObjectList
								.getString("RunStatus"))) {
							status = 1;
						} else if ("3".equals(jsonObjectList
								.getString("RunStatus"))) {
							status = 3;
						} else if ("9".equals(jsonObjectList
								.getString("RunStatus"))) {
							status = 4;
						}
						vehicle.setTerUseStatuse(status);
					}
				}
				// OwnerId and AgentId are optional: optString gives "" when they are absent, and
				// the field then stays unset instead of the device being dropped.
				if (jsonObjectList.optString("OwnerId") != null) {
					if (jsonObjectList.optString("OwnerId").length() > 0) {
						vehicle.setOwnerId(jsonObjectList.optString("OwnerId"));
					}
				}
				if (jsonObjectList.optString("AgentId") != null) {
					if (jsonObjectList.optString("AgentId").length() > 0) {
						vehicle.setClassId(jsonObjectList.optString("AgentId"));
					}
				}
				if (jsonObjectList.getString("RunStatusName") != null) {
					if (jsonObjectList.getString("RunStatusName").length() > 0) {
						vehicle.setRunStatusName(jsonObjectList
								.getString("RunStatusName"));
					}
				}
				// Reached only after every field above succeeded, so no partly filled Device
				// enters the list.
				data.add(vehicle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

}
