package com.albetia.mifenwonew.model;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动详情的活动信息
 */
public class EventInfoActivityModel implements Serializable {

	private String activity_id;
	private String activity_title;
	private ArrayList<EventInfoImageModel> activity_image;
	private String content;
	private String user_id;
	private String nick_name;
	private String add_time;
	private String start_time;
	private String end_time;
	private String address;
	private String la;
	private String lo;
	private String cost;
	private String person_limit;
	private String already_count;
	private String participation_status;
	private ArrayList<EventInfoJoinModel> participation_list;

	/**
	 * Empty when activity_id is null or "", as the other models of this folder decide it.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(activity_id);
	}

	public String getActivity_id() {
		return activity_id;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public ArrayList<EventInfoImageModel> getActivity_image() {
		return activity_image;
	}

	public String getContent() {
		return content;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getAddress() {
		return address;
	}

	public String getLa() {
		return la;
	}

	public String getLo() {
		return lo;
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

	public String getParticipation_status() {
		return participation_status;
	}

	public void setParticipation_status(String participation_status) {
		this.participation_status = participation_status;
	}

	public ArrayList<EventInfoJoinModel> getParticipation_list() {
		return participation_list;
	}
}
