/*
 * Shows a paged list of merchants for one class, with three popup filters above it: class, sort
 * order, and an attribute filter (distance plus five checkboxes). newInstance stores the initial
 * class id, class list and first page in the arguments. setUserVisibleHint reads them, and
 * initValues renders that page without a network call. After that, popup choices, chooseMainList,
 * reloads, later visibility and scrolling to the end all call getMainDataList. It fetches on a
 * worker thread using the shared filter fields and pageIndex, stores the result in model, and
 * posts GET_DATA so handler can pass it to setValueByModel on the handler's thread. A page of
 * exactly 30 rows means more pages may follow.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.adapter.NewMainFilterListAdapter;
import com.albetia.mifenwonew.adapter.NewMainListAdapter;
import com.albetia.mifenwonew.data.NewMainDataManager;
import com.albetia.mifenwonew.imp.BaseMainFilter;
import com.albetia.mifenwonew.imp.NewMainFragmentChooseListener;
import com.albetia.mifenwonew.imp.NewMainListFragmentChooseListener;
import com.albetia.mifenwonew.model.NewMainClassListModel;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.model.NewMainFilterOrder;
import com.albetia.mifenwonew.model.NewMainListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMainListFragment extends HHBaseDataFragment implements
		AbsListView.OnScrollListener, View.OnClickListener,
		NewMainListFragmentChooseListener {
	/**
	 * Message code the worker thread sends when a fetch finishes; handler acts only on this code.
	 */
	private final int GET_DATA = 0;
	/** 顶部筛选布局 */
	private View topFilter;
	/** 分类布局 */
	private LinearLayout classLayout;
	/** 分类文本 */
	private TextView classTextView;
	/** 排序布局 */
	private LinearLayout orderLayout;
	/** 排序文本 */
	private TextView orderTextView;
	/** 筛选布局 */
	private LinearLayout filterLayout;
	/** 筛选文本 */
	private TextView filterTextView;
	/** 列表 */
	private ListView listView;
	/** 适配器 */
	private NewMainListAdapter adapter;
	/** 数据列表 */
	private List<NewMainDataListModel> list;
	/** 分类列表 */
	private List<NewMainClassListModel> classList;
	/** 排序列表 */
	private List<NewMainFilterOrder> orderList;
	/** 列表脚布局 */
	private View footerView;
	/** 当前加载第几页数据 */
	private int pageIndex = 1;
	/** 当前页的数据个数 */
	private int pageCount = 0;
	/** 当前可见项的最后一条 */
	private int visibleCount = 0;

	/** 临时列表 */
	private List<NewMainDataListModel> tempList;

	/** 分类Id */
	private String class_id = "";

	/** 排序Id */
	private String mark = "1";

	/** 筛选—距离 */
	private String distance = "";
	/** 筛选—wifi */
	private String wifi = "";
	/** 筛选—停车位 */
	private String park = "";
	/** 筛选—是否认证 */
	private String certification = "";
	/** 筛选—包房 */
	private String house = "";
	/**
	 * Like the other filter strings, this is "" until the attribute popup is first confirmed and
	 * "1" or "0" after that; the popup ticks its box only for "1".
	 */
	private String free = "";

	/** 筛选布局 */
	private EditText distanceEditText;
	/**
	 * These are reassigned each time the attribute popup is built, so the tagged branch of onClick
	 * relies on that popup having been opened first.
	 */
	private CheckBox certificationBox, freeBox, wifiBox, parkBox, houseBox;

	/** 主页数据 */
	private NewMainListModel model;
	/**
	 * Stays true until initValues has rendered the list from the arguments; while it is true,
	 * setUserVisibleHint only reads arguments and does not fetch.
	 */
	private boolean is_first = true;
	/** 是否正在加载下一页 */
	private boolean isLoadingMore = false;

	/**
	 * The filter header is inflated on its own here and attached later in initValues; only the
	 * list layout goes into the container.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		Log.i("xiao", "initView==");
		View view = View.inflate(context, R.layout.frag_new_main_list, null);
		listView = getView(view, R.id.id_stickynavlayout_innerscrollview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		topFilter = View.inflate(context, R.layout.include_new_top_filter, null);
		classLayout = getView(topFilter, R.id.ll_filter_class);
		classTextView = getView(topFilter, R.id.tv_filter_class);
		orderLayout = getView(topFilter, R.id.ll_filter_order);
		orderTextView = getView(topFilter, R.id.tv_filter_order);
		filterLayout = getView(topFilter, R.id.ll_filter_filter);
		filterTextView = getView(topFilter, R.id.tv_filter_filter);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		Log.i("xiao", "initValues==");
		// 添加头部
		topBaseLayout.removeAllViews();
		addViewBelowHead(topFilter);
		listView.setDivider(null);
		// 填写排序项数据
		orderList = new ArrayList<NewMainFilterOrder>();
		List<String> orderStrings = Arrays.asList(getResources()
				.getStringArray(R.array.new_main_filter_order));
		// Reads exactly the first three strings of the array, so it needs at least three entries;
		// ids become "1", "2", "3".
		for (int i = 0; i < 3; i++) {
			NewMainFilterOrder order = new NewMainFilterOrder();
			order.setId(i + 1 + "");
			order.setContent(orderStrings.get(i));
			orderList.add(order);
		}
		// Marks the first entry as selected, matching the default mark "1".
		orderList.get(0).setShowIgnore(true);
		// The first render uses the page passed in the arguments; pageIndex is still 1, so it
		// takes the first-page branch.
		if (is_first) {
			setValueByModel(tempList);
			is_first = false;
		}
	}

	@Override
	protected void initListeners() {
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When there are no header views, the footer row's position equals list.size(), so
				// tapping the footer does nothing.
				if (position < list.size()) {
					Intent intent = new Intent(context,
							NewMerchantDetailActivity.class);
					// The detail activity gets the tapped merchant's id under the "id" extra.
					intent.putExtra(
							"id",
							list.get(
									position - listView.getHeaderViewsCount())
									.getMerchant_id());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// class_id is restored from the arguments on every call, not only the first.
		class_id = getArguments().getString("class_id");
		if (is_first) {
			tempList = (List<NewMainDataListModel>) getArguments()
					.getSerializable("list");
			classList = (List<NewMainClassListModel>) getArguments()
					.getSerializable("class_list");
			// Flags the entry whose id equals class_id; equals is called on each entry's id, so
			// those ids must be non-null.
			if (classList != null && classList.size() > 0) {
				for (int i = 0; i < classList.size(); i++) {
					if (classList.get(i).getMerchant_class_id()
							.equals(class_id)) {
						classList.get(i).setShowIgnore(true);
					} else {
						classList.get(i).setShowIgnore(false);
					}
				}
			}
		} else {
			// Once the first render is done, each time the fragment becomes visible it restarts at
			// page 1 and refetches.
			if (isVisibleToUser) {
				pageIndex = 1;
				getMainDataList();
			}
		}
	}

	@Override
	protected void onReloadData() {
		getMainDataList();
	}

	public static NewMainListFragment newInstance(String id,
			List<NewMainClassListModel> classModels,
			List<NewMainDataListModel> list) {
		NewMainListFragment f = new NewMainListFragment();
		Bundle b = new Bundle();
		b.putString("class_id", id);
		// The lists are cast to Serializable, so callers must pass a serializable implementation
		// such as ArrayList.
		b.putSerializable("class_list", (Serializable) classModels);
		b.putSerializable("list", (Serializable) list);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onClick(View v) {
		// Untagged views are the three header buttons that open popups. Tagged views are rows in
		// the attribute popup: a tap on the row toggles its checkbox. Nothing is stored until the
		// confirm button is pressed.
		if (v.getTag() == null) {
			switch (v.getId()) {
			case R.id.ll_filter_class:
				showFilterDialog(classList);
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
	 * 显示筛选对话框
	 * 
	 * @param list
	 */
	private void showFilterDialog(final List<? extends BaseMainFilter> list) {
		// Builds a popup listing the given class or order entries, one third of the screen wide.
		View view = View.inflate(context,
				R.layout.dialog_main_filter_listview, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		ListView listView = getView(view, R.id.lv_main_filter);
		listView.setAdapter(new NewMainFilterListAdapter(context, list));
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 3);
		popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item's type decides which filter changes. A class pick updates
				// class_id and tells the parent fragment through choosePosition; an order pick
				// sets mark to that entry's id.
				if (list.get(position) instanceof NewMainClassListModel) {
					class_id = classList.get(position).getMerchant_class_id();
					Log.i("mainfragment", "class_id==" + class_id);
					classTextView.setText(classList.get(position)
							.getMerchant_class_name());
					for (int i = 0; i < classList.size(); i++) {
						if (position == i) {
							classList.get(position).setShowIgnore(true);
						} else {
							classList.get(i).setShowIgnore(false);
						}
					}
					// The parent is notified only if it implements NewMainFragmentChooseListener.
					if (getParentFragment() instanceof NewMainFragmentChooseListener) {
						((NewMainFragmentChooseListener) getParentFragment())
								.choosePosition(position);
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
				// Any choice restarts at page 1, shows the loading view, then refetches.
				pageIndex = 1;
				popupWindow.dismiss();
				showAnim();
				getMainDataList();
			}
		});
		// 设置popupwindow显示
		if (list.get(0) instanceof NewMainClassListModel) {
			popupWindow.showAsDropDown(topBaseLayout);
		} else if (list.get(0) instanceof NewMainFilterOrder) {
			popupWindow.showAsDropDown(topBaseLayout,
					ScreenUtils.getScreenWidth(context) / 3, 0);
		}
	}

	/**
	 * 显示筛选对话框
	 */
	private void showFilterDialog() {
		// Builds fresh views on each opening: the distance field and the checkboxes are restored
		// from the saved filter strings.
		View view = View.inflate(context, R.layout.popou_new_main_filter, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		distanceEditText = getView(view, R.id.et_filter_distance);
		LinearLayout certificationLayout = getView(view,
				R.id.ll_filter_certification);
		certificationBox = getView(view, R.id.cb_filter_certification);
		LinearLayout freeLayout = getView(view, R.id.ll_filter_free);
		freeBox = getView(view, R.id.cb_filter_free);
		LinearLayout wifiLayout = getView(view, R.id.ll_filter_wifi);
		wifiBox = getView(view, R.id.cb_filter_wifi);
		LinearLayout parkLayout = getView(view, R.id.ll_filter_park);
		parkBox = getView(view, R.id.cb_filter_park);
		LinearLayout houseLayout = getView(view, R.id.ll_filter_house);
		houseBox = getView(view, R.id.cb_filter_house);

		TextView sureTextView = getView(view, R.id.tv_filter_sure);

		distanceEditText.setText(distance);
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

		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming saves the trimmed distance and writes "1" or "0" for every box, so
				// after this none of the five flags is "" again.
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
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Integer division comes first. For 1080 px, 1080/5=216, width 432 and x offset 648, so
		// the popup ends at the right screen edge.
		popupWindow.setWidth(ScreenUtils.getScreenWidth(context) / 5 * 2);
		popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupwindow显示
		popupWindow.showAsDropDown(topBaseLayout,
				ScreenUtils.getScreenWidth(context) / 5 * 3, 0);
	}

	/**
	 * 显示动画
	 */
	private void showAnim() {
		// Hides the content and error views and plays the loading animation until handler's result
		// triggers one of the onFirstLoad callbacks.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

	/**
	 * 向头部添加View
	 * 
	 * @param view
	 */
	private void addViewBelowHead(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the header below the view whose id is topBaseLayout's own id, inside
		// topBaseLayout itself.
		layoutParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, layoutParams);
	}

	/**
	 * 列表滚动状态改变监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only if no load is running, the last page was full, the last visible
		// data row is the last adapter row, and scrolling has stopped. Example: 30 rows plus
		// footer, first visible 22, 9 visible: 22+9-0-1=30 equals count 30, so page 2 is
		// requested.
		if (!isLoadingMore && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			isLoadingMore = true;
			pageIndex++;
			// 网络请求
			getMainDataList();
		}
	}

	/**
	 * 列表滚动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The count of data rows up to and including the last visible one, leaving out header and
		// footer views.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	/**
	 * 获取数据列表
	 */
	private void getMainDataList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing saved latitude or longitude is sent as "0".
				String la = UserInfoUtils.getUserInfo(context, "la");
				if (TextUtils.isEmpty(la)) {
					la = "0";
				}
				String lo = UserInfoUtils.getUserInfo(context, "lo");
				if (TextUtils.isEmpty(lo)) {
					lo = "0";
				}
				// The worker reads pageIndex and the filter fields when it runs, not when it was
				// started.
				String result = NewMainDataManager.getMainData(pageIndex, mark,
						la, lo, class_id, distance, wifi, park, certification,
						house, free);
				Log.i("xiao", "result==" + result);
				// model stays null when parsing fails; handler treats null as a failed load.
				model = ModelUtils.getModel("code", "result",
						NewMainListModel.class, result, true);
				// 数据获取完成
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	// 主页显示商家列表
	private void setValueByModel(List<NewMainDataListModel> tempList) {
		// pageCount is the size of this page: 30 means a full page, fewer means the last one. A
		// null list means failure, an empty list means no rows; otherwise page 1 replaces the list
		// and adapter and later pages append.
		this.tempList = tempList;
		// 获取当前列表数据个数，如果不够30条说明没有更多数据
		pageCount = tempList == null ? 0 : tempList.size();
		// 先移除脚布局
		if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		if (tempList == null) {
			if (pageIndex == 1) {
				onFirstLoadDataFailed();
			} else {
				// A failed later page keeps the rows already shown.
				listView.removeFooterView(footerView);
			}
		} else if (tempList.size() == 0) {
			if (pageIndex == 1) {
				onFirstLoadNoData();
			} else {
				// An empty later page leaves the list as it is and only shows a toast.
				TipUtils.showToast(context, R.string.no_more_data);
			}
		} else {
			if (pageIndex == 1) {
				onFirstLoadSuccess();
				list = new ArrayList<NewMainDataListModel>();
				list.addAll(tempList);
				adapter = new NewMainListAdapter(context, list);
				// 如果获取到30条数据，说明当前页满一页，可能还有更多数据，需要加载脚布局
				if (pageCount == 30
						&& listView.getFooterViewsCount() == 0) {
					// The footer is added before setAdapter, and only once.
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
			} else {
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Receives fetch results from the worker thread so the views are updated outside it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				// Clearing this first lets the next idle scroll request another page.
				isLoadingMore = false;
				// 如果返回null，说明真的获取不到数据
					if (model == null) {
						setValueByModel(null);
					} else {
						// An empty model becomes an empty list, so setValueByModel shows either
						// the no-data state or the no-more toast.
						if (model.isEmpty()) {
							setValueByModel(new ArrayList<NewMainDataListModel>());
						} else {
							onFirstLoadSuccess();
							setValueByModel(model.getMerchant_list());
						}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void chooseMainList(int posi) {
		class_id = classList.get(posi).getMerchant_class_id();
		classTextView.setText(classList.get(posi).getMerchant_class_name());
		for (int i = 0; i < classList.size(); i++) {
			if (posi == i) {
				classList.get(posi).setShowIgnore(true);
			} else {
				classList.get(i).setShowIgnore(false);
			}
		}
		pageIndex = 1;
		showAnim();
		getMainDataList();
	}

}
