package com.albetia.mifenwonew.model;

/**
 * 活动评论
 */
public class EventInfoReplyModel extends EventInfoReplyChildModel {

	private String comment_id;
	private String activity_id;
	private String comment_user_id;
	private String comment_user_image;
	private String comment_time;
	private String puser_id;
	private String puser_name;
	private String puser_content;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public void setComment_user_id(String comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public String getComment_user_image() {
		return comment_user_image;
	}

	public void setComment_user_image(String comment_user_image) {
		this.comment_user_image = comment_user_image;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public String getPuser_name() {
		return puser_name;
	}

	public void setPuser_name(String puser_name) {
		this.puser_name = puser_name;
	}

	public String getPuser_content() {
		return puser_content;
	}

	public void setPuser_content(String puser_content) {
		this.puser_content = puser_content;
	}
}
