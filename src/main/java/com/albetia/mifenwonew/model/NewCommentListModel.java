package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 评论列表中的评论
 */
public class NewCommentListModel extends NewServiceCommentListModel {

	private String service_name;
	private ArrayList<NewCommentImgListModel> comment_gallery_list;

	public String getService_name() {
		return service_name;
	}

	public ArrayList<NewCommentImgListModel> getComment_gallery_list() {
		return comment_gallery_list;
	}
}
