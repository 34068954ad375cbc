/*
 * Holds four strings, comment_id, pnick_name, puser_id and post_id, each with a getter and setter
 * that pass the value through unchanged; no constructor sets them, so they start null.
 */
package com.albetia.mifenwonew.model;

public class TopicCommentModel {
	private String comment_id;
	private String pnick_name;
	private String puser_id;
	private String post_id;
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getPnick_name() {
		return pnick_name;
	}
	public void setPnick_name(String pnick_name) {
		this.pnick_name = pnick_name;
	}
	public String getPuser_id() {
		return puser_id;
	}
	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	

}
