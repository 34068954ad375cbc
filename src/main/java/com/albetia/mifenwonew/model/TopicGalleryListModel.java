/*
 * Holds one topic image as a gallery id plus thumb, source and big image strings. Only the default
 * constructor exists, so all four start null and are filled through setters, which store values
 * unchanged.
 */
package com.albetia.mifenwonew.model;

public class TopicGalleryListModel {
	private String gallery_id;
	private String topic_thumb_img;
	private String topic_source_img;
	private String topic_big_img;
	public String getGallery_id() {
		return gallery_id;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}
	public String getTopic_thumb_img() {
		return topic_thumb_img;
	}
	public void setTopic_thumb_img(String topic_thumb_img) {
		this.topic_thumb_img = topic_thumb_img;
	}
	public String getTopic_source_img() {
		return topic_source_img;
	}
	public void setTopic_source_img(String topic_source_img) {
		this.topic_source_img = topic_source_img;
	}
	public String getTopic_big_img() {
		return topic_big_img;
	}
	public void setTopic_big_img(String topic_big_img) {
		this.topic_big_img = topic_big_img;
	}
	
}
