/*
 * Shows a paged list of published topics for the user whose id comes in the fragment arguments.
 * getSurePublishList fetches a page on a worker thread and leaves it in publishTempList, with its
 * size in pageCount, then messages the Handler. handleMessage reads those shared fields on the
 * Handler's thread and either shows a first-load state, rebuilds the list, or appends to it. A
 * page of exactly 30 items counts as full, so the footer is shown and stopping a scroll at the end
 * requests pageIndex + 1. Pull-to-refresh starts again from page 1.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.adapter.SurePublishListAdapter;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.PublishListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表列表界面
 * 
 */
public class SurePublishListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private SwipeRefreshListView listView;
	/**
	 * Message code that ties the worker's result to the case in handleMessage.
	 */
	private final int GET_SURE_PUBLISH_LIST = 1;
	private List<PublishListModel> publishTempList, publishListModel;
	private SurePublishListAdapter adapter;
	private View footerView;
	/**
	 * One-based page number sent with each request; reset to 1 on refresh and raised by one by
	 * scroll-to-end.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last page fetched; 30 means more pages may follow. It is set to 0 before the
	 * next page is requested, so further idle scroll events don't start another request while that
	 * page loads.
	 */
	private int pageCount = 0;
	/**
	 * Set on the worker thread to "0" when the argument id is the logged-in user's id and "1"
	 * otherwise, then sent with the request.
	 */
	private String mark = "";
	/**
	 * Position just past the last visible data row, compared with adapter.getCount() to detect
	 * that the end was reached.
	 */
	private int visibleCount = 0;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_my_mefengwo_publish, null);
		listView = getView(view, R.id.lv_my_mifengwo);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getSurePublishList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getSurePublishList();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getSurePublishList();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageCount = 0;
			pageIndex++;
			getSurePublishList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Both terms subtract the footer count, so with one footer, first item 25 and 6 visible
		// rows this gives 25 + 6 - 1 - 1 = 29.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
				- listView.getFooterViewsCount();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on rows before the headers are ignored, and the header count is subtracted to get
		// the data index.
		if (position>=listView.getHeaderViewsCount() && position<=publishListModel.size()+1-listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, TTopicInfoActivity.class);
			intent.putExtra("topic_id", publishListModel.get(posi).getTopic_id());
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SURE_PUBLISH_LIST:
				listView.onRefreshComplete();
				// A short page means no more pages, so the loading footer is taken away.
				if (pageCount != 30) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// Null means the request or parse gave no list: the first page shows the failure
				// state, and a later page only drops the footer.
				if (publishTempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						listView.removeFooterView(footerView);
					}
				} else {
					if (publishTempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_data);
						}
					} else {
						if (pageIndex == 1) {
							onFirstLoadSuccess();
							publishListModel = new ArrayList<PublishListModel>();
							publishListModel.addAll(publishTempList);
							adapter = new SurePublishListAdapter(context, publishListModel);
							// The footer is added before setAdapter, since older ListView versions
							// allow footers only before an adapter is set.
							if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							listView.setAdapter(adapter);
						} else {
							// Later pages append to the same list, so the current adapter only
							// needs a change notice.
							publishListModel.addAll(publishTempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}

	};

	public void getSurePublishList() {
		new Thread(new Runnable() {
			// Read from the arguments when the Runnable is built, on the calling thread, before
			// the worker starts.
			String user_id = getArguments().getString("id");

			@Override
			public void run() {
				if (user_id.equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
					mark = "0";
				} else {
					mark = "1";
				}
				String result = MiFengWoDataManager.getPublishList(mark, user_id, pageIndex);
				Log.i("chh", "sure_publish_list ===" + result);
				Log.i("chh", "id ===" + user_id);
				Log.i("chh", "user_id ===" + UserInfoUtils.getUserInfo(context, "user_id"));
				Log.i("chh", "mark ===" + mark);
				publishTempList = ModelUtils.getModelList("code", "result",
						PublishListModel.class, result, true);
				// A null list counts as 0, which also keeps scroll-to-end from loading more.
				pageCount = publishTempList == null ? 0 : publishTempList.size();
				handler.sendEmptyMessage(GET_SURE_PUBLISH_LIST);
			}
		}).start();
	}

}
