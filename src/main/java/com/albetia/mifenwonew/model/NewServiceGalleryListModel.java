/*
 * Holds three image address strings for one service picture, in the same shape as
 * NewMerchantGalleryListModel. It exposes them through its own getters and through the BaseGallery
 * methods. It is Serializable.
 */
package com.albetia.mifenwonew.model;

import com.albetia.mifenwonew.imp.BaseGallery;

import java.io.Serializable;

public class NewServiceGalleryListModel implements BaseGallery,Serializable {
	private String service_source_img;
	private String service_big_img;
	private String service_thumb_img;
	public String getService_source_img() {
		return service_source_img;
	}
	public void setService_source_img(String service_source_img) {
		this.service_source_img = service_source_img;
	}
	public String getService_big_img() {
		return service_big_img;
	}
	public void setService_big_img(String service_big_img) {
		this.service_big_img = service_big_img;
	}
	public String getService_thumb_img() {
		return service_thumb_img;
	}
	public void setService_thumb_img(String service_thumb_img) {
		this.service_thumb_img = service_thumb_img;
	}
	/**
	 * getBigImage, getSourceImage and getThumbImage read the same fields as the service getters,
	 * so the two ways of reading cannot disagree.
	 */
	@Override
	public String getBigImage() {
		return service_big_img;
	}
	@Override
	public String getSourceImage() {
		return service_source_img;
	}
	@Override
	public String getThumbImage() {
		return service_thumb_img;
	}
	
}
