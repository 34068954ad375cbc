/*
 * Pairs an upper list of ArticleClassListModel entries with a lower list of ArticleListModel
 * entries; both stay null until set.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 广场Model
 */
public class MainArticleModel {

	/** 上列表 */
	private ArrayList<ArticleClassListModel> article_class_list;
	/** 下列表 */
	private ArrayList<ArticleListModel> article_list;
	public ArrayList<ArticleClassListModel> getArticle_class_list() {
		return article_class_list;
	}
	public void setArticle_class_list(
			ArrayList<ArticleClassListModel> article_class_list) {
		this.article_class_list = article_class_list;
	}
	public ArrayList<ArticleListModel> getArticle_list() {
		return article_list;
	}
	public void setArticle_list(ArrayList<ArticleListModel> article_list) {
		this.article_list = article_list;
	}
	
	
}
