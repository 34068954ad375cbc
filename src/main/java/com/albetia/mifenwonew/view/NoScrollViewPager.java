package com.albetia.mifenwonew.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager，也可禁止页面内容接收拖动（由外层滚动）
 */
public class NoScrollViewPager extends ViewPager {

	/** 为true时不能左右滑动切换页面，只能setCurrentItem */
	private boolean noScroll = false;
	/** 为false时拖动不交给页面内容 */
	private boolean scroll = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	/**
	 * @param scroll 页面内容是否可以接收拖动
	 */
	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 截下拖动，页面内容便不能滚动
		if (!scroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
