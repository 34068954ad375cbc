/*
 * Shows the single detail string from the "detail" argument as the only row of a list that cannot
 * be pulled to refresh, and keeps the hosting goods-details activity informed so it can adjust its
 * pager height. The activity comes from the constructor or, when the no-argument constructor was
 * used, from getActivity() in initView. setHeight and both scroll callbacks call it. onScroll
 * records whether row 0 is visible, and onScrollStateChanged reads that flag to decide which
 * boolean the activity receives.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopImageAdapter;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopImageAndTextFragment extends HHBaseDataFragment implements
		AbsListView.OnScrollListener {

	private PullToRefreshListView listView;
	private ShopImageAdapter adapter;
	/**
	 * Written by onScroll and read by onScrollStateChanged. It starts false, so a scroll-state
	 * change that arrives before any onScroll sends true.
	 */
	private boolean top = false;
	private ShopGoodsDetailsActivity activity;

	public ShopImageAndTextFragment() {
	}

	public ShopImageAndTextFragment(ShopGoodsDetailsActivity context) {
		this.activity = context;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// This is the fallback for a fragment recreated through the no-argument constructor.
		// setHeight and the scroll callbacks all dereference activity.
		if (activity == null && getActivity() instanceof ShopGoodsDetailsActivity) {
			activity = (ShopGoodsDetailsActivity) getActivity();
		}

		View view = View.inflate(context, R.layout.fragment_shop_comment, null);
		listView = getView(view, R.id.lv_post_detail);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		List<String> list = new ArrayList<String>();
		// getArguments() must be non-null, so the fragment has to be created with a Bundle. A
		// missing or empty "detail" shows the no-data state and leaves adapter null.
		String data = getArguments().getString("detail");
		if (TextUtils.isEmpty(data)) {
			onFirstLoadNoData();
		} else {
			list.add(data);
			adapter = new ShopImageAdapter(context, list, activity);
			listView.setAdapter(adapter);
			onFirstLoadSuccess();
		}

	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
	}

	public void onRefresh() {
		setHeight();
	}

	@Override
	protected void onReloadData() {

	}

	public void setHeight() {
		activity.setPagerHeight(false, -1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// If the first row was visible at the last scroll, the activity gets false; otherwise it
		// gets true. Both calls pass -1 as the second argument.
		if (top == true) {
			activity.setPagerHeight(false, -1);
		} else {
			activity.setPagerHeight(true, -1);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The flag changes only once rows are laid out, so an empty list keeps the previous value.
		if (listView.getChildCount() > 0) {
			// 判断第一个是否显示
			if (firstVisibleItem == 0) {
				top = true;
			} else {
				top = false;
			}
		}
	}

}
