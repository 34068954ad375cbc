package com.albetia.mifenwonew.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期加减: dates are yyyy-MM-dd strings, day counts are strings of a whole number. A count that is
 * not a number counts as 0; a date that cannot be read is returned as it is.
 */
public class TimeUtils {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * 日期往后推days天, e.g. ("2016-02-27", "3") gives "2016-03-01"
	 */
	public static String getDateAdd(String date, String days) {
		return addDays(date, WJHStr2NumUtils.getInt(days == null ? null : days.trim(), 0));
	}

	/**
	 * 日期往前推days天, e.g. ("2016-03-01", "3") gives "2016-02-27"
	 */
	public static String getDateDown(String date, String days) {
		return addDays(date, -WJHStr2NumUtils.getInt(days == null ? null : days.trim(), 0));
	}

	private static String addDays(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(date));
		} catch (ParseException e) {
			return date;
		} catch (NullPointerException e) {
			return date;
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}
}
