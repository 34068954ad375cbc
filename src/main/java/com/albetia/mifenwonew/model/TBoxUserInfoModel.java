/*
 * Holds one user's profile as plain strings: body measurements, constellation and blood type with
 * their ids, pregnancy and menstruation dates, lactation start, and the current and next-day
 * reducing plans. Each getter and setter stores and returns its value unchanged, with no parsing
 * or checks, so numbers and dates stay text and callers must convert them. isEmpty judges the
 * whole model by user_id alone.
 */
package com.albetia.mifenwonew.model;

import android.text.TextUtils;

public class TBoxUserInfoModel {
	/**
	 * The only field isEmpty looks at; a null or zero-length value makes the whole model count as
	 * empty.
	 */
	private String user_id;//用户id
	/**
	 * Kept as text, like weight below; any arithmetic needs the caller to parse it, and a
	 * non-numeric string fails at that parse rather than in this setter.
	 */
	private String height;//身高
	private String weight;//体重
	private String constellation;//星座
	private String constellation_id;//用户星座 id
	private String blood_type;//血型名称
	private String blood_id;//血型 id
	/**
	 * Stored as the raw string given; this class defines no allowed values for it and never
	 * interprets it.
	 */
	private String is_pregnant;//是否怀孕
	private String menstruation_end_time;
	private String pregnant_time;//孕期
	private String pre_date;//预产期
	private String last_menstruation_time; //最后一次月经的日期
	/**
	 * cycle and menstruation_days are strings too, so a cycle of 28 arrives as "28" and must be
	 * parsed before it can be used as a number.
	 */
	private String cycle; //周期
	private String menstruation_days; //经期
	private String lactation_begin_time; //哺乳开始日期
	private String reducing_type; //减肥方式
	private String reducing_name;//当前阶段计划名称
	/**
	 * Has no format rule here; whatever string the setter receives is returned as-is by
	 * getReducing_date.
	 */
	private String reducing_date;
	private String today_reducing_plans;//今日计划
	private String tomorrow_reducing_plans;//明日计划
	public String getToday_reducing_plans() {
		return today_reducing_plans;
	}
	public void setToday_reducing_plans(String today_reducing_plans) {
		this.today_reducing_plans = today_reducing_plans;
	}
	public String getTomorrow_reducing_plans() {
		return tomorrow_reducing_plans;
	}
	public void setTomorrow_reducing_plans(String tomorrow_reducing_plans) {
		this.tomorrow_reducing_plans = tomorrow_reducing_plans;
	}
	public String getReducing_name() {
		return reducing_name;
	}
	public void setReducing_name(String reducing_name) {
		this.reducing_name = reducing_name;
	}
	public String getReducing_date() {
		return reducing_date;
	}
	public void setReducing_date(String reducing_date) {
		this.reducing_date = reducing_date;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getConstellation_id() {
		return constellation_id;
	}
	public void setConstellation_id(String constellation_id) {
		this.constellation_id = constellation_id;
	}
	public String getBlood_type() {
		return blood_type;
	}
	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}
	public String getBlood_id() {
		return blood_id;
	}
	public void setBlood_id(String blood_id) {
		this.blood_id = blood_id;
	}
	public String getIs_pregnant() {
		return is_pregnant;
	}
	public void setIs_pregnant(String is_pregnant) {
		this.is_pregnant = is_pregnant;
	}
	public String getMenstruation_end_time() {
		return menstruation_end_time;
	}
	public void setMenstruation_end_time(String menstruation_end_time) {
		this.menstruation_end_time = menstruation_end_time;
	}
	public String getPregnant_time() {
		return pregnant_time;
	}
	public void setPregnant_time(String pregnant_time) {
		this.pregnant_time = pregnant_time;
	}
	public String getPre_date() {
		return pre_date;
	}
	public void setPre_date(String pre_date) {
		this.pre_date = pre_date;
	}
	public String getLast_menstruation_time() {
		return last_menstruation_time;
	}
	public void setLast_menstruation_time(String last_menstruation_time) {
		this.last_menstruation_time = last_menstruation_time;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getMenstruation_days() {
		return menstruation_days;
	}
	public void setMenstruation_days(String menstruation_days) {
		this.menstruation_days = menstruation_days;
	}
	public String getReducing_type() {
		return reducing_type;
	}
	public void setReducing_type(String reducing_type) {
		this.reducing_type = reducing_type;
	}
	public String getLactation_begin_time() {
		return lactation_begin_time;
	}
	public void setLactation_begin_time(String lactation_begin_time) {
		this.lactation_begin_time = lactation_begin_time;
	}
	/**
	 * Returns true when user_id is null or zero-length, whatever the other fields hold; for
	 * example, a model with height "170" and weight "60" but no user_id still reports empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
	}
}
