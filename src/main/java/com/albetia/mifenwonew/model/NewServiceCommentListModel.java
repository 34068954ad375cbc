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

	public String getNick_name() {
		return nick_name;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public ArrayList<NewServiceCommentGalleryListModel> getComment_gallery() {
		return comment_gallery;
	}
}
