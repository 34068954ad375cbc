package com.albetia.mifenwonew.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 弹出框点击接口
 */
public interface OnOptionDialogClickListener {

	/**
	 * 点击事件
	 * @param dialog
	 * @param view
	 */
	public void onClick(Dialog dialog, View view);
}
