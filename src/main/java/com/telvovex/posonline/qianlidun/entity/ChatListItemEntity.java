/*
 * Carries one chat-list entry in public String fields with no accessors, so callers read and write
 * the fields directly, and all of them start as null.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

/**
 * 聊天列表项
 * 
 */
public class ChatListItemEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String AParentID;
	public String AgentName;//系统用户名称
	public String AgentID;// 系统用户ID
	public String AgentLevel;// 系统用户层级
	public String IDPath;
	
	public String UserAccount;		//登录账号
	public String UserID;
	public String UserName;	//用户名
	public String UserRoleCode;	//角色ID
	public String HeadImage;	//头像

}
