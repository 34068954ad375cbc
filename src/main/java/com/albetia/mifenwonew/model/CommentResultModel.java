package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 添加评论的结果
 */
public class CommentResultModel implements Serializable {

	private String comment_id;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
}
