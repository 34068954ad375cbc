package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 主题评论下的回复
 */
public class TopicFirstCommentListModel extends TopicCommentModel implements Serializable {

	private String content;
	private String nick_name;
	private String user_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
