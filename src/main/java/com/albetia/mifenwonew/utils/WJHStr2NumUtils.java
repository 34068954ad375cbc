/*
 * Parses a string into an int, float or double. When parsing throws, including for null or
 * malformed text, it returns the caller's default.
 */
package com.albetia.mifenwonew.utils;

public final class WJHStr2NumUtils {

	public static int getInt(String str, int defVal) {
		int result;
		try {
			// Decimal text such as "12.5" and values outside the int range also throw here and
			// yield defVal.
			result = Integer.parseInt(str);
		} catch (Exception e) {
			result = defVal;
		}
		return result;
	}

	public static float getFloat(String str, float defVal) {
		float result;
		try {
			result = Float.parseFloat(str);
		} catch (Exception e) {
			result = defVal;
		}
		return result;
	}

	public static double getDouble(String str, double defVal) {
		double result;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
			result = defVal;
		}
		return result;
	}

}
