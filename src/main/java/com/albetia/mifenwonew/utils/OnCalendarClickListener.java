package com.albetia.mifenwonew.utils;

import android.widget.PopupWindow;

/**
 * Calendar callbacks. Each receives the chosen day string and the PopupWindow.
 */
public interface OnCalendarClickListener {

	/**
	 * 添加体重
	 * @param day
	 */
	void onWeightClick(String day, PopupWindow window);

	/**
	 * 添加记录
	 * @param day
	 */
	void onRecordClick(String day, PopupWindow window);
}
