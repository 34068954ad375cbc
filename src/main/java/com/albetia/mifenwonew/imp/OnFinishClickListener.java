package com.albetia.mifenwonew.imp;

/**
 * 结束点击接口
 */
public interface OnFinishClickListener {

	/**
	 * 点击结束
	 */
	public void OnFinishClick(boolean finishAll);
}
