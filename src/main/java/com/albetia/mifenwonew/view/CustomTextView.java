package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用应用字体的TextView
 */
public class CustomTextView extends TextView {

	/** FontCustom中的字体序号：方正兰亭细黑 */
	static final int FONT_INDEX = 3;

	public CustomTextView(Context context) {
		super(context);
		setCustomFont(this);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(this);
	}

	/**
	 * 设置应用字体，字体文件不在assets中时保留系统字体
	 */
	static void setCustomFont(TextView textView) {
		try {
			Typeface typeface = FontCustom.setFont(textView.getContext(), FONT_INDEX);
			if (typeface != null) {
				textView.setTypeface(typeface);
			}
		} catch (RuntimeException e) {
			// 字体文件缺失
		}
	}
}
