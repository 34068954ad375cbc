/*
 * Holds the detail of one points exchange. It covers the exchange id, state and time, the
 * logistics company, number and phone, the consignee's name, phone and address, and the exchanged
 * goods' id, name, image and point cost. Each field starts as an empty String, so an unset value
 * reads as empty text rather than null and callers can call String methods on it without a null
 * check. Setters accept and store null, which removes that guarantee for that field. The class is
 * not Serializable and computes nothing.
 */
package com.albetia.mifenwonew.model;

public class PointExchangeDetailModel {
	private String exchange_id = "";
	private String logistics_company = "";
	private String logistics_sn = "";
	private String logistics_tel = "";
	/**
	 * state is kept as raw text; no set of allowed values is checked here.
	 */
	private String state = "";
	private String exchange_time = "";
	private String consignee = "";
	private String consignee_phone = "";
	private String address_detail = "";
	private String point_goods_id = "";
	private String point_goods_name = "";
	private String point_goods_img = "";
	/**
	 * point is the cost as text; any arithmetic needs parsing by the caller, and parsing fails
	 * while the field still holds its empty default.
	 */
	private String point = "";
	
	
	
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

	public String getLogistics_tel() {
		return logistics_tel;
	}

	public void setLogistics_tel(String logistics_tel) {
		this.logistics_tel = logistics_tel;
	}

	public String getExchange_id() {
		return exchange_id;
	}

	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getExchange_time() {
		return exchange_time;
	}

	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getPoint_goods_id() {
		return point_goods_id;
	}

	public void setPoint_goods_id(String point_goods_id) {
		this.point_goods_id = point_goods_id;
	}

	public String getPoint_goods_name() {
		return point_goods_name;
	}

	public void setPoint_goods_name(String point_goods_name) {
		this.point_goods_name = point_goods_name;
	}

	public String getPoint_goods_img() {
		return point_goods_img;
	}

	public void setPoint_goods_img(String point_goods_img) {
		this.point_goods_img = point_goods_img;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
