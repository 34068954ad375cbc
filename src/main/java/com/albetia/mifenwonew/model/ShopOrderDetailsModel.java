/*
 * Holds one order's full detail. Seventeen String fields cover identity, money, state, consignee,
 * logistics and attributes, and a list of ShopCarModel entries holds the goods lines in the order.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * Unlike ShopCarModel and ShopOrderModel, this class is not Serializable, so it cannot be passed
 * where Java serialization is required unless the class itself changes.
 */
public class ShopOrderDetailsModel {
	private String order_id ;//订单id
	private String order_sn ;//订单编号
	private String order_generate_time ;//生产时间
	/**
	 * Goods total, actual payment and logistics cost are separate strings, and nothing here
	 * derives one from another. A caller comparing them, for example total "60.00" plus cost
	 * "10.00" against payment "70.00", must parse each one.
	 */
	private String goods_total_fees ;//商品总金额
	private String actual_pay_price ;//实际付款金额
	/**
	 * The order state is text with no set of allowed values enforced here, so compare it with
	 * equals on strings.
	 */
	private String order_state ;//订单状态
	private String points ;//获得积分
	private String memo ;//订单备注
	private String consignee ;// 收货人
	private String consignee_phone ;//联系电话
	private String address_detail ;// 收件地址
	/**
	 * The three logistics fields start as "" while every other String field starts null. Before
	 * anything is set, these getters return "" but the others return null, so checks must allow
	 * for both.
	 */
	private String logistics_company = "";// 物流公司 0
	private String logistics_sn = "";//物流单号 0 
	private String logistics_tel = "";//物流联系电话
	private String goods_count ;// 商品件数
	private String logistics_cost ;//物流费用
	/**
	 * This is the only field created non-null, so a fresh instance has an empty list ready to add
	 * to. Calling setGoodsdetaillist(null) removes that guarantee.
	 */
	private ArrayList<ShopCarModel> goodsdetaillist=new ArrayList<ShopCarModel>();
	/**
	 * The attribute is one packed string, and nothing here parses it; readers must split it
	 * themselves.
	 */
	private String goods_attribute ;//商品属性（287：规格id ；406：；规格选项id 规格选项值）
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
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	public String getAddress_detail() {
		return address_detail;
	}
	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}
	public String getConsignee_phone() {
		return consignee_phone;
	}
	public void setConsignee_phone(String consignee_phone) {
		this.consignee_phone = consignee_phone;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
	public String getLogistics_cost() {
		return logistics_cost;
	}
	public void setLogistics_cost(String logistics_cost) {
		this.logistics_cost = logistics_cost;
	}
	public String getActual_pay_price() {
		return actual_pay_price;
	}
	public void setActual_pay_price(String actual_pay_price) {
		this.actual_pay_price = actual_pay_price;
	}
	public String getGoods_total_fees() {
		return goods_total_fees;
	}
	public void setGoods_total_fees(String goods_total_fees) {
		this.goods_total_fees = goods_total_fees;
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
	/**
	 * Returns the live list, so adding or removing through it changes this order's goods directly.
	 */
	public ArrayList<ShopCarModel> getGoodsdetaillist() {
		return goodsdetaillist;
	}
	/**
	 * The list passed in is stored as is and not copied, so later changes the caller makes to it
	 * show up here.
	 */
	public void setGoodsdetaillist(ArrayList<ShopCarModel> goodsdetaillist) {
		this.goodsdetaillist = goodsdetaillist;
	}
	public String getGoods_attribute() {
		return goods_attribute;
	}
	public void setGoods_attribute(String goods_attribute) {
		this.goods_attribute = goods_attribute;
	}
	

	
}
