/*
 * Holds one image of a comment gallery in three sizes plus its id. All four are String fields with
 * plain accessors that start null.
 */
package com.albetia.mifenwonew.model;

public class ShopCommentgallery {
	private String source_img;//大图 
	private String big_img;//中图 
	private String thumb_img;//小图 
	/**
	 * The gallery id is text and is not checked for uniqueness here, so duplicate ids in a list
	 * are kept as given.
	 */
	private String gallery_id;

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
	public String getGallery_id() {
		return gallery_id;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}
	
}
