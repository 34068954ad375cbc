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

	public void setType(String type) {
		this.type = type;
	}

	public String getChange_point() {
		return change_point;
	}

	public void setChange_point(String change_point) {
		this.change_point = change_point;
	}

	public String getUser_point() {
		return user_point;
	}

	public void setUser_point(String user_point) {
		this.user_point = user_point;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
