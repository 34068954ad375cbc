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
}
