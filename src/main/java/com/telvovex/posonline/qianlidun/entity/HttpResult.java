package com.telvovex.posonline.qianlidun.entity;

/**
 * 服务器的通用返回：IsSuccess、Msg，ExtraData 为数字（如一键围栏的编号）
 */
public class HttpResult {
	private boolean IsSuccess;
	private String Msg;
	private Object ExtraData;

	public boolean getIsSuccess() {
		return IsSuccess;
	}

	public String getMsg() {
		return Msg;
	}

	public int getExtraData() {
		return ExtraData instanceof Number ? ((Number) ExtraData).intValue() : 0;
	}
}
