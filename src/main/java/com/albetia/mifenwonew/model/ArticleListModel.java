package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 文章
 */
public class ArticleListModel implements Serializable {

	private String article_id;
	private String article_title;
	private String article_thumb_img;
	private String share_content;
	private String publish_time;
	private String comment_num;
	private String praise_num;
	private String is_collect;
	private String is_praise;

	public String getArticle_id() {
		return article_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public String getArticle_thumb_img() {
		return article_thumb_img;
	}

	public String getShare_content() {
		return share_content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_praise() {
		return is_praise;
	}
}
