package com.albetia.mifenwonew.imp;

/**
 * 点击滑动置顶监听接口类
 */
public interface OnScrollTopListener {

	/**
	 * 滑动到指定控件的监听
	 * @param type
	 * @param lin
	 */
	public void OnScrollClick(int type,int lin);
}
