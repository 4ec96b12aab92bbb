/*
 * Holds a terminal id string, two picture path strings and an int photo flag, exposed only through
 * getters and setters with no checks.
 */
package com.telvovex.posonline.qianlidun.entity;

public class PicturePath {
	private String terId;
	private String picOnePath;
	private String picTwoPath;
	/**
	 * Kept as an int rather than a boolean; no range is enforced here, so callers decide what each
	 * number means.
	 */
	private int isTakePhoto;
	
	public String getTerId() {
		return terId;
	}
	public void setTerId(String terId) {
		this.terId = terId;
	}
	public String getPicOnePath() {
		return picOnePath;
	}
	public void setPicOnePath(String picOnePath) {
		this.picOnePath = picOnePath;
	}
	public String getPicTwoPath() {
		return picTwoPath;
	}
	public void setPicTwoPath(String picTwoPath) {
		this.picTwoPath = picTwoPath;
	}
	public int getIsTakePhoto() {
		return isTakePhoto;
	}
	public void setIsTakePhoto(int isTakePhoto) {
		this.isTakePhoto = isTakePhoto;
	}
	/**
	 * Debug text listing all four fields.
	 */
	@Override
	public String toString() {
		return "PicturePath [terId=" + terId + ", picOnePath=" + picOnePath + ", picTwoPath=" + picTwoPath
				+ ", isTakePhoto=" + isTakePhoto + "]";
	}
}
