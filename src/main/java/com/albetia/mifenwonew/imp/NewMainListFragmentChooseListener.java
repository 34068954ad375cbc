package com.albetia.mifenwonew.imp;

/**
 * 首页列表选择接口
 */
public interface NewMainListFragmentChooseListener {
	
	/**
	 * 选择主界面列表
	 */
	public void chooseMainList(int position);

}
