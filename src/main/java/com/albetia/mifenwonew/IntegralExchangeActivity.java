/*
 * Builds the points-exchange screen. A header shows the user's stored point balance and a tab
 * strip; under it is a ViewPager with two fragments, one for exchangeable items and one for the
 * user's own exchanges. The tab strip and the pager keep each other in sync. A broadcast receiver
 * registered with the "exchange" action can switch the screen to the second tab and refresh it.
 */
package com.albetia.mifenwonew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.FragmentAdapter;
import com.albetia.mifenwonew.fragment.ExchageBabyFragment;
import com.albetia.mifenwonew.fragment.MyExchageFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.ScrollTypeView;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换界面 
 *
 */
public class IntegralExchangeActivity extends BaseDataActivity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private TextView integralTextView,detailsTextView;
	private ScrollTypeView typeView;
	private FragmentManager fragmentManager;
	/**
	 * The starting tab from the intent; only the value 1 changes the first tab shown.
	 */
	private int posi = 0;
	private ExitReceiver receiver;//兑换刷新广播
	private IntentFilter filter;
	private List<Fragment> fragments;
	private FragmentAdapter adapter;
	@Override
	protected void initView() {
		View topView = View.inflate(context, R.layout.include_exc_top, null);
		integralTextView = (TextView)getView(topView, R.id.tv_integral);
		detailsTextView = (TextView)getView(topView, R.id.tv_integral_details);
		typeView = (ScrollTypeView)getView(topView, R.id.stv_exc_type);
		topBaseLayout.addView(topView);
		
		View contentView = View.inflate(context, R.layout.activity_exchage, null);
		viewPager = (ViewPager)getView(contentView, R.id.vp_exc);
		addViewToContainer(contentView);
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.exchange);
		moreBaseTextView.setText(R.string.get_exchage);
		lineBaseTextView.setVisibility(View.GONE);
		posi = getIntent().getIntExtra("posi", 0);
		typeView.setPadding(15);
		setTypeView();
		filter = new IntentFilter();
		filter.addAction("exchange");
		receiver = new ExitReceiver();
		// Registered here and unregistered in onDestroy, so the receiver is active for the whole
		// life of the activity.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExchageRuleActivity.class);
				startActivity(intent);
			}
		});
		detailsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PointRecordActivity.class);
				startActivity(intent);
			}
		});
		viewPager.setOnPageChangeListener(this);
		typeView.setOnTitleClickListener(new ScrollTypeView.OnTitleClickListener() {		
			@Override
			public void onTitleClicked(int position) {
				viewPager.setCurrentItem(position,true);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The balance is read again on every resume, so a change saved while another screen was
		// open shows up on return. A missing value is shown as "0".
		String points = UserInfoUtils.getUserInfo(context, "points");
		if(TextUtils.isEmpty(points)){
			points = "0";
		}
		integralTextView.setText(points);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void setTypeView() {
		typeView.setBackgroundColor(getResources().getColor(R.color.white));
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.baby));
		list.add(getString(R.string.my_exc));
		// The tab titles and the fragments list have to stay in the same order, because page index
		// and tab index are used interchangeably.
		typeView.addChildViews(list, list.size());
		fragments = new ArrayList<Fragment>();// 存放fragment集合
		ExchageBabyFragment babyFragment = new ExchageBabyFragment();
		fragments.add(babyFragment);
		MyExchageFragment myFragment = new MyExchageFragment();
		fragments.add(myFragment);
		adapter = new FragmentAdapter(fragmentManager, fragments);
		viewPager.setAdapter(adapter);
		// With two pages and a limit of two, both fragments stay attached, so the receiver can
		// refresh the second one even when it is not on screen.
		viewPager.setOffscreenPageLimit(list.size());
		// Both the pager and the tab strip are moved, so the highlight matches the page that
		// opens.
		if(posi == 1){
			viewPager.setCurrentItem(1);
			typeView.resetTitlePosition(1);
		}
		onFirstLoadSuccess();
	}

	@Override
	public void onPageScrollStateChanged(int state) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes instead of tapping a title.
		typeView.resetTitlePosition(position);
	}
	
	/**
	 * 广播管理类
	 */
	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only a "posi" extra of 1 has an effect; otherwise, including when the extra is
			// missing (default 0), the broadcast is ignored.
			int pos = intent.getIntExtra("posi", 0);
			if(pos == 1){
				viewPager.setCurrentItem(1);
				typeView.resetTitlePosition(1);
				// The cast relies on index 1 holding the MyExchageFragment added in setTypeView.
				MyExchageFragment fragment = (MyExchageFragment)fragments.get(1);
				fragment.onRefresh();
			}
		}
	}
	
}
