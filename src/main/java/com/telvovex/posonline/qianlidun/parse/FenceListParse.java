/*
 * Turns a JSON array whose elements each wrap a "Fence" object into TerFence objects. In normal
 * mode every element becomes a fence with all of its fields. In one-key mode only elements whose
 * fence name equals MyApplication.imeiNumber are kept, carrying just their regions, id and name.
 * Null input returns null, and after any exception the fences built so far are returned.
 */
package com.telvovex.posonline.qianlidun.parse;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.entity.TerFence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FenceListParse {

	public static List<TerFence> parseFenceList(String str,
			boolean isOneKeyFence) {
		List<TerFence> fenceList = new ArrayList<TerFence>();
		// Null input gives null, but malformed input gives a list, so callers must handle both.
		if (str == null) {
			return null;
		}
		JSONArray jsonList = null;
		try {
			jsonList = new JSONArray(str);
			if (jsonList == null) {
				return null;
			}
			int lg = jsonList.length();
			for (int i = 0; i < lg; i++) {
				// optJSONObject returns null for a non-object element or a missing "Fence", so the
				// chained call throws a NullPointerException. The catch below then ends the loop
				// and keeps the fences already added.
				String fenceName = jsonList.optJSONObject(i).optJSONObject(
						"Fence").optString("Name");
				// The two branches are exclusive by the flag, so each element adds at most one
				// fence.
				if (!isOneKeyFence) {
					TerFence fence = new TerFence();
					fence.setAlarmType(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("AlarmType"));
					fence.setFenceId(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optInt("FenceId"));
					fence.setFenceName(fenceName);
					fence.setFenceType(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optInt("FenceType"));
					fence.setBaiduLatLngRadius(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("BRegion"));
					fence.setGoogleLatLngRadius(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("MRegion"));
					fence.setCoordType(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optInt("CoordType"));
					fence.setCreateTime(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("CreateTime"));
					fence.setCreateUser(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("CreateUser"));
					fence.setUpdateTime(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("UpdateTime"));
					fence.setUpdateUser(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("UpdateUser"));
					fence.setRemark(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("Remark"));
					fence.setTerCount(jsonList.optJSONObject(i)
							.optJSONObject("Fence").optInt("TerCount"));
					fenceList.add(fence);
				}
				// The one-key fence is the one named after the current device's IMEI
				if (isOneKeyFence && fenceName.equals(MyApplication.imeiNumber)) {
					TerFence fence = new TerFence();
					String fenceBRegion = jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("BRegion");
					String fenceGRegion = jsonList.optJSONObject(i)
							.optJSONObject("Fence").optString("MRegion");
					// Here the id is read from the outer element, not from "Fence" as in normal
					// mode; optInt gives 0 when the key is absent.
					int fenceId = jsonList.optJSONObject(i).optInt("FenceId");
					fence.setBaiduLatLngRadius(fenceBRegion);
					fence.setFenceId(fenceId);
					fence.setFenceName(fenceName);
					fence.setGoogleLatLngRadius(fenceGRegion);
					fenceList.add(fence);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty when no element matched or the array was empty, never null at this point.
		return fenceList;
	}

}
