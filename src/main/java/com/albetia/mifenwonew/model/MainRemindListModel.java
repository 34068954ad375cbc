package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 首页的宜忌提醒
 */
public class MainRemindListModel implements Serializable {

	private String appropriate;
	private String avoid;

	public String getAppropriate() {
		return appropriate;
	}

	public String getAvoid() {
		return avoid;
	}
}
