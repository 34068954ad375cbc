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

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public String getArticle_thumb_img() {
		return article_thumb_img;
	}

	public void setArticle_thumb_img(String article_thumb_img) {
		this.article_thumb_img = article_thumb_img;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}
}
