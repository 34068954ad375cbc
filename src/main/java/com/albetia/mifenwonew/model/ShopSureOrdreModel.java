package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 提交订单的结果
 */
public class ShopSureOrdreModel implements Serializable {

	private String order_id;
	private String order_sn;
	private String lucky_order_no;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getLucky_order_no() {
		return lucky_order_no;
	}

	public void setLucky_order_no(String lucky_order_no) {
		this.lucky_order_no = lucky_order_no;
	}
}
