/*
 * Searches topics by keyword and pages the results into a pull-to-refresh list, 30 items per page.
 * Page 1 is requested from the search icon or by pull-to-refresh. The next page is requested when
 * the list stops scrolling at its last data row and the previous page was full. getSearchList
 * fetches on a worker thread, which sets tempList and pageCount before signalling the handler. The
 * handler then replaces the list on page 1 or appends to it on later pages, and adds or removes
 * the loading footer.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetia.mifenwonew.adapter.SearchTopicListAdapter;
import com.albetia.mifenwonew.data.MiFengWoDataManager;
import com.albetia.mifenwonew.model.SearchTopicListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索话题列表
 */
public class SearchTopicListActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private CustomEditText searchEditText;
	private ImageView searcImageView;
	private RefreshListView listView;
	/**
	 * pageIndex is the 1-based page to request. pageCount is the size of the last page received.
	 * visibleCount is the number of data rows up to the last visible one.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/** Keyword of the search that page 1 was fetched for. */
	private String searchKeyWord;
	private List<SearchTopicListModel> list, tempList;
	private SearchTopicListAdapter adapter;
	private final int SEARCH_TOPIC_LIST = 1;
	private View footerView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_search_topic, null);
		searchEditText = (CustomEditText) getView(view, R.id.et_shop_search);
		searcImageView = (ImageView) getView(view, R.id.img_shop_search);
		listView = (RefreshListView) getView(view, R.id.rlv_goods_search);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.topic_list);		
	}

	@Override
	protected void initListeners() {
		searcImageView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The search icon is the only view given this listener, so a click always starts a fresh
		// search at page 1.
		pageIndex = 1;
		getSearchList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Ignores taps on header or footer rows. For example, with 1 header and 5 items, only
		// positions 1 to 5 open a topic.
		if (position < listView.getHeaderViewsCount() || position > (list.size() - 1 + listView.getHeaderViewsCount())) {
			listView.onRefreshComplete();
			return;
		}

		// Subtracts the header count to turn the list position into an index into list.
		int posi = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, TTopicInfoActivity.class);
		intent.putExtra("topic_id", list.get(posi).getTopic_id());
		startActivity(intent);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 只有滑动到最底部并且当前listView停止滑动的时候
		if (pageCount == 30 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Reached only when the last page was full, the last data row is visible and scrolling
			// has stopped. The next page then reuses the saved keyword.
			pageIndex++;
			getSearchList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 0 and 12 visible rows, with one header and one footer,
		// give visibleCount 10.
		listView.setFirstVisibleItem(firstVisibleItem);
		// 赋值最后一条条目的索引
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getSearchList();
		
	}
	
	private void getSearchList() {
		// The keyword is captured only for page 1, so later pages keep searching the same term
		// even if the field has been edited since.
		if (pageIndex == 1) {
			searchKeyWord = searchEditText.getText().toString().trim();
		}
		final String key_word = searchKeyWord;
		// An empty keyword shows a toast and sends no request.
		if (TextUtils.isEmpty(key_word)) {
			showToast(R.string.input_search_key);
		} else {
			showProgressDialog(R.string.searching_goods);
			new Thread(new Runnable() {

				public void run() {
					String user_id = UserInfoUtils.getUserInfo(context, "user_id");
					String result = MiFengWoDataManager.getSearchTopicList(user_id, key_word, pageIndex);
					tempList = ModelUtils.getModelList("code", "result", SearchTopicListModel.class, result, true);
					Log.i("chh", "searchList result ===" + result);
					Log.i("chh", "key_word ===" + key_word);
					Log.i("chh", "user_id ==" + user_id);
					// A failed parse counts as 0 items, which also turns off loading more pages.
					pageCount = tempList == null ? 0 :tempList.size();
					handler.sendEmptyMessage(SEARCH_TOPIC_LIST);

				}
			}).start();

		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// Every reply ends the pull-to-refresh state, including failed and empty ones.
			listView.onRefreshComplete();
			switch (msg.what) {
			case SEARCH_TOPIC_LIST:
				// 停止下拉刷新
				listView.onRefreshComplete();
				// 每页最大条目数为30,若不等于30表示已经没有更多数据
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					// A page shorter than 30 means there is no more data, so the loading footer is
					// removed.
					listView.removeFooterView(footerView);
				}

				// A failed fetch leaves the list already shown unchanged.
				if (tempList == null) {
					// 没有取到数据
					showToast(R.string.net_error);
					return;
				} else if (tempList.size() == 0) {
					// An empty page 1 means no results, while an empty later page means the end of
					// the list was reached.
					if (pageIndex == 1) {
						showToast(R.string.no_data);
					} else {
						showToast(R.string.topic_list_no_more_data);
					}
					return;
				}
				// 取到数据
				if (pageIndex == 1) {
					// 如果是第一次加载数据，需要判断pageCount的值来添加footerView
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						// On page 1, the footer is added before the new adapter is set, and only
						// if the page was full.
						listView.addFooterView(footerView);
					}
					// Page 1 replaces the list and the adapter. Later pages append to the same
					// list and only notify the adapter.
					list = new ArrayList<SearchTopicListModel>();
					list.addAll(tempList);
					adapter = new SearchTopicListAdapter(context, list);
					listView.setAdapter(adapter);

				} else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
		
			break;
			default:
				break;
			}
		};
	};
}
