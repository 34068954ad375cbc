package com.albetia.mifenwonew.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calderio.app.R;

/**
 * 文字样式工具
 */
public class WJHTextUtils {

	/**
	 * 设置一段文字的大小和颜色: text is shown in textView with characters sizeStart..sizeEnd at size
	 * pixels and colorStart..colorEnd in color (ends exclusive). Ranges are cut to the text, so an
	 * end past its length stops at the last character.
	 */
	public static void setTextSizeAndColor(TextView textView, String text, int size, int sizeStart,
			int sizeEnd, int color, int colorStart, int colorEnd) {
		if (text == null) {
			text = "";
		}
		SpannableString span = new SpannableString(text);
		int len = text.length();
		int s = clamp(sizeStart, len), e = clamp(sizeEnd, len);
		if (s < e) {
			span.setSpan(new AbsoluteSizeSpan(size), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		s = clamp(colorStart, len);
		e = clamp(colorEnd, len);
		if (s < e) {
			span.setSpan(new ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	/**
	 * 关键字标红: text as HTML (its own markup characters escaped) with every occurrence of keyword,
	 * ignoring case, in a red font; show it with Html.fromHtml.
	 */
	public static String keywordMadeRed(Context context, String text, String keyword) {
		if (text == null) {
			return "";
		}
		if (TextUtils.isEmpty(keyword)) {
			return TextUtils.htmlEncode(text);
		}
		String red = String.format("#%06X", 0xFFFFFF & context.getResources().getColor(R.color.red));
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int i = 0;
		while (i <= text.length() - keyword.length()) {
			if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
				sb.append(TextUtils.htmlEncode(text.substring(from, i)));
				sb.append("<font color='").append(red).append("'>");
				sb.append(TextUtils.htmlEncode(text.substring(i, i + keyword.length())));
				sb.append("</font>");
				i += keyword.length();
				from = i;
			} else {
				i++;
			}
		}
		sb.append(TextUtils.htmlEncode(text.substring(from)));
		return sb.toString();
	}

	private static int clamp(int index, int len) {
		return Math.max(0, Math.min(index, len));
	}
}
