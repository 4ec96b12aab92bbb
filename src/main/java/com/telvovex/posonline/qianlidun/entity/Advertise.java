package com.telvovex.posonline.qianlidun.entity;

/**
 * 首页轮播广告：图片地址、点击链接、排序
 */
public class Advertise {
	private String imgUrl;
	private String linkUrl;
	private int sort;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
