/*
 * Collects one period of calendar data: CalendarListModel records, CalendarHealthModel entries,
 * and five date strings for last month, the latest period and the predicted next start. Both lists
 * start as empty ArrayLists and every string as empty, so a new object has no null fields.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 日历信息
 */
public class CalendarModel {
	
	/**
	 * Created eagerly so getRecordlist returns a usable list before any setter runs.
	 */
	private ArrayList<CalendarListModel> recordlist = new ArrayList<>();
	private ArrayList<CalendarHealthModel> healthtipslist =  new ArrayList<>();
	/** 上个月开始时间 */
	private String last_month_start_time = "";
	/** 上个月结束时间 */
	private String last_month_end_time = "";
	/** 最近一次大姨妈开始时间 */
	private String last_start_time = "";
	/** 最近一次大姨妈结束时间 */
	private String last_end_time = "";
	/** 预计下次开始时间 */
	private String next_start_time = "";
	public String getNext_start_time() {
		return next_start_time;
	}
	public void setNext_start_time(String next_start_time) {
		this.next_start_time = next_start_time;
	}
	public String getLast_end_time() {
		return last_end_time;
	}
	public void setLast_end_time(String last_end_time) {
		this.last_end_time = last_end_time;
	}
	public String getLast_start_time() {
		return last_start_time;
	}
	public void setLast_start_time(String last_start_time) {
		this.last_start_time = last_start_time;
	}
	public String getLast_month_start_time() {
		return last_month_start_time;
	}
	public void setLast_month_start_time(String last_month_start_time) {
		this.last_month_start_time = last_month_start_time;
	}
	public String getLast_month_end_time() {
		return last_month_end_time;
	}
	public void setLast_month_end_time(String last_month_end_time) {
		this.last_month_end_time = last_month_end_time;
	}
	/**
	 * Returns the stored list object itself, so items added through it change this model.
	 */
	public ArrayList<CalendarListModel> getRecordlist() {
		return recordlist;
	}
	/**
	 * Replaces the list reference outright; passing null undoes the non-null default.
	 */
	public void setRecordlist(ArrayList<CalendarListModel> recordlist) {
		this.recordlist = recordlist;
	}
	/**
	 * Same as the record list: the live list is returned, empty by default.
	 */
	public ArrayList<CalendarHealthModel> getHealthtipslist() {
		return healthtipslist;
	}
	public void setHealthtipslist(ArrayList<CalendarHealthModel> healthtipslist) {
		this.healthtipslist = healthtipslist;
	}
	
	
	

}
