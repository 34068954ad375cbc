package com.albetia.mifenwonew.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由若干菜单项组成
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return menuItems.get(index);
	}
}
