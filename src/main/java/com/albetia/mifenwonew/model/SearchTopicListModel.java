package com.albetia.mifenwonew.model;

/**
 * 搜索到的主题
 */
public class SearchTopicListModel extends TopicListModel {

	private String praise_count;

	public String getPraise_count() {
		return praise_count;
	}
}
