package com.albetia.mifenwonew.imp;

/**
 * 首页图片选择的接口
 */
public interface NewMainFragmentChooseListener {

	/**
	 * 根据对应位置的fragment对应的页数
	 * @param position
	 */
	public void choosePosition(int position);
}
