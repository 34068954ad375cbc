/*
 * Carries one entry of a list of topic replies as nine String fields, each with a getter and
 * setter that store and return the value unchanged.
 */
package com.albetia.mifenwonew.model;

public class ReplyTopicListModel {
	/**
	 * No field here has an initializer, so every getter returns null until its setter runs;
	 * callers must check for null before calling String methods on a result.
	 */
	private String comment_id;//评论ID 
	/**
	 * The flag is stored as text, so compare it with equals on the string instead of parsing it.
	 * Values other than the two listed reach this field unchecked.
	 */
	private String is_del;//评论是否删除 0 否 1 是 
	private String publish_user_id;//话题用户ID 
	private String topic_id;//话题ID 
	private String topic_user_id;//发表话题用户ID 
	private String user_image;//发表话题用户头像 
	private String title;//话题内容 
	private String publish_user_name;//发表话题用户昵称 
	/**
	 * The publish time is plain text with no format enforced here, so sorting or comparing times
	 * requires the caller to parse it first.
	 */
	private String publish_time;
	

	public String getTopic_user_id() {
		return topic_user_id;
	}
	public void setTopic_user_id(String topic_user_id) {
		this.topic_user_id = topic_user_id;
	}
	public String getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}
	public String getIs_del() {
		return is_del;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPublish_user_name() {
		return publish_user_name;
	}
	public void setPublish_user_name(String publish_user_name) {
		this.publish_user_name = publish_user_name;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getPublish_user_id() {
		return publish_user_id;
	}
	public void setPublish_user_id(String publish_user_id) {
		this.publish_user_id = publish_user_id;
	}
	
}
