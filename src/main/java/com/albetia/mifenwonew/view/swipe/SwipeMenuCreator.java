package com.albetia.mifenwonew.view.swipe;

/**
 * 创建每一行的侧滑菜单
 */
public interface SwipeMenuCreator {

	/**
	 * 给第position行的菜单加入菜单项。每次显示这一行时都传入新的空菜单，
	 * 菜单中有菜单项的行才可侧滑
	 * 
	 * @return 是否加入了菜单项
	 */
	boolean create(SwipeMenu menu, int position);
}
