package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用应用字体的EditText
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomTextView.setCustomFont(this);
	}
}
