/*
 * Holds one entry of a sign-up list: activity id and title, state, sign-up, start and end times,
 * contact phone, is_del flag, time until start and publisher name. Every field is a string that
 * starts null, so callers must handle null before using any value.
 */
package com.albetia.mifenwonew.model;

/**
 * 报名列表
 */
public class JoinListModel {

	/** 活动id */
	private String activity_id;
	/** 活动标题 */
	private String activity_title;
	/** 状态 */
	private String state;
	/** 报名时间 */
	private String sign_up_time;
	/** 开始时间 */
	private String start_time;
	/** 联系电话 */
	private String contact_tel;
	/** 结束时间 */
	private String end_time;
	/** 是否失效 */
	private String is_del;
	/** 距离开始时间 */
	private String distance_start_time;
	/** 名称 */
	private String publish_user_name;

	/**
	 * Returns is_del as stored; this class does not interpret the flag.
	 */
	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	/**
	 * Supplied as text, not computed here from start_time.
	 */
	public String getDistance_start_time() {
		return distance_start_time;
	}

	public void setDistance_start_time(String distance_start_time) {
		this.distance_start_time = distance_start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Phone number kept as plain text with no format check.
	 */
	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	/**
	 * Start time as text; no date parsing or ordering against end_time happens here.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSign_up_time() {
		return sign_up_time;
	}

	public void setSign_up_time(String sign_up_time) {
		this.sign_up_time = sign_up_time;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getPublish_user_name() {
		return publish_user_name;
	}

	public void setPublish_user_name(String publish_user_name) {
		this.publish_user_name = publish_user_name;
	}
	
}
