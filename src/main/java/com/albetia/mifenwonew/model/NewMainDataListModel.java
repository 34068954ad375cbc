/*
 * One merchant row of the main list: id, name, address, image, score, category name, keywords,
 * distance, and fee, certification and amenity flags. All fields are strings with no defaults and
 * no logic, so each getter returns null until its setter is called. It declares Serializable
 * without a serialVersionUID, so the JVM derives one from the class shape, and adding or removing
 * a field changes that value.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class NewMainDataListModel implements Serializable {

	private String merchant_id;// 商户id
	private String merchant_name; // 商户名称
	private String lcation_address; //位置
	private String is_certification; //是否认证
	private String merchant_image; //图片
	private String avg_score; //分数
	private String merchant_class_name; //分类名字
	private String is_have_wifi; //是否有wifi
	/**
	 * Like the other is_ fields, a string flag; this class does not check which values it holds.
	 */
	private String is_single_room_service;
	private String is_free_park; //是否有停车
	private String is_free; //费用
	/**
	 * Distance and avg_score are text, so a numeric sort must parse them first, and a plain string
	 * comparison orders "10" before "9".
	 */
	private String distance; //距离
	private String key_words;  //关键字
	
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_image() {
		return merchant_image;
	}
	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getAvg_score() {
		return avg_score;
	}
	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}
	public String getMerchant_class_name() {
		return merchant_class_name;
	}
	public void setMerchant_class_name(String merchant_class_name) {
		this.merchant_class_name = merchant_class_name;
	}
	public String getLcation_address() {
		return lcation_address;
	}
	public void setLcation_address(String lcation_address) {
		this.lcation_address = lcation_address;
	}
	public String getIs_have_wifi() {
		return is_have_wifi;
	}
	public void setIs_have_wifi(String is_have_wifi) {
		this.is_have_wifi = is_have_wifi;
	}
	public String getIs_single_room_service() {
		return is_single_room_service;
	}
	public void setIs_single_room_service(String is_single_room_service) {
		this.is_single_room_service = is_single_room_service;
	}
	public String getIs_free_park() {
		return is_free_park;
	}
	public void setIs_free_park(String is_free_park) {
		this.is_free_park = is_free_park;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public String getKey_words() {
		return key_words;
	}
	public void setKey_words(String key_words) {
		this.key_words = key_words;
	}
	public String getIs_certification() {
		return is_certification;
	}
	public void setIs_certification(String is_certification) {
		this.is_certification = is_certification;
	}
	
}
