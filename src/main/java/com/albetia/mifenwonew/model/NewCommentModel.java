/*
 * Groups one page of comments: a total count and an image-comment count, both strings, plus the
 * NewCommentListModel entries. The counts are stored apart from the list, so nothing keeps them
 * equal to comment_list.size().
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class NewCommentModel {
	private String all_comment_count; //总评论数量
	private String img_comment_count; //有图评论数量
	private ArrayList<NewCommentListModel> comment_list; //评论信息
	

	public String getImg_comment_count() {
		return img_comment_count;
	}
	public void setImg_comment_count(String img_comment_count) {
		this.img_comment_count = img_comment_count;
	}
	public String getAll_comment_count() {
		return all_comment_count;
	}
	public void setAll_comment_count(String all_comment_count) {
		this.all_comment_count = all_comment_count;
	}
	public ArrayList<NewCommentListModel> getComment_list() {
		return comment_list;
	}
	public void setComment_list(ArrayList<NewCommentListModel> comment_list) {
		this.comment_list = comment_list;
	}
	
	
	

}
