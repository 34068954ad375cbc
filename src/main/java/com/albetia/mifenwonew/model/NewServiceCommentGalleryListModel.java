/*
 * Holds one picture of a service comment: an id and three image address Strings. It does not
 * implement BaseGallery, unlike the merchant and service gallery models. Its images can therefore
 * be read only through its own getters, and it cannot be passed where a BaseGallery is expected.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class NewServiceCommentGalleryListModel implements Serializable {
	private String gallery_id;
	private String source_img;
	private String big_img;
	private String thumb_img;
	public String getGallery_id() {
		return gallery_id;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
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
