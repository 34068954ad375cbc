/*
 * Shows a paged list of free services fetched for the user's stored location, with pull-to-refresh
 * and load-more on scroll. getFreeServiceList runs the request on a worker thread and posts the
 * parsed page and its page number to the handler. On the main thread, the handler replaces the
 * list for page 1 and appends to it for later pages. A page of exactly 30 items means more may
 * follow: the handler keeps the footer view, and onScrollStateChanged asks for the next page once
 * the last row is in view and scrolling stops. onRefresh restarts from page 1.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.mifenwonew.adapter.TFreeListAdapter;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.model.TFreeListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费服务列表
 * 
 */
public class TFreeServiceListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * list backs the adapter and grows page by page; tempList holds only the page last delivered
	 * to the handler.
	 */
	private List<TFreeListModel> list, tempList;
	private TFreeListAdapter adapter;
	private RefreshListView listView;
	private View footerView;
	private ImageView headerView;
	private final String tag = TFreeServiceListActivity.class.getName();

	private final int GET_DATA = 0;
	/**
	 * pageCount is the size of the last page received and doubles as the load-more flag.
	 * visibleCount is the number of data rows up to the bottom of the visible window, set in
	 * onScroll.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA:
				tempList = (List<TFreeListModel>) msg.obj;
				pageIndex = msg.arg1;
				pageCount = tempList == null ? 0 : tempList.size();
				// Any page short of 30, including a null or empty one, ends paging, so the loading
				// footer is dropped before the result is shown.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// A failed first page switches the screen to its error state, while a failed
					// later page keeps the rows already shown and only toasts.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// Page 1 (first load or refresh) builds a fresh list and adapter,
						// discarding rows from any earlier pages.
						list = new ArrayList<TFreeListModel>();
						if (tempList != null) {
							list.addAll(tempList);
						}
						adapter = new TFreeListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.t_activity_free_service, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		headerView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(params);
		headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerView.setImageResource(R.drawable.t_free_top_bg);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.t_free_service);
		topBaseLayout.addView(headerView);
		getFreeServiceList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is treated as the refresh header, so a tap there only ends any refresh state.
		if (position == 0) {
			listView.onRefreshComplete();
		} else if (position >= listView.getHeaderViewsCount()
				&& position < list.size() + listView.getHeaderViewsCount()) {
			Intent intent = new Intent(context, NewServiceDetailActivity.class);
			// List positions count header views first; with one header, position 3 maps to list
			// index 2.
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getService_id());
			context.startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 30 rows with one header and the footer in place; scrolled to the end, onScroll
		// gives 20 + 12 - 1 - 1 = 30, equal to the adapter count, so page 2 is requested. Zeroing
		// pageCount stops further idle events from requesting again until the handler sets it from
		// the new page.
		if (pageCount == 30 && adapter.getCount() == visibleCount && scrollState == SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getFreeServiceList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		// Only the page number is reset here; the handler replaces the list when page 1 arrives.
		pageIndex = 1;
		getFreeServiceList();
	}

	private void getFreeServiceList() {
		new Thread(new Runnable() {
			// lat, lng and pageIndex are read when the Runnable is built on the calling thread.
			String lat = UserInfoUtils.getUserInfo(context, "la");
			String lng = UserInfoUtils.getUserInfo(context, "lo");
			int page = pageIndex;

			@Override
			public void run() {
				String result = TDataManager.getFreeServiceList(page, lat, lng);
				Log.i(tag, "getMainList==" + result);
				// The parsed list may be null or empty, and the handler treats those as a failure
				// and as no data.
				List<TFreeListModel> data = ModelUtils.getModelList("code", "result", TFreeListModel.class, result, true);
				// The list and page travel in the message, so the handler sees this request's
				// results.
				handler.sendMessage(handler.obtainMessage(GET_DATA, page, 0, data));
			}
		}).start();
	}
}
