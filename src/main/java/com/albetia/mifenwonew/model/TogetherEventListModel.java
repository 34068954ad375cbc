package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 活动列表中的活动
 */
public class TogetherEventListModel implements Serializable {

	private String activity_id;
	private String activity_title;
	private String activity_img;
	private String address;
	private String start_time;
	private String cost;
	private String person_limit;
	private String already_count;
	private String distance;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getActivity_img() {
		return activity_img;
	}

	public void setActivity_img(String activity_img) {
		this.activity_img = activity_img;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getPerson_limit() {
		return person_limit;
	}

	public void setPerson_limit(String person_limit) {
		this.person_limit = person_limit;
	}

	public String getAlready_count() {
		return already_count;
	}

	public void setAlready_count(String already_count) {
		this.already_count = already_count;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
