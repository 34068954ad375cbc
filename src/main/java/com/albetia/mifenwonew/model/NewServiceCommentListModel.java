package com.albetia.mifenwonew.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务评论
 */
public class NewServiceCommentListModel implements Serializable {

	private String user_image;
	private String nick_name;
	private String score;
	private String add_time;
	private String comment_content;
	private ArrayList<NewServiceCommentGalleryListModel> comment_gallery;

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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public ArrayList<NewServiceCommentGalleryListModel> getComment_gallery() {
		return comment_gallery;
	}

	public void setComment_gallery(ArrayList<NewServiceCommentGalleryListModel> comment_gallery) {
		this.comment_gallery = comment_gallery;
	}
}
