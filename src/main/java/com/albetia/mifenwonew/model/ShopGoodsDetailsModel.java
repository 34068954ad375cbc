/*
 * Carries the full detail of one goods item. Nine String fields hold identity, stock, prices,
 * ordering and description text, and two lists hold gallery pictures and attributes.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, Java serialization also writes both lists and their elements.
 * Every element inside them must be serializable too, or writing throws NotSerializableException.
 */
public class ShopGoodsDetailsModel implements Serializable{
	private String goods_id ;//商品id 
	private String goods_name ;//商品名称 
	/**
	 * Stock and bought counts are text, so comparing a requested quantity such as 3 against a
	 * stock of "5" needs the string parsed first. Empty or null text must be handled before
	 * parsing.
	 */
	private String stock_num ;//库存 
	private String buy_num ; ////已购买数量
	/**
	 * Market price and sale price are separate strings, and nothing here relates them. Working out
	 * a difference, such as "100" and "80" giving 20, is up to the caller.
	 */
	private String mark_price ;//市场价 
	private String sale_price ;//售卖价格
	/**
	 * This sort key is held as text, so sorting on the raw string puts "10" before "9". Parse it
	 * to sort numerically.
	 */
	private String order_num ;//排序 
	private String goods_parameters ;//商品参数 
	private String details ;//详情
	/**
	 * Both lists start null, and the getters return the stored list itself. Check them for null
	 * and treat a returned list as shared with this model.
	 */
	private ArrayList<ShopGoodsDetailsAdvertModel> goodsgallerylist;
	private ArrayList<ShopGoodsAttributeModel> goodsattributelist;
	
	
	public ArrayList<ShopGoodsDetailsAdvertModel> getGoodsgallerylist() {
		return goodsgallerylist;
	}
	public void setGoodsgallerylist(
			ArrayList<ShopGoodsDetailsAdvertModel> goodsgallerylist) {
		this.goodsgallerylist = goodsgallerylist;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getGoods_parameters() {
		return goods_parameters;
	}
	public void setGoods_parameters(String goods_parameters) {
		this.goods_parameters = goods_parameters;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getSale_price() {
		return sale_price;
	}
	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}
	public String getMark_price() {
		return mark_price;
	}
	public void setMark_price(String mark_price) {
		this.mark_price = mark_price;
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
	public String getStock_num() {
		return stock_num;
	}
	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}
	public String getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	public ArrayList<ShopGoodsAttributeModel> getGoodsattributelist() {
		return goodsattributelist;
	}
	public void setGoodsattributelist(
			ArrayList<ShopGoodsAttributeModel> goodsattributelist) {
		this.goodsattributelist = goodsattributelist;
	}


	
}
