package com.telvovex.posonline.qianlidun.entity;

/**
 * 消息条目
 * */
public class MsgItem{
	/**
	 * 消息类型图标
	 * */
	public String msgIcon;
	/**
	 * 消息内容描述
	 * */
	public String msgDesc;
	/**
	 * 消息数量
	 * */
	public String msgNum;
}
