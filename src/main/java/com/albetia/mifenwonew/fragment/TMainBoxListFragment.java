/*
 * Shows the pocket secretary list of categories for the current user, or for user id "0" when no
 * one is logged in. Page 1 is fetched again on every onResume and on pull-to-refresh. Later pages
 * load when a scroll stops at the end of a full 30-item page. getDataList fetches on a worker
 * thread and stores tempList, pageCount and, for page 1, the user info model. The Handler then
 * uses these to show a load state, rebuild the adapter or append. A tap opens a screen chosen by
 * the item's class id, or, for a link-type item, a detail screen with its URL.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.mifenwonew.ConstellationBloodActivity;
import com.albetia.mifenwonew.NewCalendarActivity;
import com.albetia.mifenwonew.RecordActivity;
import com.albetia.mifenwonew.SlimmingPlanActivity;
import com.albetia.mifenwonew.SystemMessageDetailActivity;
import com.albetia.mifenwonew.adapter.TBoxClassListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.imp.OnFinishClickListener;
import com.albetia.mifenwonew.model.TBoxClassListModel;
import com.albetia.mifenwonew.model.TBoxUserInfoModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 掌中秘书列表界面
 * 
 */
public class TMainBoxListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener {
	/**
	 * Log tag for the raw response.
	 */
	private final String tag = TMainBoxListFragment.class.getName();
	private RefreshListView listView;
	private final int GET_DATA = 0;
	private int pageIndex = 1;
	private TBoxClassListAdapter adapter;
	private List<TBoxClassListModel> tempList;
	private List<TBoxClassListModel> list;
	/**
	 * User info, parsed only with page 1 and given to the adapter.
	 */
	private TBoxUserInfoModel model;
	private View footerView;
	/**
	 * Size of the last page; 30 means a full page with more to load, and 0 blocks scroll-to-end
	 * while a request runs.
	 */
	private int pageCount = 0;
	private int visibleCount = 0;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 4 is View.INVISIBLE: the back text is hidden but still takes its space.
		backBaseTextView.setVisibility(4);
		titleBaseTextView.setText(R.string.t_box_title);
		listView.setDivider(null);
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 on each resume reloads the list when coming back from any opened
		// screen.
		pageIndex = 1;
		getDataList();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDataList();
	}

	/**
	 * 条目点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer rows fall outside 0..list.size()-1 and are ignored by the check below.
		int index = position - listView.getHeaderViewsCount();
		// 点击头部或底部加载视图时不处理
		if (list == null || index < 0 || index >= list.size()) {
			return;
		}
		TBoxClassListModel model = list.get(index);
		// Class id "1" needs a login: a logged-in user with is_pregnant "-1" goes to
		// RecordActivity, other logged-in users go to NewCalendarActivity, and everyone else gets
		// the login dialog.
		if (model.getSecretary_class_id().equals("1")) {
			// 月经预测
			if (UserInfoUtils.isLogin(context)) {
				if (UserInfoUtils.getUserInfo(context, "is_pregnant").equals("-1")) {
					Intent intent = new Intent(context, RecordActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, NewCalendarActivity.class);
					startActivity(intent);
				}
			} else {
				// The callback refreshes from page 1 whatever the isLogin flag is, so the list
				// reflects any login.
				LoginDialog.getInstance(context).showLoginDialog(new OnFinishClickListener() {
					@Override
					public void OnFinishClick(boolean isLogin) {
						//刷新进行登录相关的操作
						onRefresh();
					}
				});
			}
		} else if (model.getSecretary_class_id().equals("2")) {
			// 瘦身
			Intent intent = new Intent(context, SlimmingPlanActivity.class);
			startActivity(intent);
		} else if (model.getSecretary_class_id().equals("3")) {
			// 血型星座
			Intent intent = new Intent(context, ConstellationBloodActivity.class);
			startActivity(intent);
		} else if (model.getSecretary_type().equals("1")) {
			// 网络连接
			Intent intent = new Intent(context, SystemMessageDetailActivity.class);
			// Reached only when the class id is not 1, 2 or 3 and secretary_type is "1"; any other
			// item does nothing on a tap.
			intent.putExtra("url", model.getLink_url());
			intent.putExtra("is_new", true);
			intent.putExtra("title", model.getSecretary_class_name());
			startActivity(intent);
		}
	}

	/**
	 * 滚动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: after a 30-item first page, stopping the scroll with the last data row visible
		// makes visibleCount 30, equal to getCount(), so page 2 is requested.
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getDataList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: first item 20, 11 visible rows, 1 header and no footer gives 20 + 11 - 1 - 0 =
		// 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	protected void onReloadData() {
		getDataList();
	}

	/**
	 * 获取数据源
	 */
	private void getDataList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Guests are sent as user id "0".
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = TDataManager.getBoxList(pageIndex, user_id);

				Log.i(tag, "result==" + result);
				// Only response code 100 counts as success; any other code clears the page.
				if (JsonParse.getResponceCode(result) == 100) {
					try {
						// The user info is read only with page 1, so later pages keep the model
						// from the first load.
						if (pageIndex == 1) {
							model = JsonParse.getModelValue(TBoxUserInfoModel.class, result,
									"userinfo");
						}
						tempList = JsonParse.getModelListValue(TBoxClassListModel.class, result,
								"secretaryclasslist");
						pageCount = tempList == null ? 0 : tempList.size();
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure is treated like a failed request, so the Handler shows
						// the failure path.
						tempList = null;
						pageCount = 0;
					}
				} else {
					// 请求失败时不沿用上一次的数据
					tempList = null;
					pageCount = 0;
				}
				// The handler is created with the fragment, so this hands the stored fields to
				// handleMessage on that thread.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				listView.onRefreshComplete();
				// Anything but a full page removes the footer, because no further page will be
				// requested.
				if (pageCount != 30) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// Failure shows the first-load error state on page 1, and only a network-error
				// toast on later pages.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					} else {
						// Called for every non-empty page here, not only for the first.
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							list = new ArrayList<TBoxClassListModel>();
							list.addAll(tempList);
							adapter = new TBoxClassListAdapter(context, list, model);
							// The footer goes on before setAdapter, and only once, guarded by the
							// footer count.
							if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							listView.setAdapter(adapter);
						} else {
							// Appending keeps the scroll position, because only the existing
							// adapter is notified.
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				break;
			}
		}

	};
}
