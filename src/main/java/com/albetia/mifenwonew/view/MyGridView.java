package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;

import com.albetia.utils.view.AtMostGridView;

/**
 * 显示全部行的GridView，同AtMostGridView
 */
public class MyGridView extends AtMostGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
