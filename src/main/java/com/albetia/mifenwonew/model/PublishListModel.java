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

	public String getTitle() {
		return title;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getCommon_count() {
		return common_count;
	}

	public String getVisit_count() {
		return visit_count;
	}
}
