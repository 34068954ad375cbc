package com.albetia.mifenwonew.model;

/**
 * 优惠（团购）服务
 */
public class TDiscountListModel extends TFreeListModel {

	private String service_price;
	private String discount;

	public String getService_price() {
		return service_price;
	}

	public String getDiscount() {
		return discount;
	}
}
