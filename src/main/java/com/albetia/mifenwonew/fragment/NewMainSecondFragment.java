/*
 * Shows the merchant home screen: an auto-advancing advertisement pager above a sticky area with
 * eight category radio buttons and one merchant-list page. getMainList fetches the data on a
 * worker thread and hands it to the handler through the shared model field. On the main thread the
 * handler picks the failure, no-data or success view, and on success builds the ad pager and the
 * list page. Category buttons forward the chosen index to the first child fragment. The two radio
 * groups are kept mutually exclusive so they behave as one eight-button selector.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.NewMyCollectListActivity;
import com.albetia.mifenwonew.NewSearchActivity;
import com.albetia.mifenwonew.adapter.NewMainAdListAdapter;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.imp.NewMainFragmentChooseListener;
import com.albetia.mifenwonew.imp.NewMainListFragmentChooseListener;
import com.albetia.mifenwonew.model.NewBitmapModel;
import com.albetia.mifenwonew.model.NewMainAdListModel;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.NewUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.StickyNavLayout;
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

/**
 * 主页面选择商户fragment
 *
 */
public class NewMainSecondFragment extends HHBaseDataFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, NewMainFragmentChooseListener {

	private ViewPager adPager;
	private SelectCircleView posiCircleView;

	private EditText searchEditText;
	private TextView collectTextView;

	private StickyNavLayout stickyNavLayout;
	private ViewPager statePager;
	private RadioGroup firstGroup, secondGroup;
	private RadioButton allButton, firstButton, secondButton, thirdButton,
			fourthButton, fifthButton, sixthButton, seventhButton;

	private View searchView;
	/**
	 * Index of the category last chosen through chooseClass, from 0 to 7 in button order.
	 */
	private int click_posi = 0;

	/**
	 * Written by the worker thread in getMainList and read by the handler once the GET_DATA
	 * message arrives.
	 */
	private NewMainListModel model;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Message codes for the handler: GET_DATA follows a finished list request, and GET_BITMAP
	 * carries one decoded category image.
	 */
	private final int GET_DATA = 0, GET_BITMAP = 1;
	/**
	 * True while this class clears one radio group, so the listener callback that clearCheck
	 * causes does not clear the other group in return.
	 */
	private boolean changeGroup = false;

	/**
	 * Timer that rotates the ad pager; it is replaced in setTopImage and cancelled in
	 * onDestroyView.
	 */
	private PagerTask pagerTask;
	private List<NewBitmapModel> bitmapList;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_new_main_second, null);
		// The search bar is inflated separately because initValues attaches it to the top bar, not
		// to this fragment's own layout.
		searchView = View.inflate(context, R.layout.include_new_main_top, null);
		searchEditText = getView(searchView, R.id.et_main_search_content);
		collectTextView = getView(searchView, R.id.tv_main_collect);

		stickyNavLayout = getView(view, R.id.snl_parent);
		statePager = getView(view, R.id.id_stickynavlayout_viewpager);
		adPager = getView(view, R.id.viewpager);
		posiCircleView = getView(view, R.id.scv_view_posi);
		firstGroup = getView(view, R.id.rg_new_main_class_first);
		this.allButton = getView(view, R.id.rb_class_all);
		this.firstButton = getView(view, R.id.rb_class_cosmetology);
		this.secondButton = getView(view, R.id.rb_class_plastic);
		this.thirdButton = getView(view, R.id.rb_class_yoga);

		secondGroup = getView(view, R.id.rg_new_main_class_second);
		this.fourthButton = getView(view, R.id.rb_class_thin);
		this.fifthButton = getView(view, R.id.rb_class_hair);
		this.sixthButton = getView(view, R.id.rb_class_manicure);
		this.seventhButton = getView(view, R.id.rb_class_parenting);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		NewUtils.addTopView(context, topBaseLayout, searchView);
		getMainList();
	}

	@Override
	protected void initListeners() {
		searchEditText.setOnClickListener(this);
		collectTextView.setOnClickListener(this);

		firstGroup.setOnCheckedChangeListener(this);
		secondGroup.setOnCheckedChangeListener(this);

		allButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);
		fifthButton.setOnClickListener(this);
		sixthButton.setOnClickListener(this);
		seventhButton.setOnClickListener(this);

		// Keeps the dot indicator in step with the ad page, whether the user swiped or PagerTask
		// advanced it.
		adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				posiCircleView.setSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this the timer thread would keep posting page changes to a pager whose view has
		// been torn down.
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
	}

	@Override
	protected void onReloadData() {
		getMainList();
	}

	@Override
	public void choosePosition(int posi) {
		// Positions 0–3 are children of the first group and 4–7 of the second. For example, posi 5
		// checks child 1 of secondGroup, the hair button. Checking a button fires
		// onCheckedChanged, which clears the other group.
		if (posi < 4) {
			firstGroup.check(firstGroup.getChildAt(posi).getId());
		} else {
			secondGroup.check(secondGroup.getChildAt(posi - 4).getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each category button maps to its index in layout order, all = 0 through parenting = 7.
		case R.id.rb_class_all:
			chooseClass(0);
			break;
		case R.id.rb_class_cosmetology:
			chooseClass(1);
			break;
		case R.id.rb_class_plastic:
			chooseClass(2);
			break;
		case R.id.rb_class_yoga:
			chooseClass(3);
			break;

		case R.id.rb_class_thin:
			chooseClass(4);
			break;
		case R.id.rb_class_hair:
			chooseClass(5);
			break;
		case R.id.rb_class_manicure:
			chooseClass(6);
			break;
		case R.id.rb_class_parenting:
			chooseClass(7);
			break;

		case R.id.et_main_search_content:
			Intent intent = new Intent(context, NewSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_collect:
			// Collections need a logged-in user; otherwise the login dialog opens instead.
			if (UserInfoUtils.isLogin(context)) {
				Intent intent1 = new Intent(context,
						NewMyCollectListActivity.class);
				startActivity(intent1);
			} else {
				LoginDialog.getInstance(context).showLoginDialog(null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck reports checkedId -1, so that callback is skipped here as well as by the
		// changeGroup flag.
		if (group != null && checkedId > -1) {
			if (!changeGroup) {
				if (group == firstGroup) {
					changeGroup = true;
					secondGroup.clearCheck();
					changeGroup = false;
				} else if (group == secondGroup) {
					changeGroup = true;
					firstGroup.clearCheck();
					changeGroup = false;
				}
			}
		}
	}

	/**
	 * 普通点击
	 *
	 * @param posi
	 */
	private void chooseClass(int posi) {
		// The adapter creates a single page, so the first child fragment is the list that receives
		// the category index. Afterwards the sticky layout scrolls so the navigation bar sits at
		// the top.
		click_posi = posi;
		List<Fragment> list = getChildFragmentManager().getFragments();
		if (list.get(0) instanceof NewMainListFragmentChooseListener) {
			((NewMainListFragmentChooseListener) list.get(0))
					.chooseMainList(click_posi);
		}
		stickyNavLayout.scrollToNav();
	}

	/**
	 * 添加数据
	 *
	 */
	private void addDataToView(NewMainListModel model) {
		// Tells the base class that the first load succeeded before the list page is created.
		onFirstLoadSuccess();

		List<NewMainDataListModel> tempList = model.getMerchant_list();

		pagerAdapter = new MyPagerAdapter(getChildFragmentManager(),
				model.getMerchant_class_list(), tempList);// 创建适配器
		statePager.setAdapter(pagerAdapter);

		// The 4 dp page gap is converted to pixels with the screen density, e.g. 12 px at density
		// 3.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4f, getResources()
						.getDisplayMetrics());
		statePager.setPageMargin(pageMargin);
		statePager.setOffscreenPageLimit(1);
	}

	/**
	 * 获取商户列表
	 *
	 */
	private void getMainList() {
		new Thread(new Runnable() {
			public void run() {
				// A missing latitude or longitude is sent as "0" so the request still runs without
				// a stored location.
				String la = UserInfoUtils.getUserInfo(context, "la");
				if (TextUtils.isEmpty(la)) {
					la = "0";
				}
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				if (TextUtils.isEmpty(lo)) {
					lo = "0";
				}
				String result = NewMainDataManager.getMainData(1, "1", la, lo,
						"", "", "", "", "", "", "");
				Log.i("xiao", "result==" + result);
				// The parsed model may be null on failure; the handler turns that case into the
				// failed-load view.
				model = ModelUtils.getModel("code", "result",
						NewMainListModel.class, result, true);
				// The model is published through the handler so that all view work happens on the
				// main thread.
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置ViewPager高度
	 */
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// Gives a height of 3/8 of the width using integer division, e.g. 1080 → 540 → 135 → 405
		// px.
		int height = width / 2;
		height = height / 4;
		height = height * 3;
		adPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	/**
	 * 设置顶部图片
	 */
	private void setTopImage() {
		setViewPagerHeight();
		List<NewMainAdListModel> adListModels = model.getAdvert_list();
		if (adListModels != null && adListModels.size() > 0) {
			// With one ad, the indicator is hidden and no rotation timer is started.
			if (adListModels.size() == 1) {
				posiCircleView.setVisibility(View.GONE);
			} else {
				posiCircleView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = DensityUtils.dip2px(context, 10);
				lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				posiCircleView.setLayoutParams(lp);
				// Rebuilds the indicator with one button per ad, so a reload with a different ad
				// count stays consistent.
				posiCircleView.removeAllButtons();
				posiCircleView.addRadioButtons(adListModels.size());
				int count = 0;
				if (adListModels != null) {
					count = adListModels.size();
				}
				// Cancelling the old task first stops two timers from advancing the same pager
				// after a reload.
				if (pagerTask != null) {
					pagerTask.cancelTask();
				}
				pagerTask = new PagerTask(count, adPager);
				pagerTask.startChange();
			}
			adPager.setAdapter(new NewMainAdListAdapter(context, adListModels));
		} else {
			// With no ads, the pager still gets one model whose big image is set to "image", so
			// the adapter has a page to show.
			posiCircleView.setVisibility(View.GONE);
			List<NewMainAdListModel> adListModels1 = new ArrayList<NewMainAdListModel>();

			NewMainAdListModel model = new NewMainAdListModel();

			model.setBig_image("image");
			adListModels1.add(model);
			adPager.setAdapter(new NewMainAdListAdapter(context, adListModels1));
		}
	}

	/**
	 * Rotates the ad pager on a java.util.Timer. It first fires after 1 s and then every 3 s. The
	 * pager is held weakly so the timer does not keep it alive. Once the reference is cleared, the
	 * timer cancels itself.
	 */
	private class PagerTask {
		int count;
		WeakReference<ViewPager> pagerReference;
		Timer timer;

		public void startChange() {
			// After cancelTask the timer is null, so calling startChange again has no effect.
			if (timer != null) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						final ViewPager viewPager = pagerReference.get();
						if (viewPager == null) {
							resetTimer();
						} else {
							// Timer callbacks run on the timer's own thread, so the page change is
							// posted to the view's UI thread.
							viewPager.post(new Runnable() {

								@Override
								public void run() {
									// Wraps from the last page back to the first, e.g. with count
									// 3, item 2 becomes 0.
									int position = (viewPager
											.getCurrentItem() + 1) % count;
									viewPager.setCurrentItem(position);
								}
							});
						}
					}
				}, 1000, 3000);
			}
		}

		/**
		 * 获取ViewPager控件
		 */
		public WeakReference<ViewPager> getPager() {
			return pagerReference;
		}

		public PagerTask(int count, ViewPager pager) {
			this.count = count;
			this.pagerReference = new WeakReference<ViewPager>(pager);
			timer = new Timer();
		}

		/**
		 * 取消定时任务
		 */
		public void cancelTask() {
			resetTimer();
		}

		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Holds the merchant-list pages for statePager. Every page gets the full class list and the
	 * merchant list that came with the first load.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<NewMainClassListModel> list;
		private List<NewMainDataListModel> tempList;

		public MyPagerAdapter(FragmentManager fm,
				List<NewMainClassListModel> list,
				List<NewMainDataListModel> tempList) {
			super(fm);
			this.list = list;
			this.tempList = tempList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getMerchant_class_name();
		}

		@Override
		public int getCount() {
			// Only position 0 is ever created, so getItem and getPageTitle read only the first
			// class entry.
			return 1;
		}

		@Override
		public Fragment getItem(int position) {
			return NewMainListFragment.newInstance(
					list.get(position).getMerchant_class_id(), list, tempList);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			Bundle b;
			NewBitmapModel bitmapModel;
			switch (msg.what) {
			case GET_DATA:
				// Null means the request or parsing failed; an empty model shows the no-data view
				// instead.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					setTopImage();
					addDataToView(model);
				}
				break;
			// Collects one category image per message and builds the list page once the count
			// matches the number of classes.
			case GET_BITMAP:
				b = msg.getData();
				bitmapModel = new NewBitmapModel();
				bitmapModel.setClass_name(b.getString("name"));
				Bitmap bitmap = b.getParcelable("bitmap");
				if (bitmap == null) {
					bitmapModel.setBitmap(null);
				} else {
					bitmapModel.setBitmap(new BitmapDrawable(bitmap));
				}
				bitmapList.add(bitmapModel);
				if (bitmapList.size() == model.getMerchant_class_list().size()) {
					addDataToView(model);
				}
				break;

			default:
				break;
			}
		}
	};
}
