package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 文章评论的回复
 */
public class ArticleCommChildListModel implements Serializable {

	private String nick_name;
	private String puser_name;
	private String content;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPuser_name() {
		return puser_name;
	}

	public void setPuser_name(String puser_name) {
		this.puser_name = puser_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
