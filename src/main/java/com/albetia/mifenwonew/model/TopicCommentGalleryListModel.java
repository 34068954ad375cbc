/*
 * Describes one comment image with big, source and thumbnail image strings and a gallery id. It
 * can be filled through setters after the no-argument constructor, or all at once through the
 * four-argument one.
 */
package com.albetia.mifenwonew.model;

public class TopicCommentGalleryListModel {
	private String comment_big_img;
	private String comment_source_img;
	private String comment_thumb_img;
	private String comment_gallery_id;
	public String getComment_big_img() {
		return comment_big_img;
	}
	public void setComment_big_img(String comment_big_img) {
		this.comment_big_img = comment_big_img;
	}
	public String getComment_source_img() {
		return comment_source_img;
	}
	public void setComment_source_img(String comment_source_img) {
		this.comment_source_img = comment_source_img;
	}
	public String getComment_thumb_img() {
		return comment_thumb_img;
	}
	public void setComment_thumb_img(String comment_thumb_img) {
		this.comment_thumb_img = comment_thumb_img;
	}
	public String getComment_gallery_id() {
		return comment_gallery_id;
	}
	public void setComment_gallery_id(String comment_gallery_id) {
		this.comment_gallery_id = comment_gallery_id;
	}
	/**
	 * Leaves all four fields null until setters run.
	 */
	public TopicCommentGalleryListModel() {
		super();
	}
	/**
	 * All four arguments are strings, assigned in the order big, source, thumb, id; swapping two
	 * still compiles, so call sites must keep this order.
	 */
	public TopicCommentGalleryListModel(String comment_big_img,
			String comment_source_img, String comment_thumb_img,
			String comment_gallery_id) {
		super();
		this.comment_big_img = comment_big_img;
		this.comment_source_img = comment_source_img;
		this.comment_thumb_img = comment_thumb_img;
		this.comment_gallery_id = comment_gallery_id;
	}
	
}
