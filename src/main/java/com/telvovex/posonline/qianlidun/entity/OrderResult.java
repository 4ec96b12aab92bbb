package com.telvovex.posonline.qianlidun.entity;

/**
 * 指令、登录等接口的返回
 */
public class OrderResult {
	public boolean IsSuccess;
	public String Msg;
	public String ExtraData;

	public OrderResult() {
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public void setExtraData(String extraData) {
		ExtraData = extraData;
	}
}
