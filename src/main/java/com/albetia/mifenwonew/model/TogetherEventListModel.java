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

	public String getActivity_title() {
		return activity_title;
	}

	public String getActivity_img() {
		return activity_img;
	}

	public String getAddress() {
		return address;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getCost() {
		return cost;
	}

	public String getPerson_limit() {
		return person_limit;
	}

	public String getAlready_count() {
		return already_count;
	}

	public String getDistance() {
		return distance;
	}
}
