package com.albetia.mifenwonew.model;

/**
 * 主题列表页顶部的圈子信息
 */
public class TopicListInfoModel extends FirstCircleListModel {

	private String today_topic;

	public String getToday_topic() {
		return today_topic;
	}
}
