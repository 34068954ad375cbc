package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 我发布的/参与的主题
 */
public class PublishListModel implements Serializable {

	private String topic_id;
	private String title;
	private String user_image;
	private String nick_name;
	private String publish_time;
	private String common_count;
	private String visit_count;

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getCommon_count() {
		return common_count;
	}

	public void setCommon_count(String common_count) {
		this.common_count = common_count;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}
}
