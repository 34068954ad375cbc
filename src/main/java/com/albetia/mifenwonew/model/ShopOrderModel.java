/*
 * Summarises one order together with a single goods entry. Sixteen String fields cover order
 * identity, state, money, goods, logistics, attributes and a user id, each with a plain getter and
 * setter.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * The class is Serializable with only String fields, so a whole instance serializes. With no
 * serialVersionUID declared, adding or renaming fields breaks reading copies written earlier.
 */
public class ShopOrderModel implements Serializable{
	/**
	 * No field has an initializer, so every getter returns null until it is set. Unlike in
	 * ShopOrderDetailsModel, the logistics fields here do not default to "".
	 */
	private String order_id;//订单 id
	private String order_sn;//订单号 0
	private String order_state;//订单状态
	private String order_generate_time;//订单生成时间
	/**
	 * Money values are text, so summing goods total and logistics cost, for example "60.00" and
	 * "8.00" to 68.00, requires parsing. Null or "" must be handled before that.
	 */
	private String goods_total_fees;//商品总金额 6000
	private String actual_pay_price;//实际支付金额
	/**
	 * The model holds just one goods name, image and id. Showing several goods for an order needs
	 * several instances or another model.
	 */
	private String goods_image;//商品图片
	private String goods_name;//商品名称
	private String goods_id;//商品id
	private String logistics_company;//物流公司
	private String logistics_tel;//物流联系电话
	private String logistics_sn;//物流单子
	/**
	 * The goods count is text, so a count of "3" must be parsed before it is used in arithmetic or
	 * comparisons.
	 */
	private String goods_count;// 商品件数 
	private String user_id;
	/**
	 * The attribute is stored as one packed string with no splitting here, so each reader parses
	 * it on its own.
	 */
	private String goods_attribute;//商品属性（287：规格id ；406：；规格选项id 规格选项值）
	private String logistics_cost;
	public String getLogistics_cost() {
		return logistics_cost;
	}
	public void setLogistics_cost(String logistics_cost) {
		this.logistics_cost = logistics_cost;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_generate_time() {
		return order_generate_time;
	}
	public void setOrder_generate_time(String order_generate_time) {
		this.order_generate_time = order_generate_time;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getActual_pay_price() {
		return actual_pay_price;
	}
	public void setActual_pay_price(String actual_pay_price) {
		this.actual_pay_price = actual_pay_price;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getGoods_total_fees() {
		return goods_total_fees;
	}
	public void setGoods_total_fees(String goods_total_fees) {
		this.goods_total_fees = goods_total_fees;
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
	public String getLogistics_sn() {
		return logistics_sn;
	}
	public void setLogistics_sn(String logistics_sn) {
		this.logistics_sn = logistics_sn;
	}
	public String getLogistics_company() {
		return logistics_company;
	}
	public void setLogistics_company(String logistics_company) {
		this.logistics_company = logistics_company;
	}
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	public String getLogistics_tel() {
		return logistics_tel;
	}
	public void setLogistics_tel(String logistics_tel) {
		this.logistics_tel = logistics_tel;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public String getGoods_attribute() {
		return goods_attribute;
	}
	public void setGoods_attribute(String goods_attribute) {
		this.goods_attribute = goods_attribute;
	}
	

}
