package com.albetia.utils.tools;

import android.view.View;

/**
 * 查找控件
 */
public class ViewHelper {

	/**
	 * 在parent中根据id查找控件，并转为需要的类型
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
