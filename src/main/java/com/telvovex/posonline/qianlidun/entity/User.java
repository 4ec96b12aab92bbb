package com.telvovex.posonline.qianlidun.entity;

/**
 * 保存过的账号（旧版登录页的账号下拉列表）
 */
public class User {
	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
