package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面内容的容器布局
 */
public class ExpendLinearLayout extends LinearLayout {

	public ExpendLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
