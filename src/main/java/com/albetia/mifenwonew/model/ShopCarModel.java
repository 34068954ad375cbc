/*
 * Represents one goods line with eleven String fields and matching accessors;
 * ShopOrderDetailsModel reuses it for the goods inside an order.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * The class implements Serializable but declares no serialVersionUID, so the JVM derives one from
 * the class shape. Adding, removing or retyping fields makes copies serialized earlier fail to
 * deserialize.
 */
public class ShopCarModel implements Serializable{

	private String goods_id;
	private String shop_car_id;
	private String goods_name;
	private String goods_price;
	/**
	 * Count, price and stock are text, so any total needs parsing first; for example, "12.50"
	 * times "2" gives 25.00. Text that is not a number throws NumberFormatException when parsed.
	 */
	private String count;
	private String goods_img;
	private String add_time;
	/**
	 * Only is_comment and isChooseIgnore have initial values, "" and "0". Every other field stays
	 * null until it is set.
	 */
	private String is_comment = "";
	private String stock_num;
	private String isChooseIgnore = "0";
	/**
	 * The attribute is one packed string and this class does no splitting, so consumers must parse
	 * it themselves.
	 */
	private String goods_attribute;//商品属性(228：规格id 23规格选项id 肉魂选项值)

	public String getStock_num() {
		return stock_num;
	}

	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getShop_car_id() {
		return shop_car_id;
	}

	public void setShop_car_id(String shop_car_id) {
		this.shop_car_id = shop_car_id;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}
	
	public String getIsChooseIgnore() {
		return isChooseIgnore;
	}

	public void setIsChooseIgnore(String isChooseIgnore) {
		this.isChooseIgnore = isChooseIgnore;
	}

	public String getGoods_attribute() {
		return goods_attribute;
	}

	public void setGoods_attribute(String goods_attribute) {
		this.goods_attribute = goods_attribute;
	}

	
}
