/*
 * Shows a paged list of merchants with a filter bar for category, sort order and a side panel of
 * extra conditions. Every filter change or retry resets or keeps the page number, then calls
 * getMainDataList, which fetches on a worker thread and posts the parsed model to the handler. The
 * handler drops results from superseded requests, updates the category selection, and passes the
 * rows to setValueByModel, which either rebuilds the adapter for page one or appends to the shared
 * list. Scrolling to the last row while idle requests the next page, but only when the previous
 * page held exactly 30 rows.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.albetia.mifenwonew.adapter.NewMainFilterListAdapter;
import com.albetia.mifenwonew.adapter.TShopListAdapter;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.imp.BaseMainFilter;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.model.NewMainFilterOrder;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TShopListActivity extends BaseDataActivity implements OnScrollListener, OnClickListener {

	/** 获取主页数据 */
	private final int GET_DATA = 0;

	private ListView listView;
	private LinearLayout classLayout, orderLayout, filterLayout;

	private TextView classTextView, orderTextView;
	private EditText distanceEditText;
	private CheckBox certificationBox, freeBox, wifiBox, parkBox, houseBox;// 认证、免费、WiFi、停车位、房间

	/**
	 * Last parsed response; the handler reads its category list and merchant rows from it.
	 */
	private NewMainListModel model;
	private List<NewMainClassListModel> classList;
	/**
	 * list accumulates every row shown across pages and backs the adapter; tempList holds only the
	 * most recent page.
	 */
	private List<NewMainDataListModel> list, tempList;
	private List<NewMainFilterOrder> orderList;

	/**
	 * footerView is attached only while the last page was full, hinting that more rows can be
	 * loaded; topFilter is the filter bar inflated in initView and attached in initValues.
	 */
	private View footerView, topFilter;
	private TShopListAdapter adapter;
	/** 第几页开始获取数据，默认为第一页 */
	private int pageIndex = 1;
	/** 最近一次获取到的数据数量 */
	private int pageCount = 0;
	/** 有多少数据被显示在界面上 */
	private int visibleCount = 0;
	/** 是否有请求正在进行 */
	private boolean loading = false;
	/** 最近一次请求的序号 */
	private int requestId = 0;
	/** 参数：当前所在的大分类ID */
	private String class_id = "-1";
	/** 参数：排序方式 */
	private String mark = "1";
	/** 参数：距离 */
	private String distance = "";
	/** 参数：WiFi（0，不显示；1，显示） */
	private String wifi = "";
	/** 参数：停车位（0，不显示；1，显示） */
	private String park = "";
	/** 参数：实名认证（0，不显示；1，显示） */
	private String certification = "";
	/** 参数：房间（0，不显示；1，显示） */
	private String house = "";
	/** 参数：免费（0，不显示；1，显示） */
	private String free = "";

	@Override
	protected void initView() {
		// Only the list layout goes into the content container; the filter bar is placed under the
		// header later, in initValues.
		View view = View.inflate(context, R.layout.frag_new_main_list, null);
		listView = (ListView) getView(view, R.id.id_stickynavlayout_innerscrollview);

		footerView = View.inflate(context, R.layout.item_footer, null);

		topFilter = View.inflate(context, R.layout.include_new_top_filter, null);
		classLayout = (LinearLayout) getView(topFilter, R.id.ll_filter_class);
		classTextView = (TextView) getView(topFilter, R.id.tv_filter_class);
		orderLayout = (LinearLayout) getView(topFilter, R.id.ll_filter_order);
		orderTextView = (TextView) getView(topFilter, R.id.tv_filter_order);
		filterLayout = (LinearLayout) getView(topFilter, R.id.ll_filter_filter);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 设置标题
		titleBaseTextView.setText(R.string.t_merchant);
		addViewBelowHead(topFilter);
		// 设置ListView的分割线为空
		listView.setDivider(null);
		// 添加排序选项
		orderList = new ArrayList<NewMainFilterOrder>();
		// The sort ids "1", "2", "3" follow the first three entries of the string array, so the
		// array must hold at least three items; option one starts selected, matching the default
		// mark of "1".
		List<String> orderStrings = Arrays.asList(getResources().getStringArray(R.array.new_main_filter_order));
		for (int i = 0; i < 3; i++) {
			NewMainFilterOrder order = new NewMainFilterOrder();
			order.setId(new StringBuilder().append(i + 1).toString());
			order.setContent(orderStrings.get(i));
			orderList.add(order);
		}
		orderList.get(0).setShowIgnore(true);

		// Overrides the default "-1" with the category passed by the caller, before the first
		// fetch sends it.
		class_id = getIntent().getStringExtra("class_id");
		getMainDataList();
	}

	@Override
	protected void initListeners() {
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the footer or past the loaded rows are ignored; the position is
				// shifted by the header count to index into list.
				if (position < list.size()) {
					Intent intent = new Intent(context, NewMerchantDetailActivity.class);
					intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getMerchant_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Retries the fetch with the current page and filters unchanged.
		getMainDataList();
	}

	@Override
	public void onClick(View v) {
		// Untagged views are the three filter-bar buttons; tagged views are the rows of the side
		// filter panel, tagged in showFilterDialog().
		if (v.getTag() == null) {
			switch (v.getId()) {
			case R.id.ll_filter_class:
				// The category popup opens only after a response has supplied categories, because
				// showFilterDialog reads the first element of its list.
				if (classList != null && classList.size() > 0) {
					showFilterDialog(classList);
				}
				break;
			case R.id.ll_filter_order:
				showFilterDialog(orderList);
				break;
			case R.id.ll_filter_filter:
				showFilterDialog();
				break;
			default:
				break;
			}
		} else {
			// Tapping anywhere on a row flips its check box, so the row acts as one large toggle
			// target.
			if (v.getTag().equals("certification")) {
				if (certificationBox.isChecked()) {
					certificationBox.setChecked(false);
				} else {
					certificationBox.setChecked(true);
				}
			} else if (v.getTag().equals("free")) {
				if (freeBox.isChecked()) {
					freeBox.setChecked(false);
				} else {
					freeBox.setChecked(true);
				}
			} else if (v.getTag().equals("wifi")) {
				if (wifiBox.isChecked()) {
					wifiBox.setChecked(false);
				} else {
					wifiBox.setChecked(true);
				}
			} else if (v.getTag().equals("park")) {
				if (parkBox.isChecked()) {
					parkBox.setChecked(false);
				} else {
					parkBox.setChecked(true);
				}
			} else if (v.getTag().equals("house")) {
				if (houseBox.isChecked()) {
					houseBox.setChecked(false);
				} else {
					houseBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * 从上到下显示的弹出窗口
	 */
	@SuppressWarnings("deprecation")
	private void showFilterDialog(final List<? extends BaseMainFilter> list) {
		// The popup is one third of the screen wide; picking an item stores the new category or
		// sort id, marks only that item selected, and restarts from page one.
		View view = View.inflate(context, R.layout.dialog_main_filter_listview, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		ListView listView = (ListView) getView(view, R.id.lv_main_filter);
		listView.setAdapter(new NewMainFilterListAdapter(context, list));
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 3);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The element type tells which list this popup shows, so the same click handler
				// serves both category and sort popups.
				if (list.get(position) instanceof NewMainClassListModel) {
					class_id = classList.get(position).getMerchant_class_id();
					classTextView.setText(classList.get(position).getMerchant_class_name());
					for (int i = 0; i < classList.size(); i++) {
						if (position == i) {
							classList.get(position).setShowIgnore(true);
						} else {
							classList.get(i).setShowIgnore(false);
						}
					}
				} else if (list.get(position) instanceof NewMainFilterOrder) {
					mark = orderList.get(position).getId();
					orderTextView.setText(orderList.get(position).getText());
					for (int i = 0; i < orderList.size(); i++) {
						if (position == i) {
							orderList.get(i).setShowIgnore(true);
						} else {
							orderList.get(i).setShowIgnore(false);
						}
					}
				}
				popupWindow.dismiss();
				showAnim();
				// A filter change always reloads from the first page so setValueByModel replaces
				// the list rather than appending.
				pageIndex = 1;
				getMainDataList();
			}
		});
		// The category popup sits under the first third of the bar and the sort popup is shifted
		// one third right, under the middle button.
		if (list.get(0) instanceof NewMainClassListModel) {
			popupWindow.showAsDropDown(topBaseLayout);
		} else if (list.get(0) instanceof NewMainFilterOrder) {
			popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) / 3, 0);
		}
	}

	/**
	 * 侧边滤镜弹出窗口
	 */
	@SuppressWarnings("deprecation")
	private void showFilterDialog() {
		// The check box fields are reassigned on every opening, so onClick toggles the boxes of
		// the panel now showing.
		View view = View.inflate(context, R.layout.popou_new_main_filter, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		distanceEditText = (EditText) getView(view, R.id.et_filter_distance);
		LinearLayout certificationLayout = (LinearLayout) getView(view, R.id.ll_filter_certification);
		certificationBox = (CheckBox) getView(view, R.id.cb_filter_certification);
		LinearLayout freeLayout = (LinearLayout) getView(view, R.id.ll_filter_free);
		freeBox = (CheckBox) getView(view, R.id.cb_filter_free);
		LinearLayout wifiLayout = (LinearLayout) getView(view, R.id.ll_filter_wifi);
		wifiBox = (CheckBox) getView(view, R.id.cb_filter_wifi);
		LinearLayout parkLayout = (LinearLayout) getView(view, R.id.ll_filter_park);
		parkBox = (CheckBox) getView(view, R.id.cb_filter_park);
		LinearLayout houseLayout = (LinearLayout) getView(view, R.id.ll_filter_house);
		houseBox = (CheckBox) getView(view, R.id.cb_filter_house);
		TextView sureTextView = (TextView) getView(view, R.id.tv_filter_sure);
		// 自动填充之前选择的
		distanceEditText.setText(distance);
		// Before the first confirm the flags are empty strings, so no box starts checked; after it
		// they hold "1" or "0".
		if (certification.equals("1")) {
			certificationBox.setChecked(true);
		}
		if (free.equals("1")) {
			freeBox.setChecked(true);
		}
		if (wifi.equals("1")) {
			wifiBox.setChecked(true);
		}
		if (park.equals("1")) {
			parkBox.setChecked(true);
		}
		if (house.equals("1")) {
			houseBox.setChecked(true);
		}
		certificationLayout.setTag("certification");
		freeLayout.setTag("free");
		wifiLayout.setTag("wifi");
		parkLayout.setTag("park");
		houseLayout.setTag("house");
		certificationLayout.setOnClickListener(this);
		freeLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		parkLayout.setOnClickListener(this);
		houseLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming turns each box into "1" or "0" and keeps the trimmed distance text,
				// all read by the next request.
				distance = distanceEditText.getText().toString().trim();
				if (certificationBox.isChecked()) {
					certification = "1";
				} else {
					certification = "0";
				}
				if (freeBox.isChecked()) {
					free = "1";
				} else {
					free = "0";
				}
				if (wifiBox.isChecked()) {
					wifi = "1";
				} else {
					wifi = "0";
				}
				if (parkBox.isChecked()) {
					park = "1";
				} else {
					park = "0";
				}
				if (houseBox.isChecked()) {
					house = "1";
				} else {
					house = "0";
				}
				pageIndex = 1;
				popupWindow.dismiss();
				showAnim();
				getMainDataList();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Width is two fifths and the x offset three fifths of the screen, so the panel ends at
		// the right edge; on a 1080 px screen it is 432 px wide at offset 648.
		popupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 5 * 2);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBaseLayout, ScreenUtils.getScreenWidth(context) / 5 * 3, 0);
	}

	/**
	 * 立即显示动画
	 */
	private void showAnim() {
		// Hides both the content and the error view so only the loading animation shows while the
		// refetch runs.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/**
	 * 在导航下面添加View
	 * 
	 * @param view
	 */
	private void addViewBelowHead(View view) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, layoutParams);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Next page loads only when no request is pending, the last page was full (30 rows), the
		// last data row is visible and scrolling has stopped; a shorter page ends paging.
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getMainDataList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts rows up to the bottom of the screen minus header and footer views; with 30 rows,
		// first visible 22, 9 visible, no headers and one footer, 22 + 9 - 0 - 1 = 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	/**
	 * 获取网络数据
	 */
	private void getMainDataList() {
		// The request runs off the main thread. The result is carried in the message handed back
		// through the handler, because views may only be touched on the main thread.
		final int request = ++requestId;
		// Blocks scroll-triggered loads until the handler accepts this request's reply.
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Missing coordinates are sent as "0" rather than empty.
				String la = UserInfoUtils.getUserInfo(context, "la");
				if (TextUtils.isEmpty(la)) {
					la = "0";
				}
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				if (TextUtils.isEmpty(lo)) {
					lo = "0";
				}
				Log.i("xiao", "class_id==" + class_id);
				// Filter fields and pageIndex are read here on the worker thread, when the thread
				// runs, not when the request was made.
				String result = NewMainDataManager.getMainData(pageIndex, mark, la, lo, class_id, distance, wifi, park, certification, house, free);
				Log.i("xiao", "result==" + result);
				NewMainListModel data = ModelUtils.getModel("code", "result", NewMainListModel.class, result, true);
				// arg1 carries this request's number so the handler can discard replies older than
				// the latest call.
				handler.sendMessage(handler.obtainMessage(GET_DATA, request, 0, data));
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				// A result superseded by a newer request is dropped.
				if (msg.arg1 != requestId) {
					break;
				}
				// loading is cleared only for the newest request, since older replies stop at the
				// break above.
				loading = false;
				model = (NewMainListModel) msg.obj;
				if (model == null) {
					// A failed first page shows the error screen; a failed later page goes through
					// setValueByModel with null, which drops the footer and keeps the rows already
					// shown.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						setValueByModel(null);
					}
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					classList = model.getMerchant_class_list();
					if (classList != null && classList.size() > 0) {
						for (int i = 0; i < classList.size(); i++) {
							// Marks the category whose id matches class_id and shows its name, so
							// the popup and label follow the category passed in the intent or
							// picked earlier.
							if (classList.get(i).getMerchant_class_id().equals(class_id)) {
								classList.get(i).setShowIgnore(true);
								classTextView.setText(classList.get(i).getMerchant_class_name());
							} else {
								classList.get(i).setShowIgnore(false);
							}
						}
					}
					setValueByModel(model.getMerchant_list());
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 根据网络获取的数据更改界面
	 * 
	 * @param dataListModels
	 */
	private void setValueByModel(List<NewMainDataListModel> dataListModels) {
		tempList = dataListModels;
		// A page of exactly 30 rows means more may exist; any other count, including 0 on failure,
		// ends paging.
		pageCount = tempList == null ? 0 : tempList.size();
		// 没有加载更多
		if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
			// For example, after a full first page, a second page of 12 removes the footer and the
			// 12 rows are appended.
			listView.removeFooterView(footerView);
		}
		if (tempList == null) {// 获取数据失败
			if (pageIndex == 1) {
				onFirstLoadDataFailed();
			} else {
				listView.removeFooterView(footerView);
			}
		} else if (tempList.size() == 0) {// 没有更多数据
			if (pageIndex == 1) {
				onFirstLoadNoData();
			} else {
				TipUtils.showToast(context, R.string.no_more_data);
			}
		} else {// 有数据
			if (pageIndex == 1) {// 第一页
				onFirstLoadSuccess();
				// A fresh list and adapter replace any earlier results, so a filter change never
				// mixes old rows with new ones.
				list = new ArrayList<NewMainDataListModel>();
				list.addAll(tempList);
				adapter = new TShopListAdapter(context, list);
				// 更多数据
				if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
					// The footer is added before setAdapter, as older platform versions require
					// for footer views.
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
			} else {
				// 刷新数据
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
