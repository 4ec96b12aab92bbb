package com.telvovex.posonline.qianlidun.entity;

/**
 * 最新版本信息：版本号、下载地址、更新说明、是否强制更新（"true"）
 */
public class AppUpdateEntity {
	private String version;
	private String downloadUrl;
	private String updateDesc;
	private String isMustUpdate;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getIsMustUpdate() {
		return isMustUpdate;
	}

	public void setIsMustUpdate(String isMustUpdate) {
		this.isMustUpdate = isMustUpdate;
	}
}
