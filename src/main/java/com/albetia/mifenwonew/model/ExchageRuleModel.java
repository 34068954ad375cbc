/*
 * Holds one points rule: id, name, points needed, required count, completed count and type. All
 * are strings that default to empty.
 */
package com.albetia.mifenwonew.model;

public class ExchageRuleModel {
	
	/** 规则id */
	private String rule_id = "";
	/** 规则名称 */
	private String rule_name = "";
	/** 需要的积分 */
	private String point = "";
	/** 次数 */
	private String satisfy_quantity = "";
	/** 已完成次数 */
	private String already_complete_count = "";
	/** 类型 */
	private String type = "";
	public String getRule_id() {
		return rule_id;
	}
	public void setRule_id(String rule_id) {
		this.rule_id = rule_id;
	}
	public String getRule_name() {
		return rule_name;
	}
	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	/**
	 * Both counts are strings, so comparing progress means parsing them, and Integer.parseInt
	 * throws NumberFormatException on the empty default.
	 */
	public String getSatisfy_quantity() {
		return satisfy_quantity;
	}
	public void setSatisfy_quantity(String satisfy_quantity) {
		this.satisfy_quantity = satisfy_quantity;
	}
	public String getAlready_complete_count() {
		return already_complete_count;
	}
	public void setAlready_complete_count(String already_complete_count) {
		this.already_complete_count = already_complete_count;
	}
	/**
	 * Type text, returned as stored with no fixed set of values checked here.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	

}
