/*
 * Holds the text of one draw: its id, rules and introduction, as three String fields that start
 * null.
 */
package com.albetia.mifenwonew.model;

public class ShopRaffleDetailsModel {
	
	private String lotto_rules ;//用户协议
	private String lucky_draw_id ;//抽奖id
	/**
	 * Rules and introduction are stored exactly as given, with no trimming or escaping applied
	 * here.
	 */
	private String lotto_introduce ;//商品参数
	

	public String getLotto_rules() {
		return lotto_rules;
	}
	public void setLotto_rules(String lotto_rules) {
		this.lotto_rules = lotto_rules;
	}
	public String getLotto_introduce() {
		return lotto_introduce;
	}
	public void setLotto_introduce(String lotto_introduce) {
		this.lotto_introduce = lotto_introduce;
	}
	public String getLucky_draw_id() {
		return lucky_draw_id;
	}
	public void setLucky_draw_id(String lucky_draw_id) {
		this.lucky_draw_id = lucky_draw_id;
	}
	
	
}
