/*
 * Describes one agent as a node in a tree: ParentID points up to another agent's AgentID, and
 * lists holds child nodes of the same type, so the structure can nest to any depth.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.util.List;

/**
 * 代理商对象
 * 
 */
public class DaiLiShangEntity {

	private int AgentID;// 系统用户ID
	private int AgentLevel;// 系统用户层级
	private String AgentName;// 系统用户名称
	private int ParentID; // 上级代理商ID
	private int TerAllCount;// 车辆总数
	private int TerOnlineCount;// 车辆在线数
	
	/**
	 * Stays null until setLists is called; getLists returns the stored list itself, so changes
	 * made through it show up in this entity.
	 */
	private List<DaiLiShangEntity> lists;

	public List<DaiLiShangEntity> getLists() {
		return lists;
	}

	public void setLists(List<DaiLiShangEntity> lists) {
		this.lists = lists;
	}

	public int getTerAllCount() {
		return TerAllCount;
	}

	public void setTerAllCount(int terAllCount) {
		TerAllCount = terAllCount;
	}

	public int getTerOnlineCount() {
		return TerOnlineCount;
	}

	public void setTerOnlineCount(int terOnlineCount) {
		TerOnlineCount = terOnlineCount;
	}

	public int getAgentID() {
		return AgentID;
	}

	public void setAgentID(int agentID) {
		AgentID = agentID;
	}

	public int getAgentLevel() {
		return AgentLevel;
	}

	public void setAgentLevel(int agentLevel) {
		AgentLevel = agentLevel;
	}

	public String getAgentName() {
		return AgentName;
	}

	public void setAgentName(String agentName) {
		AgentName = agentName;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

}
