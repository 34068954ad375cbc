package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 活动评论的回复
 */
public class EventInfoReplyChildModel implements Serializable {

	private String comment_nick_name;
	private String content;

	public String getComment_nick_name() {
		return comment_nick_name;
	}

	public void setComment_nick_name(String comment_nick_name) {
		this.comment_nick_name = comment_nick_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
