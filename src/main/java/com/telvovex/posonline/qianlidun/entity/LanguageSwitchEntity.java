package com.telvovex.posonline.qianlidun.entity;

/**
 * 语言切换的一项：显示的文字 body，保存的语言代码 encode（空为跟随系统）
 */
public class LanguageSwitchEntity {
	private String body;
	private String encode;

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getEncode() {
		return encode;
	}
	public void setEncode(String encode) {
		this.encode = encode;
	}
}
