package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 首页主题
 */
public class MainTopicListModel implements Serializable {

	private String topic_id;
	private String topic_title;
	private String topic_image;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getTopic_image() {
		return topic_image;
	}
}
