package com.albetia.hhbaseutils;

import android.view.View;

/**
 * 控件查找工具
 */
public class HHViewHelper {

	/**
	 * 在parent中按id查找控件
	 */
	public static View getViewByID(View parent, int id) {
		return parent.findViewById(id);
	}
}
