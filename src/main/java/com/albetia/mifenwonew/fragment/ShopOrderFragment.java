/*
 * Builds the "my order" screen: a tab strip over a ViewPager holding three order-list pages,
 * created with marks "0", "1" and "2", with tab titles taken from the order_type string array.
 * initView must run before initValues, because addDataToView uses the pager and tab strip found
 * there. When a tab is selected, the page listener shows that child fragment and hides the other
 * two. Showing a hidden page fires its onHiddenChanged, which reloads it. The back text in the
 * header finishes the host activity.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.mifenwonew.adapter.ShopGoodsInfoTypeAdapter;
import com.albetia.mifenwonew.view.PagerSlidingTabStrip;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderFragment extends HHBaseFragment {

	private PagerSlidingTabStrip typePST;
	private ViewPager viewePager;
	private ShopGoodsInfoTypeAdapter adapter;
	/**
	 * Holds the page fragments in tab order. onPageSelected walks it and compares each index with
	 * the pager position.
	 */
	private List<Fragment> list;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_shop_order, null);
		typePST = getView(view, R.id.pst_shop_order);
		viewePager = getView(view, R.id.vp_shop_order);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		addDataToView();
		backBaseTextView.setText(R.string.my_order);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.t_shop_back, 0, 0, 0);
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void addDataToView() {
		String[] typeArray = getResources().getStringArray(R.array.order_type);
		list = new ArrayList<Fragment>();
		// Inserted at indexes 0 to 2, so a fragment's index in list equals its pager position. The
		// show/hide loop depends on that.
		list.add(0, new ShopOrderTypeFragment("0"));
		list.add(1, new ShopOrderTypeFragment("1"));
		list.add(2, new ShopOrderTypeFragment("2"));
		adapter = new ShopGoodsInfoTypeAdapter(getChildFragmentManager(),
				context, list, typeArray);
		// The limit equals the page count (3), so every page stays attached off screen. Switching
		// tabs only hides and shows fragments and never destroys them.
		viewePager.setOffscreenPageLimit(list.size());
		viewePager.setAdapter(adapter);

		// Converts 10 dp to pixels for the current screen. At a display density of 2.0 this gives
		// 20 px between pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewePager.setPageMargin(pageMargin);
		typePST.setViewPager(viewePager);
		typePST.setUnderlineColorResource(R.color.shop_type_bg);
		typePST.setIndicatorHeight(10);
		typePST.setUnderlineHeight(0);
		typePST.setIndicatorColorResource(R.color.shop_type_underline);
		typePST.setTextColorResource(R.color.black_dim);
		typePST.setSelectedTextColorResource(R.color.shop_type_underline);
		typePST.setShouldExpand(true);
		typePST.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each fragment gets its own transaction and its own commit. Selecting position 1
				// hides page 0, shows page 1 and hides page 2. Showing page 1 calls its
				// onHiddenChanged(false), which in ShopOrderTypeFragment resets to page 1 and
				// fetches again.
				for (int i = 0; i < list.size(); i++) {
					Fragment fragment = list.get(i);
					FragmentTransaction transaction = getChildFragmentManager()
							.beginTransaction();
					if (position == i) {
						transaction.show(fragment);
					} else {
						transaction.hide(fragment);
					}
					transaction.commit();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
}
