package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

/**
 * 报警类型设置：Code 类型代码，Text 名称，IsOpen 1 开 0 关，Count 未读条数
 */
public class MsgWarn implements Serializable {
	private int Id;
	private String Code;
	private String Text;
	private int IsOpen;
	private String Count;

	public void setId(int id) {
		Id = id;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(int isOpen) {
		IsOpen = isOpen;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}
}
