/*
 * Shows the user's orders in four tabs, each a NewMyOrderListFragment with an "order_mark"
 * argument of -1, 0, 1 or 4, in a pager that cannot be swiped and is linked to a sliding tab
 * strip. All four pages are kept alive through the offscreen limit. getPosition lets outside
 * callers make the fragment at a tab index reload its data.
 */
package com.albetia.mifenwonew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.NewMyOrderTypeAdapter;
import com.albetia.mifenwonew.fragment.NewMyOrderListFragment;
import com.albetia.mifenwonew.view.NoScrollViewPager;
import com.albetia.mifenwonew.view.PagerSlidingTabStrip;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的allOrderPager
 *
 */
public class NewMyOrderListActivity extends BaseActivity implements View.OnClickListener {

	private TextView backTextView;
	private NoScrollViewPager viewPager;
	private PagerSlidingTabStrip pagerTabStrip;
	private NewMyOrderTypeAdapter adapter;
	private List<Fragment> list;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_new_my_order_list, null);
		viewPager = getView(view, R.id.vp_order_state);
		backTextView = getView(view, R.id.tv_top_back);
		pagerTabStrip = getView(view, R.id.pst_order_state);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The back arrow is drawn to the right of the text with 10px padding, and the base title
		// bar is hidden so this layout's own bar is used.
		backTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.top_back_arrow, 0);
		backTextView.setCompoundDrawablePadding(10);
		topBaseLayout.setVisibility(View.GONE);
		initViewPager();
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initViewPager() {
		// The tab titles come from this array, and the adapter pairs them with the four fragments
		// in list order.
		String[] typeArray = getResources().getStringArray(R.array.order_state);
		list = new ArrayList<Fragment>();
		// Tab index to order_mark: 0 gets "-1", 1 gets "0", 2 gets "1" and 3 gets "4".
		list.add(0, binderFragmentAndBundle(String.valueOf(-1)));
		list.add(1, binderFragmentAndBundle(String.valueOf(0)));
		list.add(2, binderFragmentAndBundle(String.valueOf(1)));
		list.add(3, binderFragmentAndBundle(String.valueOf(4)));

		adapter = new NewMyOrderTypeAdapter(getSupportFragmentManager(), context, list, typeArray);
		// Swiping is turned off, so pages change only through the tab strip.
		viewPager.setNoScroll(true);
		// A limit equal to the list size (4) keeps every order fragment alive after it has been
		// created.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(adapter);

		// A 10dp gap between pages, converted to pixels for the current screen density.
		int pageMargin = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);


		pagerTabStrip.setViewPager(viewPager);
		pagerTabStrip.setIndicatorHeight(3);
		pagerTabStrip.setUnderlineHeight(0);
		pagerTabStrip.setIndicatorColorResource(R.color.green_center);
		pagerTabStrip.setTextColorResource(R.color.gray_text);
		pagerTabStrip.setSelectedTextColorResource(R.color.green_center);
		pagerTabStrip.setShouldExpand(true);
	}
	
	/**
	 * The position must be 0 to 3; the cast holds because every entry in list is built by
	 * binderFragmentAndBundle.
	 */
	public void getPosition(int position){
		NewMyOrderListFragment fragment = (NewMyOrderListFragment) list.get(position);
		fragment.getData();
	}

	/**
	 * The order mark travels only in the fragment's arguments bundle under the key "order_mark".
	 */
	private NewMyOrderListFragment binderFragmentAndBundle(String orderMark) {
		NewMyOrderListFragment fragment = new NewMyOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("order_mark", orderMark);
		fragment.setArguments(bundle);
		return fragment;
	}

}
