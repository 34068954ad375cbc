package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 置顶主题
 */
public class TopTopicListModel implements Serializable {

	private String topic_id;
	private String topic_title;
	private String top_class_name;

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getTop_class_name() {
		return top_class_name;
	}
}
