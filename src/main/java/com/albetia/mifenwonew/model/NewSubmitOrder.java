/*
 * Holds the identifiers returned for a submitted order: order id, order serial number and user id,
 * all Strings that stay null until set. It carries no amounts or items, so anything beyond these
 * three values has to come from another model.
 */
package com.albetia.mifenwonew.model;

public class NewSubmitOrder {
	/**
	 * 订单id
	 */
	private String service_order_id;
	/**
	 * 订单编号
	 */
	private String service_order_sn;
	/**
	 * 用户id
	 */
	private String user_id;
	public String getService_order_id() {
		return service_order_id;
	}
	public void setService_order_id(String service_order_id) {
		this.service_order_id = service_order_id;
	}
	public String getService_order_sn() {
		return service_order_sn;
	}
	public void setService_order_sn(String service_order_sn) {
		this.service_order_sn = service_order_sn;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
