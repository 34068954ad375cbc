/*
 * Holds three image address strings for one merchant picture. It exposes them through its own
 * getters and also through the BaseGallery methods, so code that takes a BaseGallery can read this
 * picture the same way as NewServiceGalleryListModel. It is Serializable, and every field is a
 * String that stays null until set.
 */
package com.albetia.mifenwonew.model;

import com.albetia.mifenwonew.imp.BaseGallery;

import java.io.Serializable;

public class NewMerchantGalleryListModel implements BaseGallery , Serializable{

	private String merchant_source_img;
	private String merchant_big_img;
	private String merchant_thumb_img;
	
	
	public String getMerchant_source_img() {
		return merchant_source_img;
	}
	public void setMerchant_source_img(String merchant_source_img) {
		this.merchant_source_img = merchant_source_img;
	}
	public String getMerchant_big_img() {
		return merchant_big_img;
	}
	public void setMerchant_big_img(String merchant_big_img) {
		this.merchant_big_img = merchant_big_img;
	}
	public String getMerchant_thumb_img() {
		return merchant_thumb_img;
	}
	public void setMerchant_thumb_img(String merchant_thumb_img) {
		this.merchant_thumb_img = merchant_thumb_img;
	}


	/**
	 * Each BaseGallery getter reads the same field as the matching merchant getter, so setting
	 * merchant_big_img also changes what getBigImage returns.
	 */
	@Override
	public String getBigImage() {
		return merchant_big_img;
	}
	@Override
	public String getSourceImage() {
		return merchant_source_img;
	}
	@Override
	public String getThumbImage() {
		return merchant_thumb_img;
	}

}
