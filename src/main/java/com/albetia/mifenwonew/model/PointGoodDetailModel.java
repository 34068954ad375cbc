/*
 * Holds the detail of one points goods item: id, name, point cost, details, parameters, order and
 * stock counts, plus a list of gallery entries. String fields start empty and the list starts as
 * an empty ArrayList, so a fresh instance has no nulls and its gallery can be iterated at once.
 * Counts and costs are text, and nothing here parses or compares them, for example stock against
 * orders.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class PointGoodDetailModel {
	private String point_goods_id = "";
	private String point_goods_name = "";
	private String point = "";
	private String details = "";
	private String goods_parameter = "";
	private String order_num = "";
	private String stock_num = "";
	
	/**
	 * Created once per instance; getGoodsgallerylist returns this same list, so adding to the
	 * returned list changes the model.
	 */
	private ArrayList<ShopGoodsDetailsAdvertModel> goodsgallerylist = new ArrayList<ShopGoodsDetailsAdvertModel>();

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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getGoods_parameter() {
		return goods_parameter;
	}

	public void setGoods_parameter(String goods_parameter) {
		this.goods_parameter = goods_parameter;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getStock_num() {
		return stock_num;
	}

	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}

	public ArrayList<ShopGoodsDetailsAdvertModel> getGoodsgallerylist() {
		return goodsgallerylist;
	}

	/**
	 * Replaces the list by reference; passing null makes later getters return null and ends the
	 * empty-list default.
	 */
	public void setGoodsgallerylist(
			ArrayList<ShopGoodsDetailsAdvertModel> goodsgallerylist) {
		this.goodsgallerylist = goodsgallerylist;
	}
}
