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

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public ArrayList<TopicGalleryListModel> getTopic_gallery() {
		return topic_gallery;
	}

	public void setTopic_gallery(ArrayList<TopicGalleryListModel> topic_gallery) {
		this.topic_gallery = topic_gallery;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getVisit_count() {
		return visit_count;
	}

	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}
}
