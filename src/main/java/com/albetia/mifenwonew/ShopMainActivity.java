/*
 * Shop home page that hosts four fragments (TShopFragment, ShopCarListFragment, ShopOrderFragment,
 * ShopRaffleFragment) and switches between them from a bottom radio group. All four are created up
 * front and added to the container the first time they are chosen. After that they are only shown
 * or hidden, and currentFrag tracks the visible one. Intent extras choose the starting tab, and
 * while the page is alive a "shop_order" broadcast carrying posi 3 switches to the order fragment.
 */
package com.albetia.mifenwonew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetia.mifenwonew.fragment.ShopCarListFragment;
import com.albetia.mifenwonew.fragment.ShopOrderFragment;
import com.albetia.mifenwonew.fragment.ShopRaffleFragment;
import com.albetia.mifenwonew.fragment.TShopFragment;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主页
 * 
 */
public class ShopMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	private RadioButton order;
	private List<Fragment> list;
	private FragmentManager manager;
	/**
	 * Index in list of the visible fragment; setChooseFragment pauses it before switching and
	 * showFragment updates it.
	 */
	private int currentFrag = 0;

	private IntentFilter filter;
	private ExitReceiver receiver;

	private int posi = 0;

	private int pageHeight = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_main, null);
		this.radioGroup = (RadioGroup) getView(view, R.id.rg_sm_group);
		this.order = (RadioButton) getView(view, R.id.rb_sm_my_order);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		// Measuring with UNSPECIFIED gives the radio group's natural height before layout has run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		radioGroup.measure(w, h);
		int hf = ScreenUtils.getStatusBarHeight(context);
		Log.i("mifen", "ht---" + hf + "===" + radioGroup.getMeasuredHeight());
		// Screen height minus the tab bar and the status bar; for example 1920 - 150 - 75 = 1695.
		pageHeight = ScreenUtils.getScreenHeight(context) - radioGroup.getMeasuredHeight() - hf;
		list = new ArrayList<Fragment>();
		// These indices match the tab cases in onCheckedChanged: 0 shop, 1 cart, 2 order, 3
		// raffle.
		list.add(0, new TShopFragment());
		list.add(1, new ShopCarListFragment());
		list.add(2, new ShopOrderFragment());
		list.add(3, new ShopRaffleFragment());

		manager = getSupportFragmentManager();

		if (getIntent().getBooleanExtra("from_shop_goods_details", false)) {
			// Here the checked child sits one position above the fragment index: child 2 goes with
			// fragment 1 and child 3 with fragment 2. The fragment is also selected explicitly.
			radioGroup.check(radioGroup.getChildAt(2).getId());
			setChooseFragment(1);
			showFragment(1);
		} else if (getIntent().getBooleanExtra("from_shop_buy_at_once", false)) {
			radioGroup.check(radioGroup.getChildAt(3).getId());
			setChooseFragment(2);
			showFragment(2);
		} else {
			radioGroup.check(radioGroup.getChildAt(0).getId());
			setChooseFragment(0);
			showFragment(0);
		}
		// A posi of 3 overrides whichever tab was chosen above and opens the order fragment.
		posi = getIntent().getIntExtra("posi", 0);
		if (posi == 3) {
			Log.i("mifen", "inittttt");
			order.setChecked(true);
			// "posi" 3 means the order page, which is the fragment at index 2
			setChooseFragment(2);
			showFragment(2);
		}
		filter = new IntentFilter();
		filter.addAction("shop_order");
		receiver = new ExitReceiver();
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);

	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_sm_shop:
			setChooseFragment(0);
			showFragment(0);
			break;

		case R.id.rb_sm_shop_car:
			setChooseFragment(1);
			showFragment(1);
			break;
		case R.id.rb_sm_my_order:
			setChooseFragment(2);
			showFragment(2);
			break;
		case R.id.rb_sm_raffle:
			setChooseFragment(3);
			showFragment(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls onPause on the current fragment and onResume on an already added target directly; a
	 * target that was never added is added to the container instead. The commit is allowed even
	 * after state is saved.
	 */
	private void setChooseFragment(int position) {
		Fragment fm = list.get(position);
		FragmentTransaction ft = manager.beginTransaction();
		list.get(currentFrag).onPause();
		if (fm.isAdded()) {
			fm.onResume();
		} else {
			ft.add(R.id.fl_sm_content, fm);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Uses a separate transaction for each fragment, showing only the one at index and hiding the
	 * rest, then records index as current.
	 */
	private void showFragment(int index) {
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			FragmentTransaction transaction = manager.beginTransaction();
			if (index == i) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commitAllowingStateLoss();
		}
		currentFrag = index;
	}

	/**
	 * Handles the "shop_order" broadcast: posi 3 switches to the order fragment and checks its
	 * button, and other values are ignored.
	 */
	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int p = intent.getIntExtra("posi", 0);
			Log.i("mifen", "inittttt==" + p);
			if (p == 3) {
				setChooseFragment(2);
				showFragment(2);
				// Checking the button also fires onCheckedChanged, which selects fragment 2 again.
				order.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
