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

	public String getOrder_sn() {
		return order_sn;
	}

	public String getLucky_order_no() {
		return lucky_order_no;
	}
}
