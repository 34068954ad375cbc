/*
 * Holds a user summary as strings: id, image, nick name, level name, rank, days, unread count and
 * reward points. Accessors pass values through unchanged, and isEmpty checks only user_id.
 */
package com.albetia.mifenwonew.model;

import android.text.TextUtils;

public class TMsgUserInfoModel {
	private String user_id;
	private String user_image;
	private String nick_name;
	private String level_name;
	private String top_rank;
	private String few_days;//注册天数
	/**
	 * A count kept as text, so showing or comparing it as a number needs the caller to parse it; a
	 * null or non-numeric value fails at that parse.
	 */
	private String count_not_read;//未读消息数量
	private String reward_point;//积分
	
	
	
	public String getReward_point() {
		return reward_point;
	}
	public void setReward_point(String reward_point) {
		this.reward_point = reward_point;
	}
	public String getCount_not_read() {
		return count_not_read;
	}
	public void setCount_not_read(String count_not_read) {
		this.count_not_read = count_not_read;
	}
	public String getFew_days() {
		return few_days;
	}
	public void setFew_days(String few_days) {
		this.few_days = few_days;
	}
	public String getTop_rank() {
		return top_rank;
	}
	public void setTop_rank(String top_rank) {
		this.top_rank = top_rank;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	/**
	 * True for a null or zero-length user_id even when other fields, such as reward_point, are
	 * set.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
	}
	
}
