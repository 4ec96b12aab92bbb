/*
 * Converts a JSON array string of attendance records into a list of AttendanceRecordEntity, one
 * entity per array element. For each record the date keeps only its date part, the eight read
 * times are reformatted through TimeUtil.strToHHmmStr, and the eight class times are copied
 * unchanged. A JSONException stops the loop, and the records built so far are returned, so the
 * caller gets a possibly partial or empty list rather than null.
 */
package com.telvovex.posonline.qianlidun.parse;

import com.telvovex.posonline.qianlidun.entity.AttendanceRecordEntity;
import com.telvovex.posonline.qianlidun.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRecordParse {

	public static ArrayList<AttendanceRecordEntity> parseAttendanceRecord(
			String result) {
		ArrayList<AttendanceRecordEntity> data = new ArrayList<AttendanceRecordEntity>();
		try {
			// A JSONException here returns the still-empty list; one from getJSONObject on a
			// non-object element ends the loop, keeping the earlier entities.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				AttendanceRecordEntity entity = new AttendanceRecordEntity();
				JSONObject temp = array.getJSONObject(i);
				String attendDate = temp.optString("AttendDate");
				// A value of the form date "T" time keeps only the text before the first "T"; a
				// value with no "T", including the "" that optString gives for a missing key, is
				// stored as is.
				if (attendDate.contains("T")) {
					String strs[] = attendDate.split("T");
					attendDate = strs[0];
				}
				entity.setAttendDate(attendDate);
				// optString yields "" for a missing key, and that "" goes to strToHHmmStr like any
				// other value.
				String realTime1 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime1"));
				entity.setRealTime1(realTime1);
				String realTime2 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime2"));
				entity.setRealTime2(realTime2);
				String realTime3 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime3"));
				entity.setRealTime3(realTime3);
				String realTime4 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime4"));
				entity.setRealTime4(realTime4);
				String realTime5 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime5"));
				entity.setRealTime5(realTime5);
				String realTime6 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime6"));
				entity.setRealTime6(realTime6);
				String realTime7 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime7"));
				entity.setRealTime7(realTime7);
				String realTime8 = TimeUtil.strToHHmmStr(temp
						.optString("ReadTime8"));
				entity.setRealTime8(realTime8);
				// Class times skip the HH:mm conversion that the read times get and are stored
				// exactly as received, "" when absent.
				entity.setShouldTime1(temp.optString("ClassTime1"));
				entity.setShouldTime2(temp.optString("ClassTime2"));
				entity.setShouldTime3(temp.optString("ClassTime3"));
				entity.setShouldTime4(temp.optString("ClassTime4"));
				entity.setShouldTime5(temp.optString("ClassTime5"));
				entity.setShouldTime6(temp.optString("ClassTime6"));
				entity.setShouldTime7(temp.optString("ClassTime7"));
				entity.setShouldTime8(temp.optString("ClassTime8"));
				data.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Never null: on a parse error this is the list as filled up to the failing element.
		return data;
	}

}
