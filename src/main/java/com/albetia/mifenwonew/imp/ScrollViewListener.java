package com.albetia.mifenwonew.imp;

import com.albetia.mifenwonew.view.ObservableScrollView;

/**
 * 滚动监听
 */
public interface ScrollViewListener {
	/**
	 * 监听处理
	 */
    void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);
}
