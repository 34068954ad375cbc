package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 文章分类
 */
public class ArticleClassListModel implements Serializable {

	private String article_class_id;
	private String article_class_name;

	public String getArticle_class_id() {
		return article_class_id;
	}

	public void setArticle_class_id(String article_class_id) {
		this.article_class_id = article_class_id;
	}

	public String getArticle_class_name() {
		return article_class_name;
	}

	public void setArticle_class_name(String article_class_name) {
		this.article_class_name = article_class_name;
	}
}
