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

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getPartack_user_id() {
		return partack_user_id;
	}

	public void setPartack_user_id(String partack_user_id) {
		this.partack_user_id = partack_user_id;
	}

	public String getPartack_user_name() {
		return partack_user_name;
	}

	public void setPartack_user_name(String partack_user_name) {
		this.partack_user_name = partack_user_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getSign_up_time() {
		return sign_up_time;
	}

	public void setSign_up_time(String sign_up_time) {
		this.sign_up_time = sign_up_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
