package com.albetia.utils.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 字符串的Base64编码和解码（UTF-8）
 */
public class Base64Utils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * 编码
	 * 
	 * @param content
	 *            需要编码的字符串，为null时返回空字符串
	 * @param flags
	 *            android.util.Base64的标记，如Base64.NO_WRAP
	 * @return 编码后的字符串
	 */
	public static String encode(String content, int flags) {
		if (content == null) {
			return "";
		}
		return Base64.encodeToString(content.getBytes(UTF_8), flags);
	}

	/**
	 * 解码
	 * 
	 * @param content
	 *            需要解码的字符串，为null时返回null
	 * @param flags
	 *            android.util.Base64的标记
	 * @return 解码后的字符串
	 * @throws IllegalArgumentException
	 *             内容不是合法的Base64时
	 */
	public static String decode(String content, int flags) {
		if (content == null) {
			return null;
		}
		return new String(Base64.decode(content.trim(), flags), UTF_8);
	}
}
