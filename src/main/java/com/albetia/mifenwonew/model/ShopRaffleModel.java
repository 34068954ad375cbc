/*
 * Describes one draw entry. Ten String fields hold id, serial, goods name, image, start and end
 * times, a participation code, cash price, points and type, all with plain accessors.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * The class is Serializable with String fields only, so the whole entry serializes.
 */
public class ShopRaffleModel implements Serializable{
	private String lucky_draw_id ;//抽奖id
	private String lotto_sn ;//抽奖编号 
	private String lotto_goods_name ;//抽奖商品名称
	/**
	 * Start and end times are text, so deciding whether a draw is open means parsing both. This
	 * class does not check that the start comes before the end.
	 */
	private String lotto_end_time ;//抽奖结束时间
	private String lotto_start_time ;//抽奖开始时间
	private String lotto_source_img ;//抽奖商品图片
	private String participate_code ;//参与code 0 0 
	/**
	 * Price and points are both held whatever the type is. Per the labels, the type field decides
	 * which one applies, and this class does not keep the two consistent.
	 */
	private String price ;// 0.0  现金
	private String points ;// 0  0 积分
	/**
	 * Type is text, so test it with equals("1") or equals("2") rather than as a number. A null
	 * type must also be handled, since nothing initialises it.
	 */
	private String type ;// 1 0 1 现金 2 积分
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLucky_draw_id() {
		return lucky_draw_id;
	}
	public void setLucky_draw_id(String lucky_draw_id) {
		this.lucky_draw_id = lucky_draw_id;
	}
	public String getLotto_sn() {
		return lotto_sn;
	}
	public void setLotto_sn(String lotto_sn) {
		this.lotto_sn = lotto_sn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getLotto_end_time() {
		return lotto_end_time;
	}
	public void setLotto_end_time(String lotto_end_time) {
		this.lotto_end_time = lotto_end_time;
	}
	public String getLotto_start_time() {
		return lotto_start_time;
	}
	public void setLotto_start_time(String lotto_start_time) {
		this.lotto_start_time = lotto_start_time;
	}
	public String getLotto_source_img() {
		return lotto_source_img;
	}
	public void setLotto_source_img(String lotto_source_img) {
		this.lotto_source_img = lotto_source_img;
	}
	public String getParticipate_code() {
		return participate_code;
	}
	public void setParticipate_code(String participate_code) {
		this.participate_code = participate_code;
	}
	public String getLotto_goods_name() {
		return lotto_goods_name;
	}
	public void setLotto_goods_name(String lotto_goods_name) {
		this.lotto_goods_name = lotto_goods_name;
	}
	

	
}
