/*
 * Map-screen requests for the device currently selected in MyApplication.terId. Location and fence
 * lookups use GET, and the one-key fence calls use POST with the account name and an MD5 of the
 * stored password. Responses are handed to parser classes or mapped onto HttpResult with Gson.
 */
package com.telvovex.posonline.qianlidun.biz;

import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.entity.TerFence;
import com.telvovex.posonline.qianlidun.parse.FenceListParse;
import com.telvovex.posonline.qianlidun.parse.MapPositionMessageParse;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class BaiduMapBiz {
    public BaiduMapBiz() {}
    /**
	 * 获取设备的实时定位信息
	 */
	public Device getPositionMessage(HttpUtil http) {

		// Sleeps 200 ms on the calling thread before asking for the location, so this must not run
		// on the UI thread.
		SystemClock.sleep(200);
		String obj = http.executeVolley("get", "ter/GetTerLocation?id=" + MyApplication.terId +"&key=YOUR_API_KEY", null);
		Device device = MapPositionMessageParse.parsePositionDeviceJson(obj, MyApplication.context);
		// 根据定位信息获取地理描述
		if (device != null) {
			// The reverse-geocode response string is stored as the address as it stands. When
			// parsing yields no device, no address request is made and null is returned.
			String address = http.executeVolley("get", "geocoder/GetAddrByCulture?lat=" + device.getLatGps() + "&lng=" + device.getLonGps() +"&poiCount=2&key=YOUR_API_KEY", null);
			device.setAddress(address);
		}

		return device;
	}
	
	/**
	 * 根据设备ID获取该设备的所有电子围栏
	 */
	public List<TerFence> getFenceMessage(HttpUtil http, boolean isOneKeyFence) {

		String obj = http.executeVolley("get", "TerFence/GetListByTerId?terid=" + MyApplication.terId +"&key=YOUR_API_KEY", null);

		List<TerFence> fenceList = FenceListParse.parseFenceList(obj, isOneKeyFence);
		return fenceList;
	}
	
	// ////////////////////////////////以下两个都是关于一键设防的Http设置////////////////////////////////////////////

	/**
	 * 设置一键设防
	 */
	public HttpResult setOneKeyFence(HttpUtil http, LatLng latlng) {
		JSONObject obj = new JSONObject();
		try {

			obj.put("TerId", MyApplication.terId);
			obj.put("FenceName", MyApplication.imeiNumber);
			// BRegion is longitude, then latitude, then ";300". For latlng (39.9, 116.4) this
			// gives "116.4,39.9;300".
			obj.put("BRegion", latlng.longitude + "," + latlng.latitude + ";300");
			obj.put("AlarmType", 2);
			URLEncoder.encode(MyApplication.userName, "utf-8");
			obj.put("account", MyApplication.userName);
			obj.put("password", Md5Utils.encode(MyApplication.passWord));

		} catch (Exception e) {

			e.printStackTrace();
		}

		// If building the JSON failed partway, the exception is only printed and the partly filled
		// object is still posted.
		String result = http.executeVolley("post", "fence/SaveOneKey", obj);

		Gson gson = new Gson();
		HttpResult httpResult = gson.fromJson(result, HttpResult.class);

		return httpResult;
	}

	/**
	 * 删除该设备的所有的一键设防围栏
	 */
	public HttpResult deleteOneKeyFence(HttpUtil http, List<TerFence> fenceIdlist) {
		String result = "";

		// Sends one delete request per fence, and each response overwrites the one before. Only
		// the last result is parsed. An empty list sends nothing and leaves result as an empty
		// string.
		for (TerFence mTerFence : fenceIdlist) {
			JSONObject obj = new JSONObject();
			try {

				obj.put("id", mTerFence.getFenceId());

				URLEncoder.encode(MyApplication.userName, "utf-8");
				obj.put("account", MyApplication.userName);
				obj.put("password", Md5Utils.encode(MyApplication.passWord));

			} catch (Exception e) {

				e.printStackTrace();
			}
			result = http.executeVolley("post", "fence/delete", obj);
		}

		Gson gson = new Gson();
		HttpResult httpResult = gson.fromJson(result, HttpResult.class);
		return httpResult;
	}
}
