package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 商品
 */
public class ShopSeachModel implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_img;
	private String sale_price;
	private String order_num;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getSale_price() {
		return sale_price;
	}

	public String getOrder_num() {
		return order_num;
	}
}
