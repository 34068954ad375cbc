/*
 * One merchant category (name, id, image) that also serves as a BaseMainFilter item. getID,
 * getText and isShow just return merchant_class_id, merchant_class_name and showIgnore, so
 * changing those fields through the bean setters also changes what the filter interface reports.
 */
package com.albetia.mifenwonew.model;

import com.albetia.mifenwonew.imp.BaseMainFilter;

import java.io.Serializable;

public class NewMainClassListModel implements BaseMainFilter,Serializable{
	
	private String merchant_class_name;//名字
	private String merchant_class_id; //id
	private String merchant_class_img;//图片
	/**
	 * Starts false, so isShow returns false until setShowIgnore(true) is called.
	 */
	private boolean showIgnore = false; //是否显示
	
	
	public String getMerchant_class_id() {
		return merchant_class_id;
	}
	public void setMerchant_class_id(String merchant_class_id) {
		this.merchant_class_id = merchant_class_id;
	}
	public String getMerchant_class_img() {
		return merchant_class_img;
	}
	public void setMerchant_class_img(String merchant_class_img) {
		this.merchant_class_img = merchant_class_img;
	}
	public String getMerchant_class_name() {
		return merchant_class_name;
	}
	public void setMerchant_class_name(String merchant_class_name) {
		this.merchant_class_name = merchant_class_name;
	}
	
	public boolean isShowIgnore() {
		return showIgnore;
	}
	public void setShowIgnore(boolean showIgnore) {
		this.showIgnore = showIgnore;
	}
	@Override
	public String getID() {
		return merchant_class_id;
	}
	@Override
	public String getText() {
		return merchant_class_name;
	}
	@Override
	public boolean isShow() {
		return showIgnore;
	}
	
	

}
