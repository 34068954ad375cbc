package com.albetia.utils.tools;

import android.util.Log;

/**
 * 日志输出
 */
public class LoggerUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
