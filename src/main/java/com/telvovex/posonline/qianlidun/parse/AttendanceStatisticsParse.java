/*
 * Reads one JSON object into an AttendanceStatisticsEntity holding four counts: leave, late,
 * early-leave and absent. getInt throws on a missing or non-numeric key, so counts set before that
 * key stay set, later ones keep the entity's defaults, and the entity is returned either way.
 */
package com.telvovex.posonline.qianlidun.parse;

import com.telvovex.posonline.qianlidun.entity.AttendanceStatisticsEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceStatisticsParse {

	public static AttendanceStatisticsEntity parseStatisticsJson(String reponse) {
		AttendanceStatisticsEntity data = new AttendanceStatisticsEntity();
		try {
			JSONObject temp = new JSONObject(reponse);
			data.setAskForLeaveCount(temp.getInt("LeaveTimes"));
			data.setBeLateCount(temp.getInt("LateTimes"));
			data.setLeaveEarlyCount(temp.getInt("EarlyTimes"));
			data.setTruantCount(temp.getInt("AbsentTimes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
