package com.albetia.mifenwonew.model;

/**
 * 交流页轮播的文章
 */
public class NewCommunicationArticleListModel extends ArticleListModel {

	private String article_source_img;

	public String getArticle_source_img() {
		return article_source_img;
	}

	public void setArticle_source_img(String article_source_img) {
		this.article_source_img = article_source_img;
	}
}
