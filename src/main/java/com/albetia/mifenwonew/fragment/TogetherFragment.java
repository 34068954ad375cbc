/*
 * Shows a paged list of events with a rotating ad header and a full-screen filter popup (class,
 * child class, time, range, order), with pull-to-refresh and load-more. getEventList fetches one
 * page on a background thread, then posts the result to the handler's thread, where it stores
 * model, tempList and pageCount and calls handleMessage with GET_DATA, which rebuilds the header
 * through setTopImage and the rows through setEventDate. The filter fields (class_id, event_time,
 * event_range, event_order) are read by each request, and the last_* fields hold a copy taken when
 * the popup opens so that cancelling can restore it. A page of exactly 30 rows is taken to mean
 * another page may follow.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.EventPublishActivity;
import com.albetia.mifenwonew.adapter.EventClassListAdapter;
import com.albetia.mifenwonew.adapter.EventListAdapter;
import com.albetia.mifenwonew.adapter.EventOrderListAdapter;
import com.albetia.mifenwonew.adapter.EventTopAdapter;
import com.albetia.mifenwonew.data.EventDataManager;
import com.albetia.mifenwonew.model.EventChildClassListModel;
import com.albetia.mifenwonew.model.EventClassListModel;
import com.albetia.mifenwonew.model.TogetherAdListModel;
import com.albetia.mifenwonew.model.TogetherEventListModel;
import com.albetia.mifenwonew.model.TogetherListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.mifenwonew.view.RefreshListView.OnRefreshListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一起（活动）
 *
 */
public class TogetherFragment extends HHBaseDataFragment implements OnClickListener, OnRefreshListener,
		OnScrollListener, OnItemClickListener,
		OnCheckedChangeListener, OnPageChangeListener {
	/**
	 * Pull-to-refresh list; headerView (the ad pager) is attached only when the first page carries
	 * ads.
	 */
	private RefreshListView listView;
	/**
	 * footerView is the loading footer kept while the last page was full (30 rows);
	 * noMoreFootreView is added when the user idles at the end of the list.
	 */
	private View headerView, footerView, noMoreFootreView;
	private ViewPager viewPager;
	private SelectCircleView pointCircleView;
	// 获取数据（上拉下拉）
	private static final int GET_DATA = 0x000;
	// 获取分类列表
	private static final int GET_CLASS_DATA = 0x001;
	/**
	 * Filter values sent with every list request; p_class_id is the chosen parent class and stays
	 * empty until one is picked.
	 */
	private String p_class_id = "";
	/**
	 * "-1" is the id given to the "all" entry in the class dialog, so it means no class filter.
	 */
	private String class_id = "-1";
	/**
	 * Time and range codes 0..2 come from the radio buttons, and -1 from the last button of each
	 * group, which is also the default.
	 */
	private int event_time = -1;
	private int event_range = -1;
	/**
	 * Index into orderList; the popup's order label is set with orderList.get(event_order).
	 */
	private int event_order = 0;
	/**
	 * 1-based page number; page 1 replaces the list and later pages append to it.
	 */
	private int pageIndex = 1;
	/**
	 * Row count of the latest response; 30 is the full-page size that allows loading the next
	 * page.
	 */
	private int pageCount = 0;
	/**
	 * Data rows from the top through the last visible row, with header and footer rows excluded;
	 * set in onScroll.
	 */
	private int visibleCount = 0;
	/**
	 * True when the class list has just been fetched, so showClassDialog(true) prepends the "all"
	 * entry exactly once; false on reuse, which keeps it from being added again.
	 */
	private boolean is_add = true;
	/**
	 * Copy of the filter taken each time the popup opens; cancel and the bottom view restore the
	 * filter from these fields.
	 */
	private String last_p_class_id = "";
	private String last_class_id = "";
	private String last_p_class_name = "";
	private String last_class_name = "";
	private int last_event_time = -1;
	private int last_event_range = -1;
	private int last_event_order = 0;
	/**
	 * Last visible position recorded when a touch scroll starts; used to tell whether the user has
	 * moved down since then.
	 */
	private int lvIndext = 0;
	private CustomTextView classTextView, class_childTextView,
			orderTextView, bottomTextView, nodataTextView;
	private RadioGroup timeGroup,rangeGroup,changeGroup;
	private RadioButton hourButton,dayButton,weekButton,limitButton,
			firstButton,secondButton,thirdButton,fourthButton;
	private PopupWindow popupWindow;
	private TogetherListModel model;
	/**
	 * list backs the adapter across pages; tempList holds only the most recent response.
	 */
	private List<TogetherEventListModel> list, tempList;
	private List<String> orderList;
	private List<TogetherAdListModel> adListModels;
	private List<EventClassListModel> classListModels;
	private PagerTask pagerTask;
	private EventListAdapter adapter;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Header and both footers are inflated here but stay detached until the response decides
		// whether they are needed.
		View view = View.inflate(context, R.layout.fragment_together, null);
		listView = getView(view, R.id.listview);
		headerView = View.inflate(context,
				R.layout.include_event_viewpager, null);
		viewPager = getView(headerView, R.id.viewpager);
		pointCircleView = getView(headerView, R.id.scv_view_posi);
		nodataTextView = getView(headerView, R.id.tv_event_no_data);
		footerView = View.inflate(context, R.layout.footer_view, null);
		noMoreFootreView = View.inflate(context,
				R.layout.item_event_no_more_footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The back text view serves as the title, so its drawable is cleared and it shows the
		// current filter name.
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		backBaseTextView.setText(R.string.together_all);
		moreBaseTextView.setText(R.string.filter);
		moreBaseTextView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int pad=DensityUtils.dip2px(context, 10);
		lp.setMargins(pad, 0, pad, 0);
		CustomTextView publishTextView= new CustomTextView(context);
		publishTextView.setLayoutParams(lp);
		publishTextView.setBackgroundResource(R.drawable.selector_tv_event_publish);
		// The tag marks this view for onClick: any tagged view opens the publish screen, and
		// untagged views are routed by id.
		publishTextView.setTag("publish");
		publishTextView.setOnClickListener(this);
		publishTextView.setVisibility(View.VISIBLE);
		moreBaseLayout.addView(publishTextView);
		listView.setDivider(null);
		orderList = Arrays.asList(getResources().getStringArray(
				R.array.event_order_list));
		// Sets the flag that onResume checks, so the next resume loads the list once.
		UserInfoUtils.saveUserInfo(context, "publish_su", "1");
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		// An anonymous listener is registered on the pager, so only this one moves the dots; the
		// fragment's own page callbacks are not registered here.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pointCircleView.setSelected(position);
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

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset to "0" after one fetch, so later resumes do not reload until something
		// sets it back to "1".
		if (UserInfoUtils.getUserInfo(context, "publish_su").equals("1")) {
			getEventList();
			UserInfoUtils.saveUserInfo(context, "publish_su", "0");
		}
	}

	@Override
	protected void onReloadData() {
		getEventList();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always starts again from page 1; any response still pending for another
		// page is then dropped in getEventList.
		pageIndex = 1;
		getEventList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ad carousel timer so it does not keep posting to the pager after the fragment
		// is gone.
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
	}

	/**
	 * 获取活动列表
	 */
	private void getEventList() {
		// The page is captured when the call is made. Example: page 2 is loading, the user pulls
		// to refresh (pageIndex = 1), and when page 2's response arrives 2 != 1, so it is ignored.
		final int page = pageIndex;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String la = UserInfoUtils.getUserInfo(context, "la");
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				// If either coordinate is missing, both are sent as "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				Log.i("xiao", "la===" + la);
				Log.i("xiao", "lo===" + lo);
				String result = EventDataManager.getEventList(page,
						class_id, event_time, event_range, event_order, la, lo);
				Log.i("xiao", "result===" + result);
				// A null model is treated as a failed request in handleMessage, and an empty model
				// as no data.
				final TogetherListModel resultModel = ModelUtils.getModel("code", "result",
						TogetherListModel.class, result, true);
				// The request runs off the main thread. The result is stored and handled on the
				// handler's thread, where the views are touched. A response for a page that is no
				// longer current is dropped.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (page != pageIndex) {
							return;
						}
						model = resultModel;
						if (model == null || model.isEmpty()) {
							tempList = new ArrayList<TogetherEventListModel>();
						} else {
							tempList = model.getActivity_list();
							// Ads are replaced only with the first page; later pages keep the
							// current carousel.
							if (pageIndex == 1) {
								adListModels = model.getAdvert_list();// 广告信息
							}
						}
						// A null activity list counts as 0 rows, so loading more stops.
						pageCount = tempList == null ? 0 : tempList.size();
						// handleMessage is called directly rather than sent, so it runs at once
						// inside this posted runnable, after the fields above are set.
						handler.handleMessage(handler.obtainMessage(GET_DATA));
					}
				});
			}
		}).start();
	}

	/**
	 * 获取活动分类
	 */
	private void getEventClassList() {
		// The progress dialog is closed in handleMessage, which clears it on every message.
		showProgressDialog(R.string.event_class_wait);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = EventDataManager.getEventClassList();
				Log.i("xiao", "result===" + result);
				// Assigned on the worker thread; the handler reads it only after the message below
				// arrives.
				classListModels = ModelUtils.getModelList("code", "result",
						EventClassListModel.class, result, true);
				handler.sendEmptyMessage(GET_CLASS_DATA);
			}
		}).start();
	}

	/*************************** 监听 *****************************/
	@Override
	public void onClick(View v) {
		// Untagged views are matched by id; the tagged publish view skips the switch and opens
		// EventPublishActivity.
		if(v.getTag()==null){
		switch (v.getId()) {
				case R.id.tv_filter_class_all:
					// The first tap fetches the classes and shows the dialog from the handler with
					// is_add true; later taps reuse the list with is_add false, so the "all" entry
					// is not added twice.
					if (classListModels == null) {
						is_add = true;
						getEventClassList();
					} else {
						is_add = false;
						showClassDialog(true);
					}
					break;
				case R.id.tv_filter_class:
					// Child classes can only be listed after the parent list has been loaded.
					if (classListModels == null) {
						TipUtils.showToast(context, R.string.select_class_first);
					} else {
						showClassDialog(false);
					}
					break;
				case R.id.tv_filter_order:
					showOrderDialog();
					break;
				case R.id.rb_event_sure:
					Log.i("xiao", "rb_event_sure==");
					popupWindow.dismiss();
					// Title choice: the child name unless it reads "all", otherwise the parent
					// name unless it also reads "all", otherwise the generic "all events" text.
					if (class_childTextView.getText().toString().trim()
							.equals(getString(R.string.all))) {
						if (classTextView.getText().toString().trim()
								.equals(getString(R.string.all))) {
							backBaseTextView.setText(R.string.event_all);
						} else {
							backBaseTextView.setText(classTextView.getText()
									.toString().trim());
						}
					} else {
						backBaseTextView.setText(class_childTextView.getText()
								.toString().trim());
					}
					showProgressDialog();
					// Applying the filter reloads from the first page using the fields the popup
					// just changed.
					pageIndex = 1;
					getEventList();
					break;
				case R.id.rb_event_cancle:
					// Cancelling puts back the copy taken in showFilterDialog; the radio buttons
					// are synced from these values when the popup next opens.
					event_time = last_event_time;
					event_range = last_event_range;
					event_order = last_event_order;
					orderTextView.setText(orderList.get(event_order));
					// Class fields are restored only if a copy was taken, which needs a non-empty
					// id when the popup opened.
					if (!TextUtils.isEmpty(last_p_class_name)) {
						classTextView.setText(last_p_class_name);
						p_class_id = last_p_class_id;
					}
					if (!TextUtils.isEmpty(last_class_name)) {
						class_childTextView.setText(last_class_name);
						class_id = last_class_id;
					}
					popupWindow.dismiss();
					break;
				case R.id.tv_event_bottom:
					// The bottom view reverts exactly as cancel does.
					event_time = last_event_time;
					event_range = last_event_range;
					event_order = last_event_order;
					orderTextView.setText(orderList.get(event_order));
					if (!TextUtils.isEmpty(last_p_class_name)) {
						classTextView.setText(last_p_class_name);
						p_class_id = last_p_class_id;
					}
					if (!TextUtils.isEmpty(last_class_name)) {
						class_childTextView.setText(last_class_name);
						class_id = last_class_id;
					}
					popupWindow.dismiss();
					break;
				case R.id.tv_base_top_more:
					showFilterDialog();
					break;
				default:
					break;
				}
			}else{
				Intent intent=new Intent(context, EventPublishActivity.class);
				startActivity(intent);
		}
	}

	// listView item 监听
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the header only ends any pending refresh state and opens nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		} else if (position < listView.getCount()
				- listView.getFooterViewsCount()) {
			Intent intent = new Intent(context, EventInfoActivity.class);
			intent.putExtra(
					"id",
					list.get(position - listView.getHeaderViewsCount())
							.getActivity_id());
			startActivity(intent);

		}
	}

	// listView滑动监听（加载更多的监听）
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when the last page was full and every data row has been seen; for
			// example, 30 rows with visibleCount 30 asks for page 2. pageCount is zeroed first so
			// further idle events do not request the same page again before the response.
			if (pageCount == 30 && visibleCount == adapter.getCount()) {
				pageCount = 0;
				pageIndex++;
				getEventList();
				break;
			} else {
				int scrolled = view.getLastVisiblePosition();
				// Otherwise the end marker is added once: the last row is visible, no footer is
				// attached, the user has not scrolled back up since the touch began, and there are
				// more than 3 rows.
				if (listView.getLastVisiblePosition() == listView.getCount() - 1
						&& listView.getFooterViewsCount() == 0
						&& scrolled >= lvIndext&&listView.getCount()>3) {
					listView.addFooterView(noMoreFootreView);
					break;
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Records where the touch scroll started, for the check above.
			lvIndext = listView.getLastVisiblePosition();
			break;
		}
	}

	// listView滑动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible 0, 8 visible, 1 header, 1 footer gives 6 data rows seen.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	
	// viewpager滑动选中监听
	@Override
	public void onPageScrollStateChanged(int state) {
		pointCircleView.setSelected(state);
	}

	// viewpager滑动选中监听
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	// viewpager滑动选中监听
	@Override
	public void onPageSelected(int position) {
	}

	// filterDialog 中的三个rbtn监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Time and range buttons are mapped to request codes; the last button in each group maps
		// to -1, the same value showFilterDialog treats as its default. Changes take effect only
		// when the user confirms, because cancel reverts them.
		switch (checkedId) {
		case R.id.rb_event_time_hour:
			event_time = 0;
			break;
		case R.id.rb_event_time_day:
			event_time = 1;
			break;
		case R.id.rb_event_time_week:
			event_time = 2;
			break;
		case R.id.rb_event_time_limit:
			event_time = -1;
			break;
		case R.id.rb_event_range_first:
			event_range = 0;
			break;
		case R.id.rb_event_range_second:
			event_range = 1;
			break;
		case R.id.rb_event_range_third:
			event_range = 2;
			break;
		case R.id.rb_event_range_fourth:
			event_range = -1;
			break;
		default:
			break;
		}

	}

	/*************************** Handler *****************************/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Refresh and progress indicators are ended before the view check, so they stop even
			// when the result is dropped.
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {

			case GET_DATA:
					// Null model: page 1 shows the load-failure state, and later pages just drop
					// the loading footer.
					if (model == null) {
						if (pageIndex == 1) {
							onFirstLoadDataFailed();
						} else {
							listView.removeFooterView(footerView);
						}
					} else if (model.isEmpty()) {
						// 没数据时
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							// Empty later page: the loading footer is removed unless the page was
							// full, and a no-more-data toast is shown.
							if (pageCount != 30
									&& listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView);
							}
							TipUtils.showToast(context,
									R.string.event_list_no_more_data);
						}
					} else {
						// 有数据时
						onFirstLoadSuccess();
						// The filter button stays hidden until data has loaded once.
						moreBaseTextView.setVisibility(View.VISIBLE);
						// The header is rebuilt before the rows, and only for the first page, the
						// only page that replaces adListModels.
						if (pageIndex == 1) {
							setTopImage();
						}
						setEventDate();
					}
				break;
			case GET_CLASS_DATA:
					// Null means the request or parse failed; an empty list has nothing to choose
					// from; otherwise the top-level dialog opens with the "all" entry added.
					if (classListModels == null) {
						TipUtils.showToast(context, R.string.net_error);
					} else {
						if (classListModels.size() == 0) {
							TipUtils.showToast(context, R.string.no_data);
						} else {
							showClassDialog(true);
						}
					}
					break;
				
			}
		}
	};

	/*************************** 求解方法 *****************************/
	/**
	 * 设置listView数据
	 */
	private void setEventDate() {
		Log.i("xiao", "tempList==" + tempList);
		// A page shorter than 30 means no more pages, so the loading footer goes.
		if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		// A null activity list on page 1 shows an empty list; on later pages only the footer is
		// dropped.
		if (tempList == null) {
			if (pageIndex == 1) {
				tempList = new ArrayList<TogetherEventListModel>();
				listView.setAdapter(new EventListAdapter(context, tempList));
			} else {
				listView.removeFooterView(footerView);
			}
		} else if (tempList.size() == 0) {
			// No rows on page 1: any end marker is removed and an empty adapter is set.
			if (pageIndex == 1) {
				listView.removeFooterView(noMoreFootreView);
				listView.setAdapter(new EventListAdapter(context, tempList));
			} else {
				TipUtils.showToast(context, R.string.event_list_no_more_data);
			}
		} else {
			if (pageIndex == 1) {
				// The loading footer is added when the first page is full, marking that more may
				// follow.
				if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
				// A new list is made so that appending later pages does not change the response's
				// own list.
				list = new ArrayList<TogetherEventListModel>();
				list.addAll(tempList);
				adapter = new EventListAdapter(context, list);
				listView.setAdapter(adapter);
			} else {
				// Later pages are appended to the same list, and the existing adapter is told to
				// refresh.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置ViewPage
	 */
	private void setTopImage() {
		int count = 0;
		// The header is always removed first, so repeated first-page loads never add it twice.
		listView.removeHeaderView(headerView);
		if (adListModels.size() == 0) {
			listView.removeHeaderView(headerView);
		} else {
			listView.addHeaderView(headerView);
			// Sized before the pager adapter is set, at half the screen width.
			setViewPagerHeight();
			// The header also holds the no-data text, shown when there are ads but no events.
			if (tempList.size() == 0) {
				nodataTextView.setVisibility(View.VISIBLE);
			} else {
				nodataTextView.setVisibility(View.GONE);
			}
			// Dot indicator pinned bottom-right with 10dp margins.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = DensityUtils.dip2px(context, 10);
			lp.rightMargin = DensityUtils.dip2px(context, 10);
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			pointCircleView.setLayoutParams(lp);
			// A single ad gets no dots and no auto-advance; two or more get one dot each and a new
			// timer.
			if (adListModels.size() != 1) {
				pointCircleView.setVisibility(View.VISIBLE);
				pointCircleView.removeAllButtons();
				pointCircleView.addRadioButtons(adListModels.size());
				for (int index = 0; index < adListModels.size(); index++) {
					RadioButton rb = (RadioButton) pointCircleView
							.getChildAt(index);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							30, 10);
					lParams.rightMargin = 10;
					rb.setLayoutParams(lParams);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
				if(adListModels!=null){
					count = adListModels.size();
				}
				// The old timer is cancelled before a new one is made, so only one carousel timer
				// runs.
				if (pagerTask != null) {
					pagerTask.cancelTask();
				}
				pagerTask = new PagerTask(count, viewPager);
				pagerTask.startChange();
			} else {
				pointCircleView.setVisibility(View.GONE);
			}
			viewPager.setAdapter(new EventTopAdapter(context, adListModels));
		}
	}

	/**
	 * Advances the pager on a Timer thread, 1 s after start and then every 3 s. It holds the pager
	 * only through a weak reference, and the timer cancels itself once the pager has been
	 * collected.
	 */
	private class PagerTask {
		Timer timer;
		int count;
		WeakReference<ViewPager> pagerReference;

		/**
		 * Does nothing once the timer has been cancelled, so a task cannot be restarted after
		 * cancelTask.
		 */
		public void startChange() {
			if (timer != null) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						final ViewPager viewPager = pagerReference.get();
						if (viewPager == null) {
							resetTimer();
						} else
							viewPager.post(new Runnable() {

								@Override
								public void run() {
									// Wraps to the first page: with 3 ads and current item 2, (2 +
									// 1) % 3 = 0.
									int position = (viewPager
											.getCurrentItem() + 1) % count;
									viewPager.setCurrentItem(position);
								}
							});
					}
				}, 1000, 3000);
			}
		}

		public WeakReference<ViewPager> getPager() {
			return pagerReference;
		}

		public PagerTask(int count, ViewPager pager) {
			this.count = count;
			pagerReference = new WeakReference<ViewPager>(pager);
			timer = new Timer();
		}

		public void cancelTask() {
			resetTimer();
		}

		/**
		 * Cancels and clears the timer, so later calls do nothing.
		 */
		private void resetTimer() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * 设置ViewPager高度
	 */
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// Keeps a 2:1 ratio; for example a 1080 px wide screen gives a 540 px high pager.
		int height = width / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	/**
	 * 分类和子分类
	 */
	public void showClassDialog(final boolean is_class) {
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_event_class_list, null);
		CustomTextView titleTextView=getView(view, R.id.tv_title); 
		ListView colorListView = (ListView) getView(view, R.id.lv_car_color);
		dialog.setContentView(view);		
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)/3*2;
		attributes.height = ScreenUtils.getScreenHeight(context)*2/5;
		dialog.getWindow().setAttributes(attributes);
		titleTextView.setText(R.string.event_class);
		titleTextView.setBackgroundResource(R.color.blue);
		final List<EventClassListModel> childModels = new ArrayList<EventClassListModel>();
		if (!is_class) {
			for (int i = 0; i < classListModels.size(); i++) {
				// class_id "-1" means "all" was chosen at the top level, so there are no children
				// to offer and the dialog is not shown.
				if (class_id.equals("-1")) {
					TipUtils.showToast(context, R.string.no_child_data);
					return;
				}
				if (classListModels.get(i).getActivity_class_id()
						.equals(p_class_id)) {
					List<EventChildClassListModel> childListModels = classListModels
							.get(i).getChild_list();
					if (childListModels.size() == 0) {
						TipUtils.showToast(context, R.string.no_child_data);
						return;
					} else {
						// A leading "all" entry carries the parent id, so picking it filters by
						// the parent class again.
						EventClassListModel allModel=new EventClassListModel();
						allModel.setActivity_class_id(p_class_id);
						allModel.setActivity_class_name(getString(R.string.all));
						childModels.add(0, allModel);
						for (int j = 0; j < childListModels.size(); j++) {
							EventClassListModel childModel=new EventClassListModel();
							childModel.setActivity_class_id(childListModels.get(j).getActivity_class_id());
							childModel.setActivity_class_name(childListModels.get(j).getActivity_class_name());
							childModels.add(childModel);
						}
						colorListView.setAdapter(new EventClassListAdapter(context, childModels));
					}
				}
			}
		} else {
			// Inserts the "-1" "all" entry into the shared class list itself, so this must happen
			// only once per fetch, as is_add ensures.
			if(is_add){
				EventClassListModel classModel=new EventClassListModel();
				classModel.setActivity_class_id("-1");
				classModel.setActivity_class_name(getString(R.string.all));
				classListModels.add(0, classModel);
			}
			Log.i("xiao", "classListModels=="+classListModels.size());
			colorListView.setAdapter(new EventClassListAdapter(context,
					classListModels));
		}
		dialog.show();
		colorListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a parent sets both ids to it and resets the child label to "all";
				// picking a child changes only class_id.
				if (is_class) {
					classTextView.setText(classListModels.get(position).getActivity_class_name());
					p_class_id = classListModels.get(position)
							.getActivity_class_id();
					class_id=p_class_id;
					if (!class_childTextView.getText().toString().equals(getString(R.string.all))) {
						class_childTextView.setText(R.string.all);
					}
				} else {
					class_childTextView.setText(childModels.get(position).getActivity_class_name());
					class_id = childModels.get(position).getActivity_class_id();
				}
				dialog.dismiss();
			}
		});
	}
	

	/**
	 * 显示排序
	 */
	public void showOrderDialog() {
		final Dialog dialog = new Dialog(context,R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_event_class_list, null);
		CustomTextView titleTextView=getView(view, R.id.tv_title); 
		ListView colorListView = (ListView) getView(view, R.id.lv_car_color);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context)/3*2;
		attributes.height = ScreenUtils.getScreenHeight(context)*2/5;
		dialog.getWindow().setAttributes(attributes);
		titleTextView.setText(R.string.event_filter_order);
		titleTextView.setBackgroundResource(R.color.blue);
		// List positions line up with orderList, so the tapped position is stored directly as the
		// order code.
		colorListView.setAdapter(new EventOrderListAdapter(context, orderList));
		dialog.show();
		colorListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				orderTextView.setText(orderList.get(position));
				event_order=position;
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 筛选
	 */
	@SuppressLint("InflateParams")
	private void showFilterDialog() {
		// The popup is built once; its views and listeners are bound on first use and reused on
		// every later opening.
		if (popupWindow == null) {
			View filter = View.inflate(context,
					R.layout.dialog_filter_event, null);
			popupWindow = new PopupWindow(filter);
			classTextView = ViewHelper.getView(filter, R.id.tv_filter_class_all);
			class_childTextView = ViewHelper.getView(filter, R.id.tv_filter_class);
			timeGroup = ViewHelper.getView(filter, R.id.rg_event_time);
			hourButton = ViewHelper.getView(filter, R.id.rb_event_time_hour);
			dayButton = ViewHelper.getView(filter, R.id.rb_event_time_day);
			weekButton = ViewHelper.getView(filter, R.id.rb_event_time_week);
			limitButton = ViewHelper.getView(filter, R.id.rb_event_time_limit);
			rangeGroup = ViewHelper.getView(filter, R.id.rg_event_range);
			firstButton = ViewHelper.getView(filter, R.id.rb_event_range_first);
			secondButton = ViewHelper.getView(filter, R.id.rb_event_range_second);
			thirdButton = ViewHelper.getView(filter, R.id.rb_event_range_third);
			fourthButton = ViewHelper.getView(filter, R.id.rb_event_range_fourth);
			changeGroup = ViewHelper.getView(filter, R.id.rg_event_change);
			orderTextView = ViewHelper.getView(filter, R.id.tv_filter_order);
			bottomTextView = ViewHelper.getView(filter, R.id.tv_event_bottom);
			classTextView.setOnClickListener(this);
			class_childTextView.setOnClickListener(this);
			orderTextView.setOnClickListener(this);
			timeGroup.setOnCheckedChangeListener(this);
			rangeGroup.setOnCheckedChangeListener(this);
			bottomTextView.setOnClickListener(this);
			for (int i = 0; i < changeGroup.getChildCount(); i++) {
				changeGroup.getChildAt(i).setOnClickListener(this);
			}
			changeGroup.setOnCheckedChangeListener(this);
			// Full screen width; the height leaves out the status bar, taken as the top of the
			// window's visible frame.
			int width = ScreenUtils.getScreenWidth(context);
			// 获取可见区域
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// 计算状态的高度
			int statusBarHeight = frame.top;
			// 设置popwindow宽度和高度
			int height = ScreenUtils.getScreenHeight(context);
			popupWindow.setContentView(filter);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setWidth(width);
			popupWindow.setHeight(height - statusBarHeight);
			// A background drawable is set together with outside-touch so touches outside the
			// popup can dismiss it on older platform versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// 获取可见区域
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// 计算状态的高度
		int statusBarHeight = frame.top;
		// The copy for cancel is taken on every opening; p_class_id starts empty, so the parent
		// name is saved only after a class has been picked.
		if (!TextUtils.isEmpty(p_class_id)) {
			last_p_class_name = classTextView.getText().toString();
			last_p_class_id = p_class_id;
		}
		if (!TextUtils.isEmpty(class_id)) {
			last_class_name = class_childTextView.getText().toString();
			last_class_id = class_id;
		}
		Log.i("xiao", "event_time=="+event_time);
		// The buttons are synced to the current values; setChecked fires onCheckedChanged, which
		// writes the same code back.
		switch (event_time) {
		case 0:
			hourButton.setChecked(true);
			break;
		case 1:
			dayButton.setChecked(true);
			break;
		case 2:
			weekButton.setChecked(true);
			break;
		default:
			limitButton.setChecked(true);
			break;
		}
		switch (event_range) {
		case 0:
			firstButton.setChecked(true);
			break;
		case 1:
			secondButton.setChecked(true);
			break;
		case 2:
			thirdButton.setChecked(true);
			break;
		default:
			fourthButton.setChecked(true);
			break;
		}
		// Taken after syncing, so the copy matches what the popup shows.
		last_event_time = event_time;
		last_event_range = event_range;
		last_event_order = event_order;
		// Shown at the top of the content view, offset by the status bar height.
		popupWindow.showAtLocation(
				(View) getActivity().getWindow().findViewById(android.R.id.content),
				Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);
	}
}
