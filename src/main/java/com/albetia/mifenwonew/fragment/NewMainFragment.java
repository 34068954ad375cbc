/*
 * Builds a home screen with a search bar in the top area and a tab strip with an icon per merchant
 * class above a ViewPager holding one list fragment per class. Setup and reload fetch the main
 * data on a worker thread using the stored latitude and longitude, then post GET_DATA to a
 * handler. That handler reports failure or no data, or starts one download thread per class image.
 * Each finished download posts GET_BITMAP, and once one icon per class has arrived, the pager and
 * tab strip are built from the shared model and icon list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.mifenwonew.NewMyCollectListActivity;
import com.albetia.mifenwonew.NewSearchActivity;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.imp.NewMainFragmentChooseListener;
import com.albetia.mifenwonew.imp.NewMainListFragmentChooseListener;
import com.albetia.mifenwonew.model.NewBitmapModel;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.NewUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHCommonUtils;
import com.albetia.mifenwonew.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class NewMainFragment extends HHBaseDataFragment implements View.OnClickListener, NewMainFragmentChooseListener {

	private EditText searchEditText;
	private TextView collectTextView;
	/** 商家类型 */
	private PagerSlidingTabStrip tabStrip;
	private View searchView;
	/**
	 * Written by the worker thread in getMainList before it posts GET_DATA, then read on the
	 * handler thread by handleMessage and addDataToView.
	 */
	private NewMainListModel model;
	private ViewPager statePager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Recreated for each load; entries are appended in the order downloads finish, each tagged
	 * with its class name, not in class-list order.
	 */
	private List<NewBitmapModel> bitmapList;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {

		// Inflated without a parent; the search bar is a separate view because initValues places
		// it in the base class's top layout, not in this content view.
		View view = View.inflate(context, R.layout.frag_new_main, null);
		searchView = View.inflate(context, R.layout.include_new_main_top, null);
		searchEditText = getView(searchView, R.id.et_main_search_content);
		collectTextView = getView(searchView, R.id.tv_main_collect);
		tabStrip = getView(view, R.id.psts_order_state);
		statePager = getView(view, R.id.id_stickynavlayout_viewpager);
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
	}

	@Override
	protected void onReloadData() {
		// A reload repeats the whole fetch, so the handler again goes through the failure, no-data
		// or icon-loading path.
		getMainList();
	}

	@Override
	public void choosePosition(int posi) {
		Log.i("wu", "zhixing Main");
		// Lets a caller switch pages directly; statePager is assigned in initView, but it has no
		// adapter until addDataToView has run.
		statePager.setCurrentItem(posi);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.et_main_search_content:
			intent = new Intent(context, NewSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_main_collect:
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, NewMyCollectListActivity.class);
				startActivity(intent);
			} else {
				// When no user is logged in, the collect list is not opened and the login dialog
				// is shown instead, with a null argument.
				LoginDialog.getInstance(context).showLoginDialog(null);
			}
			break;
		default:
			break;
		}
	}

	/******************************* 获数据的Handler **********************************/
	private final int GET_DATA = 0, GET_BITMAP = 1;
	/**
	 * Handles messages on the thread that created the fragment; the two message codes keep the
	 * data result apart from the per-image results.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				// A null model from parsing counts as a failed first load, and an empty one as no
				// data; only a non-empty model goes on to icon loading.
				if (null == model) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						// If the class list is null or empty, loadBitmap starts no downloads, so
						// no GET_BITMAP arrives and addDataToView is not reached from here.
						loadBitmap(model);
					}
				}
				break;
			case GET_BITMAP:
				Bundle bundle = msg.getData();
				NewBitmapModel bitmapModel = new NewBitmapModel();
				bitmapModel.setClass_name(bundle.getString("name"));
				Bitmap bitmap = bundle.getParcelable("bitmap");
				// A failed download still adds an entry with a null drawable, so the count can
				// still reach the class total.
				if (bitmap == null) {
					bitmapModel.setBitmap(null);
				} else {
					bitmapModel.setBitmap(new BitmapDrawable(bitmap));
				}
				bitmapList.add(bitmapModel);
				// 所有分类图片都加载完后再显示界面
				if (bitmapList.size() == model.getMerchant_class_list().size()) {
					// Uses the field model, which is the same object that started the downloads.
					addDataToView(model);
				}
				break;
			}
		}
	};
	/******************************* 获数据的Handler **********************************/

	/**
	 * 加载每一个标题所对应的图片
	 * 
	 * @param model
	 */
	private void loadBitmap(NewMainListModel model) {
		List<NewMainClassListModel> list = model.getMerchant_class_list();
		// A fresh list for each load restarts the count that the GET_BITMAP case compares with the
		// class total.
		bitmapList = new ArrayList<NewBitmapModel>();
		if (null != list && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				getBitmap(list.get(i));
			}
		}
	}

	/**
	 * 界面中加入数据
	 * 
	 * @param model
	 */
	private void addDataToView(NewMainListModel model) {
		onFirstLoadSuccess();
		List<NewMainDataListModel> tempList = model.getMerchant_list();
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), model.getMerchant_class_list(), tempList);
		statePager.setAdapter(pagerAdapter);
		// 4dp is converted to pixels for the gap between pages; on a screen with density 2.0 this
		// gives 8px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		statePager.setPageMargin(pageMargin);

		// Setting the limit to the page count keeps every class page alive once it has been
		// created. With 5 classes, up to 4 pages on each side of the current one are retained.
		statePager.setOffscreenPageLimit(pagerAdapter.getCount());
		tabStrip.setViewPager(statePager);
		tabStrip.setUnderlineHeight(2);
		tabStrip.setUnderlineColorResource(R.color.transparent);
		tabStrip.setIndicatorHeight(10);
		tabStrip.setIndicatorColorResource(R.color.pink);
		tabStrip.setTextColorResource(R.color.black_text);
		tabStrip.setSelectedTextColorResource(R.color.pink);
		tabStrip.setShouldExpand(true);
		// Gives the strip the downloaded icons, including null entries for failed images.
		tabStrip.setDefaultTabTopImage(bitmapList);
		tabStrip.setShowTabTopImage(true);
		tabStrip.setDrawablePandding(DensityUtils.dip2px(context, 10));
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				statePager.setCurrentItem(position);
				// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and
				// getItemId returns the position unless it is overridden. For page 2 of a pager
				// with id 7, this looks up "android:switcher:7:2".
				Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + statePager.getId() + ":" + pagerAdapter.getItemId(position));
				// Only the pager's fragment for this position is told about the
				// selection, and only if it implements the choose listener.
				if (fragment instanceof NewMainListFragmentChooseListener) {
					((NewMainListFragmentChooseListener) fragment).chooseMainList(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 在子线程中下载分类图片，并通过 Handler 发送结果
	 * 
	 * @param model
	 *            分类信息
	 */
	private void getBitmap(final NewMainClassListModel model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread, one per class, so the images download in parallel and
				// finish in any order.
				Bitmap bitmap = WJHCommonUtils.returnBitMap(model.getMerchant_class_img());
				Message msg = handler.obtainMessage();
				msg.what = GET_BITMAP;
				Bundle bundle = new Bundle();
				bundle.putString("name", model.getMerchant_class_name());
				// Bitmap is Parcelable, so it can travel in the Bundle; a null bitmap is read back
				// as null in handleMessage.
				bundle.putParcelable("bitmap", bitmap);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * ViewPager 适配器
	 * 
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private List<NewMainClassListModel> list;
		private List<NewMainDataListModel> tempList;

		/**
		 * Holds the two lists by reference; the page count and page titles both come from the
		 * class list.
		 */
		public MyPagerAdapter(FragmentManager fm, List<NewMainClassListModel> list, List<NewMainDataListModel> tempList) {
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
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its own class id plus the full class list and the full merchant list.
			return NewMainListFragment.newInstance(list.get(position).getMerchant_class_id(), list, tempList);

		}
	}

	/**
	 * 获取首页信息
	 */
	private void getMainList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = UserInfoUtils.getUserInfo(context, "la");
				// Missing coordinates fall back to "0" before the request.
				if (TextUtils.isEmpty(la)) {
					la = "0";
				}
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				if (TextUtils.isEmpty(lo)) {
					lo = "0";
				}
				// The remaining arguments are all sent as empty strings.
				String result = NewMainDataManager.getMainData(1, "1", la, lo, "", "", "", "", "", "", "");
				Log.i("xiao", "result==" + result);
				// The model is read from the response's "code" and "result" fields and assigned
				// before the message is sent, so the handler sees this load's value.
				model = ModelUtils.getModel("code", "result", NewMainListModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
