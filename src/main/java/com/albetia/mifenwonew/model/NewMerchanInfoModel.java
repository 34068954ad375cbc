/*
 * Holds the full detail of one merchant: contact and location, rating and count strings, amenity
 * and saved flags, a detail URL, and six lists (gallery, free services, group services, services,
 * service comments, recommendations). Next to this data it carries four boolean display flags that
 * start true and change only through their setters. isEmpty judges presence by merchant_id alone.
 * Serializing an instance only succeeds when the objects in its lists are serializable too, which
 * this class does not check.
 */
package com.albetia.mifenwonew.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商户信息
 */
public class NewMerchanInfoModel implements Serializable{
	private String merchant_id; //商户id
	private String merchant_name; //商户名
	private String merchant_tel;// 电话
	/**
	 * lat and lng are strings, so map or distance work needs Double.parseDouble, which throws
	 * NullPointerException on null and NumberFormatException on malformed text.
	 */
	private String lat; //纬度
	private String lng; //经度
	private String lcation_address; //位置
	private String is_certification; //是否认证
	private String avg_score; //平均分
	private String comment_count; //评价个数
	private String distance; //距离
	/**
	 * The three _moreIgnore strings hold counts of extra items and are independent of the boolean
	 * show flags below; a count of "0" does not turn its flag off, so the two must be kept in step
	 * where they are set.
	 */
	private String group_moreIgnore; //团购多余数量
	private String free_moreIgnore; //免费多余数量
	private String service_moreIgnore; //服务多余数量
	/**
	 * The comments define only "1" as meaning present; with no default, null is also possible, so
	 * a test should compare against "1" rather than parse a boolean.
	 */
	private String is_have_wifi; //是否有wifi 有为1
	private String is_single_room_service; //是否有单独房间服务 有则为1
	private String is_free_park; //是否免费停车 有则为1
	/**
	 * These reported counts are stored apart from the lists, so they need not match
	 * free_service_list.size(), group_service_list.size() or service_list.size().
	 */
	private String free_count; //免费服务个数
	private String group_count;//团购服务个数
	private String service_list_count;//就医服务个数
	private String detail_url; //详情url
	/**
	 * All four show flags start true, so a new instance shows every extra entry until a setter
	 * turns one off.
	 */
	private boolean showFreeMoreIgnore = true; //是否有免费服务多余显示
	private boolean showGroupMoreIgnore = true; //是否有团购多余显示
	private boolean showServiceMoreIgnore = true;  //是否有换和服务多余显示
	private boolean showShopServiceMoreIgnore = true;  //是否有推荐门店多余显示
	/**
	 * The six list fields default to null, and their getters return the stored list itself, so
	 * changes made through a returned list alter this model.
	 */
	private ArrayList<NewMerchantGalleryListModel>	merchant_gallery; //图片列表
	private ArrayList<NewMerchantFreeAndGroupModel>	free_service_list; //免费服务列表
	private ArrayList<NewMerchantFreeAndGroupModel>	group_service_list; //团购服务列表
	private ArrayList<NewMerchantServiceListMdoel>	service_list; //服务列表
	private ArrayList<NewServiceCommentListModel>	service_comment_list; //评论列表
	private ArrayList<NewMerchantMoreServiceListModel>	guessyoulikelist; //推荐列表
	/**
	 * Held as the text "0" or "1"; changing the saved state means calling setIs_collect with the
	 * other string, since nothing here toggles it.
	 */
	private String is_collect; //是否收藏 0 未收藏 1已收藏
	private String merchant_address; //地址
	

	
	
	/**
	 * Unlike the other three show flags, this one has no matching count string in the class.
	 */
	public boolean isShowShopServiceMoreIgnore() {
		return showShopServiceMoreIgnore;
	}
	public void setShowShopServiceMoreIgnore(boolean showShopServiceMoreIgnore) {
		this.showShopServiceMoreIgnore = showShopServiceMoreIgnore;
	}
	public String getMerchant_address() {
		return merchant_address;
	}
	public void setMerchant_address(String merchant_address) {
		this.merchant_address = merchant_address;
	}
	public boolean isShowFreeMoreIgnore() {
		return showFreeMoreIgnore;
	}
	public void setShowFreeMoreIgnore(boolean showFreeMoreIgnore) {
		this.showFreeMoreIgnore = showFreeMoreIgnore;
	}
	public boolean isShowGroupMoreIgnore() {
		return showGroupMoreIgnore;
	}
	public void setShowGroupMoreIgnore(boolean showGroupMoreIgnore) {
		this.showGroupMoreIgnore = showGroupMoreIgnore;
	}
	public boolean isShowServiceMoreIgnore() {
		return showServiceMoreIgnore;
	}
	public void setShowServiceMoreIgnore(boolean showServiceMoreIgnore) {
		this.showServiceMoreIgnore = showServiceMoreIgnore;
	}
	public String getFree_moreIgnore() {
		return free_moreIgnore;
	}
	public void setFree_moreIgnore(String free_moreIgnore) {
		this.free_moreIgnore = free_moreIgnore;
	}
	public String getGroup_moreIgnore() {
		return group_moreIgnore;
	}
	public void setGroup_moreIgnore(String group_moreIgnore) {
		this.group_moreIgnore = group_moreIgnore;
	}
	public String getService_moreIgnore() {
		return service_moreIgnore;
	}
	public void setService_moreIgnore(String service_moreIgnore) {
		this.service_moreIgnore = service_moreIgnore;
	}
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_tel() {
		return merchant_tel;
	}
	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLcation_address() {
		return lcation_address;
	}
	public void setLcation_address(String lcation_address) {
		this.lcation_address = lcation_address;
	}
	public String getIs_certification() {
		return is_certification;
	}
	public void setIs_certification(String is_certification) {
		this.is_certification = is_certification;
	}
	public String getAvg_score() {
		return avg_score;
	}
	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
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
	public String getFree_count() {
		return free_count;
	}
	public void setFree_count(String free_count) {
		this.free_count = free_count;
	}
	public String getGroup_count() {
		return group_count;
	}
	public void setGroup_count(String group_count) {
		this.group_count = group_count;
	}
	public String getService_list_count() {
		return service_list_count;
	}
	public void setService_list_count(String service_list_count) {
		this.service_list_count = service_list_count;
	}
	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public ArrayList<NewMerchantGalleryListModel> getMerchant_gallery() {
		return merchant_gallery;
	}
	public void setMerchant_gallery(
			ArrayList<NewMerchantGalleryListModel> merchant_gallery) {
		this.merchant_gallery = merchant_gallery;
	}
	public ArrayList<NewMerchantFreeAndGroupModel> getFree_service_list() {
		return free_service_list;
	}
	public void setFree_service_list(
			ArrayList<NewMerchantFreeAndGroupModel> free_service_list) {
		this.free_service_list = free_service_list;
	}
	public ArrayList<NewMerchantFreeAndGroupModel> getGroup_service_list() {
		return group_service_list;
	}
	public void setGroup_service_list(
			ArrayList<NewMerchantFreeAndGroupModel> group_service_list) {
		this.group_service_list = group_service_list;
	}
	public ArrayList<NewMerchantServiceListMdoel> getService_list() {
		return service_list;
	}
	public void setService_list(
			ArrayList<NewMerchantServiceListMdoel> service_list) {
		this.service_list = service_list;
	}
	public ArrayList<NewServiceCommentListModel> getService_comment_list() {
		return service_comment_list;
	}
	public void setService_comment_list(
			ArrayList<NewServiceCommentListModel> service_comment_list) {
		this.service_comment_list = service_comment_list;
	}
	
	public ArrayList<NewMerchantMoreServiceListModel> getGuessyoulikelist() {
		return guessyoulikelist;
	}
	public void setGuessyoulikelist(
			ArrayList<NewMerchantMoreServiceListModel> guessyoulikelist) {
		this.guessyoulikelist = guessyoulikelist;
	}
	/**
	 * True when merchant_id is null or ""; other filled fields do not make the model non-empty,
	 * and a merchant_id of spaces counts as present.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(merchant_id);
	}
	
	

}
