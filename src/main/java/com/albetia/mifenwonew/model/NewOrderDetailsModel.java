/*
 * Holds the detail view of one order: the order fields of a list row plus add time, service
 * password, unit price, contact and merchant phone. It also carries a list of comments and a list
 * of service password entries. Getters return exactly what was last set, with null for anything
 * never set, and nothing is parsed, checked or computed. The list getters hand back the stored
 * ArrayList itself rather than a copy, so a caller that adds or removes items changes this model's
 * contents.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class NewOrderDetailsModel {

	private String service_order_id;
	private String service_order_sn;
	private String add_time;
	private String service_id;
	/**
	 * service_pwd holds one value, while service_pwd_list holds entries that each carry their own
	 * id, password and used flag; the class keeps no link between the two.
	 */
	private String service_pwd;
	private String service_img;
	private String service_name;
	private String service_price;
	private String buy_number;
	private String contact;
	private String merchant_tel;
	private String pay_amount;
	private String service_order_total_price;
	private String service_order_state;
	private String service_order_status;
	private String is_free;
	private String refund_state;
	/**
	 * Both lists start as null, not empty, until a setter runs, so callers must check for null
	 * before iterating.
	 */
	private ArrayList<NewCommentListModel> service_comment_list;
	private ArrayList<NewServicePwdListModel> service_pwd_list;
	public ArrayList<NewCommentListModel> getService_comment_list() {
		return service_comment_list;
	}
	/**
	 * Stores the passed list by reference, so later changes made through the caller's reference
	 * show up in this model.
	 */
	public void setService_comment_list(
			ArrayList<NewCommentListModel> service_comment_list) {
		this.service_comment_list = service_comment_list;
	}
	public String getBuy_number() {
		return buy_number;
	}
	public void setBuy_number(String buy_number) {
		this.buy_number = buy_number;
	}
	public String getService_img() {
		return service_img;
	}
	public void setService_img(String service_img) {
		this.service_img = service_img;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getService_order_sn() {
		return service_order_sn;
	}
	public void setService_order_sn(String service_order_sn) {
		this.service_order_sn = service_order_sn;
	}
	public String getService_order_id() {
		return service_order_id;
	}
	public void setService_order_id(String service_order_id) {
		this.service_order_id = service_order_id;
	}
	public String getService_order_total_price() {
		return service_order_total_price;
	}
	public void setService_order_total_price(String service_order_total_price) {
		this.service_order_total_price = service_order_total_price;
	}
	public String getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public String getService_order_state() {
		return service_order_state;
	}
	public void setService_order_state(String service_order_state) {
		this.service_order_state = service_order_state;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	public String getService_pwd() {
		return service_pwd;
	}
	public void setService_pwd(String service_pwd) {
		this.service_pwd = service_pwd;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getMerchant_tel() {
		return merchant_tel;
	}
	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}
	public String getService_order_status() {
		return service_order_status;
	}
	public void setService_order_status(String service_order_status) {
		this.service_order_status = service_order_status;
	}
	
	public String getRefund_state() {
		return refund_state;
	}
	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}
	
	
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public ArrayList<NewServicePwdListModel> getService_pwd_list() {
		return service_pwd_list;
	}
	/**
	 * Stores the list as given, by reference, and a null argument is stored as null.
	 */
	public void setService_pwd_list(ArrayList<NewServicePwdListModel> service_pwd_list) {
		this.service_pwd_list = service_pwd_list;
	}
	
	
	
}
