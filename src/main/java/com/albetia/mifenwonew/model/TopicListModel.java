package com.albetia.mifenwonew.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主题
 */
public class TopicListModel implements Serializable {

	private String topic_id;
	private String topic_title;
	private String topic_content;
	private ArrayList<TopicGalleryListModel> topic_gallery;
	private String user_id;
	private String nick_name;
	private String user_image;
	private String user_level;
	private String level_name;
	private String publish_time;
	private String comment_count;
	private String visit_count;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public ArrayList<TopicGalleryListModel> getTopic_gallery() {
		return topic_gallery;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getLevel_name() {
		return level_name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getVisit_count() {
		return visit_count;
	}
}
