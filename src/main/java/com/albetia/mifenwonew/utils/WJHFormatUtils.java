package com.albetia.mifenwonew.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 格式化与格式校验
 */
public class WJHFormatUtils {

	/**
	 * 保留count位小数(四舍五入), e.g. (1.005, 2) gives "1.01", (1.0, 1) gives "1.0", (20, 2) gives
	 * "20.00"
	 */
	public static String setDecimalCount(double number, int count) {
		// BigDecimal.valueOf takes the shortest decimal text of the double, so 1.005 rounds up.
		return BigDecimal.valueOf(number).setScale(count, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 保留count位小数(四舍五入) of a float, rounded from its own shortest decimal text (2.675f gives
	 * "2.68", not the "2.67" of its exact binary value)
	 */
	public static String setDecimalCount(float number, int count) {
		return new BigDecimal(Float.toString(number)).setScale(count, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 是否为手机号: 11 digits starting with 1
	 */
	public static boolean isTel(String tel) {
		return !TextUtils.isEmpty(tel) && tel.matches("1\\d{10}");
	}
}
