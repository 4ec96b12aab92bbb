/*
 * Loads one page of the user's devices. A GET carries paging, sort, account and the MD5 password
 * in the query, while a POST sends the caller's JSON body instead. The reply is parsed by
 * ListDeviceParse.
 */
package com.telvovex.posonline.qianlidun.biz;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.parse.ListDeviceParse;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;

import java.util.List;

import org.json.JSONObject;

public class DeviceListBiz {
	public DeviceListBiz() {
	}

	public List<Device> getDeviceList(HttpUtil http,
									  JSONObject object, int pageIndex, int pageSize, String sortField, String sortWay, String condition, String agentId) {

		String urlStr = "ter/GetPagingByUser?pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&sortField=" + sortField + "&sortWay=" + sortWay + "&account=" + MyApplication.userName + "&password=" + Md5Utils.encode(MyApplication.passWord);

		// An empty condition is still appended. agentId is appended only when it is neither null
		// nor empty.
		if (condition != null) {
			urlStr = urlStr + "&condition=" + condition;
		}

		if (agentId != null && !agentId.equals("")) {
			urlStr = urlStr + "&agentId=" + agentId;
		}

		String obj = null;

		// A non-null object switches to a POST to ter/PostMyTer, and the paging, sort and filter
		// parameters built above are not sent.
		if (object == null) {
			obj = http.executeVolley("get", urlStr, object);
		} else {
			obj = http.executeVolley("post", "ter/PostMyTer", object);
		}

		JSONObject jsonObj = null;

		if (obj != null) {
			try {
				jsonObj = new JSONObject(obj);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A null response or a body that is not valid JSON returns null rather than an empty list.
		if (jsonObj != null) {
			return ListDeviceParse.parseDeviceJson(jsonObj, MyApplication.context);
		} else {
			return null;
		}
	}

}
