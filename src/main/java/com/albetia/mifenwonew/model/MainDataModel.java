/*
 * Bundles five lists for one screen: reducing plans, latest articles, hot topics, activity
 * reminders and reminder messages. Each list is null until its setter runs, and isEmpty tells
 * whether none was set.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 左边实体类数据
 */
public class MainDataModel {

	/** 瘦身计划 */
	private ArrayList<MainThinListModel> reducing;
	/** 最新列表 */
	private ArrayList<MainArticleListModel> article_list;
	/** 热门列表 */
	private ArrayList<MainTopicListModel> topic_list;
	/** 活动列表 */
	private ArrayList<MainEventListModel> activity_remind_list;
	/** 消息列表 */
	private ArrayList<MainRemindListModel> remind_message_list;
	
	public ArrayList<MainThinListModel> getReducing() {
		return reducing;
	}
	public void setReducing(ArrayList<MainThinListModel> reducing) {
		this.reducing = reducing;
	}
	public ArrayList<MainArticleListModel> getArticle_list() {
		return article_list;
	}
	public void setArticle_list(ArrayList<MainArticleListModel> article_list) {
		this.article_list = article_list;
	}
	public ArrayList<MainTopicListModel> getTopic_list() {
		return topic_list;
	}
	public void setTopic_list(ArrayList<MainTopicListModel> topic_list) {
		this.topic_list = topic_list;
	}
	public ArrayList<MainEventListModel> getActivity_remind_list() {
		return activity_remind_list;
	}
	public void setActivity_remind_list(
			ArrayList<MainEventListModel> activity_remind_list) {
		this.activity_remind_list = activity_remind_list;
	}
	public ArrayList<MainRemindListModel> getRemind_message_list() {
		return remind_message_list;
	}
	public void setRemind_message_list(
			ArrayList<MainRemindListModel> remind_message_list) {
		this.remind_message_list = remind_message_list;
	}
	/**
	 * True only when all five lists are null. A single non-null list, even with zero items, makes
	 * it false, so it tells missing data from empty data.
	 */
	public boolean isEmpty(){
		if(reducing==null&&article_list==null&&topic_list==null&&activity_remind_list==null&&remind_message_list==null){
			return true;
		}
		return false;
	}
	
}
