/*
 * One merchant in a user's saved list: name, image, class name, keywords, average score and
 * distance for display, the merchant and saved-entry ids, and several amenity flags. All values
 * are strings with no defaults, so each getter returns null until its setter runs. No field is
 * checked or converted here.
 */
package com.albetia.mifenwonew.model;

public class NewCollectUserListModel {
	private String merchant_image;//图片
	private String merchant_name;//商家名
	private String is_free;//服务过滤   
	/**
	 * Distance and avg_score are text, so ordering by them needs a numeric parse first; comparing
	 * the strings directly puts "10" before "9".
	 */
	private String distance;//距离
	private String is_certification;//是否认证
	private String merchant_id;//商户id
	/**
	 * Separate from merchant_id: this value names the saved entry, not the merchant, and the class
	 * does not link or cross-check the two.
	 */
	private String merchant_collect_id;//收藏id
	private String avg_score;//平均分
	private String merchant_class_name;//类型
	private String key_words;//关键字
	/**
	 * The three amenity flags are strings rather than booleans, so a test compares text, and null
	 * means the value was never set.
	 */
	private String is_free_park;//是否有停车
	private String is_have_wifi;//是否有wifi
	private String is_single_room_service;//是否有vip服务
	
	public String getMerchant_image() {
		return merchant_image;
	}
	public void setMerchant_image(String merchant_image) {
		this.merchant_image = merchant_image;
	}
	public String getIs_certification() {
		return is_certification;
	}
	public void setIs_certification(String is_certification) {
		this.is_certification = is_certification;
	}
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_class_name() {
		return merchant_class_name;
	}
	public void setMerchant_class_name(String merchant_class_name) {
		this.merchant_class_name = merchant_class_name;
	}
	public String getKey_words() {
		return key_words;
	}
	public void setKey_words(String key_words) {
		this.key_words = key_words;
	}
	public String getIs_single_room_service() {
		return is_single_room_service;
	}
	public void setIs_single_room_service(String is_single_room_service) {
		this.is_single_room_service = is_single_room_service;
	}
	public String getIs_have_wifi() {
		return is_have_wifi;
	}
	public void setIs_have_wifi(String is_have_wifi) {
		this.is_have_wifi = is_have_wifi;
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
	public String getAvg_score() {
		return avg_score;
	}
	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_collect_id() {
		return merchant_collect_id;
	}
	public void setMerchant_collect_id(String merchant_collect_id) {
		this.merchant_collect_id = merchant_collect_id;
	}
	
	
	
}
