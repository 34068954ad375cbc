package com.albetia.mifenwonew.utils;

import java.util.Calendar;

/**
 * 日历计算: leap years, days of a month and the weekday of a month's first day, for the month
 * grid of CalendarAdapter (weeks start on Sunday).
 */
public class SpecialCalendar {

	/**
	 * 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * 某月的天数
	 * 
	 * @param isLeapyear 该年是否为闰年
	 * @param month 1-12; 0 stands for December of the year before, as CalendarAdapter asks for the
	 *            month before January
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * 某月第一天是星期几
	 * 
	 * @param month 1-12
	 * @return 0 for Sunday to 6 for Saturday
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
