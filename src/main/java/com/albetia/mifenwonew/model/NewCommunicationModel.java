/*
 * Pairs a list of article entries with a list of circle entries, each null until set.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class NewCommunicationModel{
	private ArrayList<NewCommunicationArticleListModel>	article_list;//训练帖子
	private ArrayList<NewCommunicationCircleListModel>	circle_list;
	

	public ArrayList<NewCommunicationArticleListModel> getArticle_list() {
		return article_list;
	}

	public void setArticle_list(
			ArrayList<NewCommunicationArticleListModel> article_list) {
		this.article_list = article_list;
	}

	public ArrayList<NewCommunicationCircleListModel> getCircle_list() {
		return circle_list;
	}

	public void setCircle_list(
			ArrayList<NewCommunicationCircleListModel> circle_list) {
		this.circle_list = circle_list;
	}
	
	//是否是空？
	public boolean isEmpty(){
		// Reports empty only when both lists are null; two empty lists, or one null and one set
		// list, count as non-empty, so size checks stay with the caller.
		return null == article_list && null == circle_list;
	}

}
