/*
 * Describes one picture in a goods detail gallery: an id and three image strings, all null until
 * set.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * The class is Serializable and has only String fields, so an instance serializes whole. No
 * serialVersionUID is declared, so changing the fields changes the computed one.
 */
public class ShopGoodsDetailsAdvertModel implements Serializable{
	private String gallery_id;
	private String big_img;
	private String thumb_img;
	/**
	 * The field and its accessors use the spelling soure_img, and any name-based mapping must use
	 * that exact spelling to fill it.
	 */
	private String soure_img;
	public String getThumb_img() {
		return thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public String getSoure_img() {
		return soure_img;
	}
	public void setSoure_img(String soure_img) {
		this.soure_img = soure_img;
	}
	public String getBig_img() {
		return big_img;
	}
	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}
	public String getGallery_id() {
		return gallery_id;
	}
	public void setGallery_id(String gallery_id) {
		this.gallery_id = gallery_id;
	}
	
	
}
