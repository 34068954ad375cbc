package com.albetia.mifenwonew.model;

/**
 * 主题详情的主题信息
 */
public class TopicDetailTopModel extends TopicListModel {

	private String circle_name;
	private String praise_count;
	private String is_praise;
	private String is_collect;

	public String getCircle_name() {
		return circle_name;
	}

	public String getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(String is_praise) {
		this.is_praise = is_praise;
	}

	public String getIs_collect() {
		return is_collect;
	}
}
