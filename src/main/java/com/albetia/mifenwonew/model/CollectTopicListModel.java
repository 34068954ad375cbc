package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 收藏的主题或文章
 */
public class CollectTopicListModel implements Serializable {

	private String key_id;
	private String mark;
	private String title;
	private String content;
	private String cover_image;
	private String source_name;
	private String collect_time;
	private String comment_num;
	private String is_collect;
	private String is_praise;
	private String is_del;

	public String getKey_id() {
		return key_id;
	}

	public String getMark() {
		return mark;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCover_image() {
		return cover_image;
	}

	public String getSource_name() {
		return source_name;
	}

	public String getCollect_time() {
		return collect_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_praise() {
		return is_praise;
	}

	public String getIs_del() {
		return is_del;
	}
}
