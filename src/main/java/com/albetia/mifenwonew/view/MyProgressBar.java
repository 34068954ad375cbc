package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 进度条，同MyProgressView
 */
public class MyProgressBar extends MyProgressView {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
