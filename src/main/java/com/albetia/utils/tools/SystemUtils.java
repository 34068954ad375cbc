package com.albetia.utils.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关的工具
 */
public class SystemUtils {

	/**
	 * 根据资源的名字和类型获取资源ID
	 * 
	 * @param name
	 *            资源的名字
	 * @param type
	 *            资源的类型，如"string"、"layout"、"id"
	 * @return 资源ID，没有时返回0
	 */
	public static int getResourceID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 *            当前获取焦点的控件
	 */
	public static void hideSystemKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 弹出软键盘（已显示时收起）
	 */
	public static void Keyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
