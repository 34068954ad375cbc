/*
 * Holds the full detail of one service: identity, name and type, several flag strings, prices,
 * sales count, merchant data, distance and comment count. It also holds four lists, for gallery
 * pictures, priced items, buy notes and comments. Values are kept as text exactly as set, with
 * null for anything not set, and no field is derived from another. The only logic, isEmpty,
 * decides whether the model carries a service by looking at service_id alone. It is Serializable,
 * and the gallery, content and buy-notes element types shown here are Serializable too.
 */
package com.albetia.mifenwonew.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NewServiceInfoModel implements Serializable {
	
	
	/**
	 * 服务id
	 */
	private String service_id;
	/** 
	 * 服务展示图片
	 */
	private String merchant_img;
	/**
	 * 服务名称
	 */
	private String service_name;
	/** 
	 * 服务类型
	 */
	private String service_type;
	
	
	/**
	 * is_repeat, is_not_book and is_visit are flags stored as Strings; the model neither checks
	 * nor normalises their values, so callers compare the text themselves.
	 */
	private String is_repeat;
	private String is_not_book;
	private String is_visit;
	
	
	
	
	/**
	 * is_collect is another String flag that is only stored and returned.
	 */
	private String is_collect;
	/**
	 * 服务价格
	 */
	private String service_price;
	/**
	 * 市场价格
	 */
	private String service_mark_price;
	/**
	 * 服务说明
	 */
	private String service_note;
	/**
	 * 销售数量
	 */
	private String sale_num;
	/**
	 * 商家id
	 */
	private String merchant_id;
	/**
	 * 距离
	 */
	private String distance;
	/**
	 * 商家名称
	 */
	private String merchant_name;
	/**
	 * 商家详细地址
	 */
	private String lcation_address;
	/**
	 * 评论数量
	 */
	private String comment_count;
	/**
	 * 图片集合
	 */
	private ArrayList<NewServiceGalleryListModel> service_gallery;
	/**
	 * 服务集合
	 */
	private ArrayList<NewServiceContentListModel> service_content_list;
	/**
	 * 购买须知集合
	 */
	private ArrayList<NewServiceBuyListModel> buy_notes_list;
	/**
	 * 评论集合
	 */
	private ArrayList<NewServiceCommentListModel> service_comment_list;
	/**
	 * is_order is a String like the other flags and stays null until setIs_order runs.
	 */
	private String is_order;
	
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public String getMerchant_img() {
		return merchant_img;
	}
	public void setMerchant_img(String merchant_img) {
		this.merchant_img = merchant_img;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public String getIs_repeat() {
		return is_repeat;
	}
	public void setIs_repeat(String is_repeat) {
		this.is_repeat = is_repeat;
	}
	public String getIs_not_book() {
		return is_not_book;
	}
	public void setIs_not_book(String is_not_book) {
		this.is_not_book = is_not_book;
	}
	public String getIs_visit() {
		return is_visit;
	}
	public void setIs_visit(String is_visit) {
		this.is_visit = is_visit;
	}
	public String getService_price() {
		return service_price;
	}
	
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	public String getService_mark_price() {
		return service_mark_price;
	}
	public void setService_mark_price(String service_mark_price) {
		this.service_mark_price = service_mark_price;
	}
	public String getService_note() {
		return service_note;
	}
	public void setService_note(String service_note) {
		this.service_note = service_note;
	}
	public String getSale_num() {
		return sale_num;
	}
	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getLcation_address() {
		return lcation_address;
	}
	public void setLcation_address(String lcation_address) {
		this.lcation_address = lcation_address;
	}
	/**
	 * Returns the stored list itself, not a copy; it is null until setService_gallery is called.
	 */
	public ArrayList<NewServiceGalleryListModel> getService_gallery() {
		return service_gallery;
	}
	/**
	 * Keeps the caller's list by reference, so later changes to that list appear here; the other
	 * three list setters work the same way.
	 */
	public void setService_gallery(
			ArrayList<NewServiceGalleryListModel> service_gallery) {
		this.service_gallery = service_gallery;
	}
	public ArrayList<NewServiceContentListModel> getService_content_list() {
		return service_content_list;
	}
	public void setService_content_list(
			ArrayList<NewServiceContentListModel> service_content_list) {
		this.service_content_list = service_content_list;
	}
	public ArrayList<NewServiceBuyListModel> getBuy_notes_list() {
		return buy_notes_list;
	}
	public void setBuy_notes_list(ArrayList<NewServiceBuyListModel> buy_notes_list) {
		this.buy_notes_list = buy_notes_list;
	}
	public ArrayList<NewServiceCommentListModel> getService_comment_list() {
		return service_comment_list;
	}
	public void setService_comment_list(
			ArrayList<NewServiceCommentListModel> service_comment_list) {
		this.service_comment_list = service_comment_list;
	}
	public String getIs_order() {
		return is_order;
	}
	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}
	/**
	 * 判断model是否为空
	 * @return true 空  false 不为空
	 */
	public boolean isEmpty(){
		// TextUtils.isEmpty is true for null or a zero-length string. A model whose service_id was
		// never set, or was set to a zero-length value, reports empty, while service_id "12" gives
		// false. A single space has length 1 and counts as not empty. No other field affects the
		// result, even when it is filled.
		if(TextUtils.isEmpty(service_id)){
			return true;
		}else{
			return false;
		}
	}
	
}
