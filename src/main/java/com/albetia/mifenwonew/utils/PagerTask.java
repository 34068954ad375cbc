package com.albetia.mifenwonew.utils;

import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告图自动轮播: after 1 s and then every 3 s moves the pager to its next page, back to the first
 * after the last of count pages. The pager is held weakly, and the timer stops by itself once the
 * pager is gone. A cancelled task does not start again: make a new one.
 */
public class PagerTask {

	private final int count;
	private final WeakReference<ViewPager> pagerReference;
	private Timer timer;
	private boolean cancelled;

	public PagerTask(int count, ViewPager pager) {
		this.count = count;
		this.pagerReference = new WeakReference<ViewPager>(pager);
	}

	/**
	 * 开始轮播
	 */
	public synchronized void startChange() {
		if (cancelled || count <= 0) {
			return;
		}
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				final ViewPager viewPager = pagerReference.get();
				if (viewPager == null) {
					cancelTask();
					return;
				}
				// The timer thread only posts; the page changes on the pager's UI thread.
				viewPager.post(new Runnable() {

					@Override
					public void run() {
						viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
					}
				});
			}
		}, 1000, 3000);
	}

	/**
	 * 取消轮播
	 */
	public synchronized void cancelTask() {
		cancelled = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
