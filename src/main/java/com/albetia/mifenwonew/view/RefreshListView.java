package com.albetia.mifenwonew.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的ListView，实现见com.albetia.utils.view.RefreshListView
 */
public class RefreshListView extends com.albetia.utils.view.RefreshListView {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener extends com.albetia.utils.view.RefreshListView.OnRefreshListener {
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
