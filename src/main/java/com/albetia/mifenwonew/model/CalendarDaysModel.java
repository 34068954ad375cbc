/*
 * Describes one day cell of a calendar: day text, state string, flags for today, check and month,
 * the_month text, and an optional CalendarListModel record. Strings start empty and flags false.
 */
package com.albetia.mifenwonew.model;

/**
 * 日期
 */
public class CalendarDaysModel {

	
	/** 日字 */
	private String day="";
	/** 当前状态 */
	private String state="";
	/** 是否是今天 */
	private boolean today = false;
	/** 是否被限制选择 */
	private boolean check = false;
	/** 是否是空 */
	private boolean month = false;
	/**
	 * Plain string, empty by default; this class does not interpret it.
	 */
	private String the_month = "";
	/**记录数据*/
	private CalendarListModel model;
	
	public String getThe_month() {
		return the_month;
	}
	public void setThe_month(String the_month) {
		this.the_month = the_month;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public boolean isMonth() {
		return month;
	}
	public void setMonth(boolean month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public boolean isToday() {
		return today;
	}
	public void setToday(boolean today) {
		this.today = today;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	/**
	 * Returns null when no record was attached through setModel, so callers must check before
	 * reading the record.
	 */
	public CalendarListModel getModel() {
		return model;
	}
	public void setModel(CalendarListModel model) {
		this.model = model;
	}
	
}
