/*
 * Holds one activity image record: a gallery id, the id of the activity it belongs to, and three
 * image strings for the source, big and thumb versions. All fields start null.
 */
package com.albetia.mifenwonew.model;

/**
 * 活动图片
 */
public class EventInfoImageModel {

	private String gallery_id;
	/**
	 * Links this image to its activity by id.
	 */
	private String activity_id;
	private String source_img;
	private String big_img;
	private String thumb_img;
	public String getGallery_id() {
		return gallery_id;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getSource_img() {
		return source_img;
	}
	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	
	
}
