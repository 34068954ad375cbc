/*
 * Builds a shop page with an auto-advancing advert carousel on top and a tab strip over a
 * swipe-locked pager of category pages below. One background request fills model, and the
 * main-thread handler then sets up the carousel from its advert list and the tabs from its class
 * list. The same request runs again on reload. Tab 0 is the special-sale page and each later tab
 * is a type page keyed by a class id, and the title-click listener's casts rely on that order. A
 * timer task advances the carousel; it is cancelled when the view is destroyed or the adverts are
 * set again.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.ShopSearchGoodsListActivity;
import com.albetia.mifenwonew.adapter.ShopAdvertAdapter;
import com.albetia.mifenwonew.adapter.ShopFragmentAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopAdvertAndSpecialModel;
import com.albetia.mifenwonew.view.NoScrollViewPager;
import com.albetia.mifenwonew.view.ScrollTypeView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopFragment extends HHBaseDataFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private static final int GET_ADVERT_LIST = 0;
	private ViewPager headViewPager;
	private NoScrollViewPager typeViewPager;
	private ScrollTypeView typeView;
	private SelectCircleView circleView;
	private PagerTask pagerTask;
	private ShopAdvertAndSpecialModel model;
	private ShopFragmentAdapter typeAdapter;
	private List<Fragment> list;
	/**
	 * Starts as the height passed to the constructor. addDataToView subtracts the header and
	 * tab-strip heights, and setPagerHeight then uses the result as the minimum pager height.
	 */
	private int pageHeight = 0;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		
		View view = View.inflate(context, R.layout.fragment_shop, null);
		headViewPager = (ViewPager) getView(view, R.id.vp_shop_head);
		typeViewPager = (NoScrollViewPager) getView(view, R.id.vp_shop_type);
		circleView = (SelectCircleView) getView(view, R.id.scv_view_shop);
		typeView = (ScrollTypeView) getView(view, R.id.pst_shop_type);
		
		addViewToContainer(view);
	}
	
	public ShopFragment()
	{
	}

	public ShopFragment(int pageHeight)
	{
		this.pageHeight = pageHeight;
		
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		backBaseTextView.setText(R.string.koarn_shop);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
		
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search, 0);
		// Swiping is turned off on the category pager, so its page changes only through tab
		// clicks.
		typeViewPager.setNoScroll(true);
		
		typeView.setTextColor(getResources().getColor(R.color.black_text), getResources().getColor(R.color.shop_type_underline));
		typeView.setPadding(30);
		
		getTopAdvertList();
	}

	@Override
	protected void initListeners() {
		headViewPager.setOnPageChangeListener(this);
		backBaseTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		typeView.setOnTitleClickListener(new ScrollTypeView.OnTitleClickListener() {
			
			@Override
			public void onTitleClicked(int position) {
				// Switches the page, then refreshes the chosen child. The casts hold because
				// addDataToView puts the special-sale page at index 0 and type pages at every
				// later index, and list is only filled by that method.
				typeViewPager.setCurrentItem(position, true);
				Log.i("mifen", "posi--"+position);
				moreBaseTextView.setFocusable(true);
				moreBaseTextView.setFocusableInTouchMode(true);
				if(position == 0)
				{
					Log.i("mifen", "temai");
					ShopSpecialSaleFragment specialSaleFragment = (ShopSpecialSaleFragment) list.get(position);
					specialSaleFragment.onRefresh();
					
				}
				else
				{
					Log.i("mifen", "hufu");
					ShopTypeFragment typeFragment = (ShopTypeFragment) list.get(position);
					typeFragment.onRefresh();
				}
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		moreBaseTextView.setFocusable(true);
		moreBaseTextView.setFocusableInTouchMode(true);
	}

	@Override
	protected void onReloadData() {
		getTopAdvertList();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
	}
	

	/**
     * 分页滑动
     */
    private class PagerTask {

		/**
		 * Number of adverts; page changes wrap modulo this value.
		 */
		private int count;

		/**
		 * Held weakly so the timer does not keep the pager alive; once the reference is cleared,
		 * the timer cancels itself.
		 */
		private WeakReference<ViewPager> pagerReference;

		private Timer timer;

		public PagerTask(int count, ViewPager pager) {
			super();
			this.count = count;
			pagerReference = new WeakReference<ViewPager>(pager);
			timer = new Timer();
		}

		public WeakReference<ViewPager> getPager() {
			return pagerReference;
		}

		/**
		 * The first advance comes after 1 second, then one every 3 seconds. The timer thread only
		 * posts to the pager, so setCurrentItem runs on the UI thread. With count 3 the pages go
		 * 0, 1, 2, 0 and so on. This does nothing after cancelTask, because resetTimer nulls the
		 * timer.
		 */
		public void startChange() {
			if (timer != null) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						final ViewPager viewPager = pagerReference.get();
						if (viewPager == null) {
							resetTimer();
						} else {
							viewPager.post(new Runnable() {
								public void run() {
									int position = (viewPager.getCurrentItem() + 1)
											% count;
									viewPager.setCurrentItem(position);
								}
							});
						}
					}
				}, 1000, 3 * 1000);
			}
		}

		public void cancelTask() {
			resetTimer();
		}

		/**
		 * Cancelling is followed by nulling, so repeated calls and any later startChange are
		 * no-ops.
		 */
		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			// arg1 carries the response code: 100 fills the views from model, -1 shows the failure
			// state, and any other code shows the no-data state.
			switch (msg.what) {
			case GET_ADVERT_LIST:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					
					// model was set by the worker thread before it sent this message; each section
					// is built only if its list is non-empty.
					if(model.getAdvert_list() != null && model.getAdvert_list().size() != 0)
					{
						setHeadAdvertValue();
					}
					if(model.getGoodsclasslist() != null && model.getGoodsclasslist().size() != 0)
					{
						addDataToView();
					}
					
					break;
					
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			default:
				break;
			}
		}
	};


	 private void addDataToView() 
	 {
		 List<String> typeList = new ArrayList<String>();
		 // A new list is made on each call. Index i of list and of typeList describe the same tab,
		 // and tab i shows class i-1 of the model.
		 list = new ArrayList<Fragment>();
		 list.add(0, new ShopSpecialSaleFragment(this));
		 
		 typeList.add(0, getString(R.string.special_sale));
		 
		 for(int i = 1;i <= model.getGoodsclasslist().size();i++)
		 {
			 ShopTypeFragment fragment = new ShopTypeFragment(this);
			 Bundle bundle = new Bundle();
			 bundle.putString("goods_class_id", model.getGoodsclasslist().get(i-1).getGoods_class_id());
			 fragment.setArguments(bundle);
			 list.add(i, fragment);
			 typeList.add(i,model.getGoodsclasslist().get(i-1).getGoods_class_name());
		 }
		 
		 typeAdapter = new ShopFragmentAdapter(getChildFragmentManager(), context, list, typeList);

		 // Keeps every category page alive, so switching tabs never recreates one.
		 typeViewPager.setOffscreenPageLimit(list.size());
		 
		 typeViewPager.setAdapter(typeAdapter);
		 
		 // 10 dp converted to pixels, e.g. 30 px on a screen with density 3.
		 int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		 typeViewPager.setPageMargin(pageMargin);
		 typeView.setBackgroundColor(getResources().getColor(R.color.shop_type_bg));
		 typeView.addChildViews(typeList, typeList.size());
		 
		 // Measures the header and tab strip without limits to learn their natural heights.
		 // typeView.measure(0, 0) does the same, since a measure spec of 0 means UNSPECIFIED with
		 // size 0.
		 int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		 int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		 topHeaderLayout.measure(w, h);
		 typeView.measure(0, 0);
		 // Example: 1200 minus a 100 px header and 80 px tabs leaves 1020 for the pager.
		 pageHeight = pageHeight - topHeaderLayout.getMeasuredHeight() - typeView.getMeasuredHeight();
		 
	}
	 
	 /**
	  * Sets the category pager to the full screen width and to the larger of the stored pageHeight
	  * and height. With pageHeight 1020, a height of 600 gives 1020 and a height of 1500 gives
	  * 1500. It needs initView to have run, since it uses typeViewPager.
	  */
	 public void setPagerHeight(int height)
	 {
		 typeViewPager.setBackgroundColor(getResources().getColor(R.color.gray_bg));
		 int width = ScreenUtils.getScreenWidth(context);
		 if(pageHeight > height)
		 {
			 typeViewPager.setLayoutParams(new LinearLayout.LayoutParams(width, pageHeight));
		 }
		 else
		 {
			typeViewPager.setLayoutParams(new LinearLayout.LayoutParams(width, height)); 
		 }
		 
	 }

	/**
	 * Runs the request off the main thread and hands the response code to the handler. model is
	 * written here on the worker thread, and the handler reads it only after the message is sent.
	 */
	private void getTopAdvertList() 
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ShopDataManager.getHotGoodsList(1, "0");
				model = ModelUtils.getModel("code","result", ShopAdvertAndSpecialModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_ADVERT_LIST;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The banner height is half the screen width, e.g. 540 px on a 1080 px screen.
	 */
	private void setHeadAdvertValue() {
		int width = ScreenUtils.getScreenWidth(context);
		int height = width / 2;
		circleView.setChildMargin(DensityUtils.dip2px(context, 10));
		circleView.setChildCircleWidth(DensityUtils.dip2px(context, 8));
		circleView.removeAllButtons();
		if (model.getAdvert_list() != null && model.getAdvert_list().size() != 0) {

			// Indicator dots are added only when there is more than one advert; a single advert
			// shows none.
			if (model.getAdvert_list().size() > 1) {
				circleView.addRadioButtons(model.getAdvert_list().size());
				circleView.setSelected(0);
				for (int index = 0; index < model.getAdvert_list().size(); index++) {
					((RadioButton) circleView.getChildAt(index)).setBackgroundResource(R.drawable.selector_rb_viewpager);
				}
			}
			headViewPager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

			int count = 0;
			if (model.getAdvert_list() != null) {
				count = model.getAdvert_list().size();
			}
			// Cancelling the previous task first keeps a reload from leaving two timers advancing
			// the same pager.
			if (pagerTask != null) {
				pagerTask.cancelTask();
			}
			pagerTask = new PagerTask(count, headViewPager);
			pagerTask.startChange();
			ShopAdvertAdapter adapter = new ShopAdvertAdapter(context, model.getAdvert_list());
			headViewPager.setAdapter(adapter);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Back finishes the host activity; the search icon opens goods search with class id "0".
		switch (v.getId()) {
			case R.id.tv_base_top_back:
				getActivity().finish();
				break;
			case R.id.tv_base_top_more:
			{
				Intent intent = new Intent(getActivity(), ShopSearchGoodsListActivity.class);
				intent.putExtra("class_id", "0");
				startActivity(intent);
			}
				break;

			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) 
	{
		// Keeps the indicator dot in step with the carousel page, whether the page was swiped or
		// moved by the timer.
		circleView.setSelected(arg0);
	}

}
