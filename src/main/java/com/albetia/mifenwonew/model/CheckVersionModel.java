package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class CheckVersionModel implements Serializable {

	private String version_num;
	private String version_name;
	private String update_content;
	private String update_time;
	private String itunes_url;

	public String getVersion_num() {
		return version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getItunes_url() {
		return itunes_url;
	}
}
