package com.albetia.utils.model;

import java.io.Serializable;

/**
 * 服务器上最新版本的信息
 */
public class VersionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address; // 安装包的下载地址
	private String editionName; // 版本名
	private String editionNum; // 版本号（与versionCode比较）
	private String updateContent; // 更新内容
	private String updateTime; // 更新时间

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
