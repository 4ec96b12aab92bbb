/*
 * Result of a record operation: an int success flag, a record id, a message and an extra-data
 * string. Each is reachable both as a public field and through a matching getter and setter.
 */
package com.telvovex.posonline.qianlidun.entity;

public class RecordResult {
	public int Success;
	public int RecID;
	public String Msg;
	public String ExtraData;
	
	
	
	public String getExtraData() {
		return ExtraData;
	}
	public void setExtraData(String extraData) {
		ExtraData = extraData;
	}
	public int getSuccess() {
		return Success;
	}
	public void setSuccess(int success) {
		Success = success;
	}
	public int getRecID() {
		return RecID;
	}
	public void setRecID(int recID) {
		RecID = recID;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
}
