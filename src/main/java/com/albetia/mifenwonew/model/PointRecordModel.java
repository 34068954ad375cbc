package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 积分记录
 */
public class PointRecordModel implements Serializable {

	private String type;
	private String change_point;
	private String user_point;
	private String memo;
	private String add_time;

	public String getType() {
		return type;
	}

	public String getChange_point() {
		return change_point;
	}

	public String getUser_point() {
		return user_point;
	}

	public String getMemo() {
		return memo;
	}

	public String getAdd_time() {
		return add_time;
	}
}
