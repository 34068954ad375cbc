package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 活动报名人员
 */
public class PeopleManagerListModel implements Serializable {

	private String activity_id;
	private String partack_user_id;
	private String partack_user_name;
	private String user_image;
	private String sign_up_time;
	private String distance;
	private String state;

	public String getActivity_id() {
		return activity_id;
	}

	public String getPartack_user_id() {
		return partack_user_id;
	}

	public String getPartack_user_name() {
		return partack_user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getSign_up_time() {
		return sign_up_time;
	}

	public String getDistance() {
		return distance;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
