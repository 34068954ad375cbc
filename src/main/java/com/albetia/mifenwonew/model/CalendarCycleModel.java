/*
 * Holds the next period's predicted start and end as two strings, both empty until set.
 */
package com.albetia.mifenwonew.model;

/**
 * 下次周期
 */
public class CalendarCycleModel {

	/** 下次大姨妈开始时间 */
	private String next_start = "";
	/** 下次大姨妈结束时间 */
	private String next_end = "";
	public String getNext_start() {
		return next_start;
	}
	public void setNext_start(String next_start) {
		this.next_start = next_start;
	}
	public String getNext_end() {
		return next_end;
	}
	public void setNext_end(String next_end) {
		this.next_end = next_end;
	}
	
}
