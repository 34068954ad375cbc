package com.albetia.utils.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化
 */
public class FormatUtils {

	/**
	 * 把字符串按格式解析为日期
	 * 
	 * @param pattern
	 *            格式，如"yyyy-MM-dd HH:mm"
	 * @param date
	 *            日期字符串
	 * @return 日期，为空或者不符合格式时返回null
	 */
	public static Date getFormatDate(String pattern, String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 把日期按格式转为字符串
	 */
	public static String getFormatDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 把日期字符串从一种格式转为另一种格式
	 * 
	 * @param fromPattern
	 *            原来的格式
	 * @param toPattern
	 *            需要的格式
	 * @param date
	 *            日期字符串
	 * @return 转换后的字符串；为null时返回空字符串，不符合原来的格式时原样返回
	 */
	public static String getFormatDateString(String fromPattern, String toPattern, String date) {
		if (date == null) {
			return "";
		}
		Date d = getFormatDate(fromPattern, date);
		if (d == null) {
			return date;
		}
		return getFormatDateString(toPattern, d);
	}
}
