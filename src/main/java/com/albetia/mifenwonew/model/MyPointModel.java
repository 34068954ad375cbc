/*
 * Holds one redeemed points-goods record as plain string properties with getter and setter pairs
 * and no other logic. Every field starts as an empty string, so a new instance returns "" rather
 * than null from each getter until a setter stores something else.
 */
package com.albetia.mifenwonew.model;

/**
 * 这是兑换商品列表的实体类
 */
public class MyPointModel {
	/**
	 * The logistics fields start empty, so a record with no shipping details set can still be
	 * concatenated or compared without a null check; passing null to a setter replaces that
	 * default with null.
	 */
	private String logistics_tel = "";//物流电话
	private String logistics_company = "";//物流公司
	private String logistics_sn = "";//物流编号
	private String point_goods_id = "";//兑换商品id
	private String exchange_time = "";//兑换时间
	/**
	 * Points spent is kept as text, so any arithmetic needs a parse first, and parsing the empty
	 * default fails.
	 */
	private String point = "";//消耗积分
	/**
	 * State is stored as given; no set of allowed values is checked here.
	 */
	private String state = "";//兑换状态
	private String point_exchange_img = "";//兑换商品的图片链接
	private String exchange_id = "";//数据id
	private String point_goods_name = "";// 商品名称
	
	
	
	public String getLogistics_tel() {
		return logistics_tel;
	}
	public void setLogistics_tel(String logistics_tel) {
		this.logistics_tel = logistics_tel;
	}
	public String getLogistics_company() {
		return logistics_company;
	}
	public void setLogistics_company(String logistics_company) {
		this.logistics_company = logistics_company;
	}
	public String getLogistics_sn() {
		return logistics_sn;
	}
	public void setLogistics_sn(String logistics_sn) {
		this.logistics_sn = logistics_sn;
	}
	public String getPoint_goods_id() {
		return point_goods_id;
	}
	public void setPoint_goods_id(String point_goods_id) {
		this.point_goods_id = point_goods_id;
	}
	public String getExchange_time() {
		return exchange_time;
	}
	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPoint_exchange_img() {
		return point_exchange_img;
	}
	public void setPoint_exchange_img(String point_exchange_img) {
		this.point_exchange_img = point_exchange_img;
	}
	public String getExchange_id() {
		return exchange_id;
	}
	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}
	public String getPoint_goods_name() {
		return point_goods_name;
	}
	public void setPoint_goods_name(String point_goods_name) {
		this.point_goods_name = point_goods_name;
	}
	
	
	
}
