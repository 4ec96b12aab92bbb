/*
 * Fetches the agent records for an account and builds them into a forest. Each JSON record becomes
 * an entity, the records with the smallest level become roots, and each root is filled recursively
 * with every record whose ParentID equals its AgentID. The flat list and the root list are
 * instance fields that each call clears, so one instance must not run two fetches at once. The
 * returned list is the same object that the next call clears and refills.
 */
package com.telvovex.posonline.qianlidun.util;

import android.util.Log;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.entity.DaiLiShangEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaiLiShangUtil {
	List<DaiLiShangEntity> list = new ArrayList<DaiLiShangEntity>();
	List<DaiLiShangEntity> listItem = new ArrayList<DaiLiShangEntity>();
	int count = 0;
	private HttpUtil httpUtil;

	public List<DaiLiShangEntity> getDaiLiList(String mAccount,
			String mPassWord) {
		list.clear();
		listItem.clear();
		count = 0;
		try {
			// minLev starts at 100, so only records with a level at or below 100 can become roots.
			// For levels 3, 1, 2, minLev ends at 1 and only the level-1 records are roots.
			int minLev = 100;
			int maxLev = 0;
			if (httpUtil == null)
				httpUtil = new HttpUtil(MyApplication.context);

			// The response body comes back as a string and is parsed as a JSON array. Any request,
			// parse or missing-field error jumps to the catch, and the roots built up to that
			// point are returned.
			String json = httpUtil.executeVolley(
					"get",
					"agent/getall?account=" + mAccount + "&password="
							+ Md5Utils.encode(mPassWord), null);
			JSONArray jsArray = new JSONArray(json);
			for (int i = 0; i < jsArray.length(); i++) {
				DaiLiShangEntity entity = new DaiLiShangEntity();
				JSONObject obj = (JSONObject) jsArray.get(i);
				entity.setAgentID(obj.getInt("AgentID"));
				entity.setAgentLevel(obj.getInt("AgentLevel"));
				entity.setAgentName(obj.getString("AgentName"));
				entity.setParentID(obj.getInt("ParentID"));
				entity.setTerAllCount(obj.getInt("TerAllCount"));
				entity.setTerOnlineCount(obj.getInt("TerOnlineCount"));
				List<DaiLiShangEntity> lists = new ArrayList<DaiLiShangEntity>();
				entity.setLists(lists);
				if (obj.getInt("AgentLevel") <= minLev)
					minLev = obj.getInt("AgentLevel");
				if (obj.getInt("AgentLevel") >= maxLev)
					maxLev = obj.getInt("AgentLevel");
				if (entity != null)
					list.add(entity);
			}
			// 以最高级别的代理商为根，逐个构建下级树
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getAgentLevel() == minLev)
					if (list.get(i) != null) {
						listItem.add(list.get(i));
						// count equals the size of listItem before the add, so listItem.get(count)
						// is the root that was just added.
						getChildDLS(listItem.get(count));
						count++;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listItem;
	}

	/**
	 * Walks the whole flat list for every node, adding children in list order and recursing into
	 * each one. Parent ids must not form a cycle, or the recursion never ends.
	 */
	public void getChildDLS(DaiLiShangEntity entity) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getParentID() == entity.getAgentID()) {
				entity.getLists().add(list.get(i));
				// Each entity starts with its own empty child list, so get(count) is the child
				// that was just appended.
				getChildDLS(entity.getLists().get(count));
				count++;
			}
		}
	}

	public void logChild(DaiLiShangEntity entity) {
		int count1 = 0;
		Log.e("child", entity.getAgentName());
		if (entity.getLists().size() != 0) {
			logChild(entity.getLists().get(count1));
			count++;
		}
	}

	/**
	 * Does nothing until getDaiLiList has created the HttpUtil.
	 */
	public void cancelAllRequest() {
		if (httpUtil != null)
			httpUtil.cancleHttpRequest();
	}
}
