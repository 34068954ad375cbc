/*
 * Holds one row of an order list: identifiers, service name and picture, quantity, amounts, two
 * order status strings, a free flag, a score and a refund state. Every field is a String with no
 * default, so each getter returns null until its setter is called. No value is parsed, checked or
 * derived here. The class is not Serializable, unlike several sibling models.
 */
package com.albetia.mifenwonew.model;

public class NewMyOrderListModel {

	private String service_order_sn;
	private String service_order_id;
	private String service_id;
	private String pay_amount;
	private String is_free;
	private String score;
	
	/**
	 * pay_amount and service_order_totalprice are separate fields and nothing here derives one
	 * from the other, so a caller that needs both must set both.
	 */
	public String getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	private String service_name;
	private String service_img;
	private String buy_number;
	/**
	 * Spelled service_order_totalprice here but service_order_total_price in NewOrderDetailsModel,
	 * so code that copies between the two models must map the name by hand.
	 */
	private String service_order_totalprice;
	public String getService_order_totalprice() {
		return service_order_totalprice;
	}
	public void setService_order_totalprice(String service_order_totalprice) {
		this.service_order_totalprice = service_order_totalprice;
	}
	/**
	 * service_order_state and service_order_status are two independent fields with no link in this
	 * class; setting one leaves the other unchanged.
	 */
	private String service_order_state;
	private String service_order_status;
	
	
	public String getService_order_status() {
		return service_order_status;
	}
	public void setService_order_status(String service_order_status) {
		this.service_order_status = service_order_status;
	}
	public String getService_order_state() {
		return service_order_state;
	}
	public void setService_order_state(String service_order_state) {
		this.service_order_state = service_order_state;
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
	/** 
	 * 获取退款退货状态
	 * @return 退款退货状态
	 */
	public String getRefund_state() {
		return refund_state;
	}
	/**
	 * 设置退款状态
	 * @param refund_state 退款退货状态
	 */
	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}
	/**
	 * Declared after its accessors, which Java allows; like the other fields it stays null until
	 * setRefund_state is called.
	 */
	private String refund_state;
	
	
}
