package com.albetia.mifenwonew.imp;

/**
 * 分类基类
 */
public interface BaseMainFilter {

	/**
	 * 是否显示
	 * @return
	 */
	public boolean isShow();
	/**
	 * 返回id
	 * @return
	 */
	public String getID();
	/**
	 * 返回名称
	 * @return
	 */
	public String getText();
}
