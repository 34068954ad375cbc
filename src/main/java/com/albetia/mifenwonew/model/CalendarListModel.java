/*
 * Holds one dated calendar record with every value kept as a string. Yes/no fields default to "0",
 * weight to "0.00" and exercise to "0", while record_id and record_time start empty. Nothing is
 * parsed or checked here, so callers convert and compare the text themselves.
 */
package com.albetia.mifenwonew.model;

/**
 * 日历信息列表
 */
public class CalendarListModel {
	
	/** 记录id */
	private String record_id = "";
	/** 记录时间 */
	private String record_time = "";
	/** 是否月经开始 */
	private String is_menstruation_start = "0";
	/** 是否月经结束 */
	private String is_menstruation_end = "0";
	/** 是否做爱 */
	private String is_make_love = "0";
	/** 体重 */
	private String weight = "0.00";
	/** 运动 */
	private String exercise = "0";
	/** 是否孕吐 */
	private String is_morning_sickness = "0";
	/** 是否产检 */
	private String is_prenatal = "0";
	/** 是否胎动 */
	private String is_quickening = "0";
	/**
	 * Empty by default, so a record that has not yet been saved can be told apart by an empty id.
	 */
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getRecord_time() {
		return record_time;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	/**
	 * Returns the flag text as stored; a new object gives "0", and any other text passes through
	 * unchecked.
	 */
	public String getIs_menstruation_start() {
		return is_menstruation_start;
	}
	public void setIs_menstruation_start(String is_menstruation_start) {
		this.is_menstruation_start = is_menstruation_start;
	}
	public String getIs_menstruation_end() {
		return is_menstruation_end;
	}
	public void setIs_menstruation_end(String is_menstruation_end) {
		this.is_menstruation_end = is_menstruation_end;
	}
	public String getIs_make_love() {
		return is_make_love;
	}
	public void setIs_make_love(String is_make_love) {
		this.is_make_love = is_make_love;
	}
	/**
	 * Weight stays text. Parsing the default "0.00" as a number gives 0.0 when no value was set.
	 */
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	/**
	 * Defaults to "0" and is returned without parsing.
	 */
	public String getExercise() {
		return exercise;
	}
	public void setExercise(String exercise) {
		this.exercise = exercise;
	}
	public String getIs_morning_sickness() {
		return is_morning_sickness;
	}
	public void setIs_morning_sickness(String is_morning_sickness) {
		this.is_morning_sickness = is_morning_sickness;
	}
	public String getIs_prenatal() {
		return is_prenatal;
	}
	public void setIs_prenatal(String is_prenatal) {
		this.is_prenatal = is_prenatal;
	}
	public String getIs_quickening() {
		return is_quickening;
	}
	public void setIs_quickening(String is_quickening) {
		this.is_quickening = is_quickening;
	}
	
	

}
