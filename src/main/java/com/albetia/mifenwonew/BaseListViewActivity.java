/*
 * Base for pull-to-refresh list screens that page data in with PAGE_SIZE (30) rows per page.
 * getDataListInThread calls the subclass's getDataList on a worker thread and posts the result to
 * the handler, tagged with a request id. The handler drops stale replies and tells null (request
 * failed) from empty (no data). Page 1 builds a new list and adapter; later pages are appended.
 * Scrolling to the last row while the previous page was full raises pageIndex and loads the next
 * page. The footer view is shown only while more pages may exist.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有刷新功能的列表页面
 * <p>
 * <b>使用注意</b>：getDataList方法中，第一页加载时请清空集合，否则将造成重用问题！
 * 
 * 
 * @param <T>
 *            用来指定列表页面所用的实体类
 */
public abstract class BaseListViewActivity<T> extends BaseDataActivity
		implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	protected SimpleBaseAdapter<T> adapter;
	protected List<T> list;
	protected RefreshListView listView;
	protected int pageIndex = 1;
	private View footerView;
	/**
	 * Size of the most recent reply. Only a value equal to PAGE_SIZE lets onScrollStateChanged ask
	 * for another page.
	 */
	protected int pageCount = 0;
	private List<T> tempList;
	protected int visibleCount = 0;
	private static final String tag = BaseListViewActivity.class.getName();
	protected int PAGE_SIZE = 30;//设置每页显示的数量
	protected int baseCode = -1;
	protected static final int GET_DATA_LIST = 0;

	@Override
	protected void initView() {
		// 获取布局的layoutID
		int layoutID = SystemUtils.getResourceID(context,
				"activity_base_listview", "layout");
		// 获取listView控件的id
		int listViewID = SystemUtils.getResourceID(context, "listview", "id");
		// 获取设置的底部布局对应的layoutID
		int footerLayoutID = SystemUtils.getResourceID(context, "item_footer",
				"layout");
		View layout = View.inflate(context, layoutID, null);
		listView = (RefreshListView) getView(layout, listViewID);
		footerView = View.inflate(context, footerLayoutID, null);
		addViewToContainer(layout);
	}

	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleBaseTextView.setText(title);
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	/**
	 * Increased by each request, so only the reply to the newest request is applied.
	 */
	private int loadId = 0;

	/**
	 * 在子线程中获取当前页的数据
	 */
	protected void getDataListInThread() {
		// pageIndex is copied before the thread starts, so the page fetched is the one current at
		// call time.
		final int index = pageIndex;
		final int id = ++loadId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> result = getDataList(index);
				// The request id travels in arg1 and the result list in obj; the handler compares
				// arg1 with loadId.
				handler.obtainMessage(GET_DATA_LIST, id, 0, result).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf) {
				switch (msg.what) {
				case GET_DATA_LIST:
					// Example: a refresh starts while page 2 is loading. loadId goes from 2 to 3,
					// and the page-2 reply carrying arg1 2 is discarded.
					if (msg.arg1 != loadId) {
						break;
					}
					tempList = (List<T>) msg.obj;
					pageCount = tempList == null ? 0 : tempList.size();
					listView.onRefreshComplete();
					// 移除底部的布局
					if (pageCount != PAGE_SIZE
							&& listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					if (tempList == null) {// 接口获取失败
						if (pageIndex == 1) {// 第一次加载失败
							onFirstLoadDataFailed();
						} else {// 加载更多失败
							int errorID = SystemUtils.getResourceID(context,
									"net_error", "string");
							showToast(errorID);
						}
					} else if (tempList.size() == 0) {// 接口成功无数据
						if (pageIndex == 1) {// 第一次加载无数据
							onFirstLoadNoData();
						} else {// 再次加载无数据
							int noDataID = SystemUtils.getResourceID(context,
									"no_more_data", "string");
							showToast(noDataID);
						}
					} else {// 接口成功有数据
						onFirstLoadSuccess();
						if (pageIndex == 1) {// 第一页
							// The footer is added only when the first page is full, which marks
							// that a second page may exist.
							if (pageCount == PAGE_SIZE
									&& listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							// A new list and adapter on page 1 make a refresh replace the old rows
							// instead of adding to them.
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);
						} else {// 追加下一页数据
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		};
	};

	/**
	 * 
	 * <p>
	 * <b>Title：</b>processHandlerBySelf
	 * </p>
	 * <p>
	 * <b>Description：</b>当你需要自己处理handler事务时，用此方法将你的handler事务与父类的handler事务隔离
	 * </p>
	 * 
	 * @param msg
	 *            （必须default处理，否则将造成handler不必要的处理，可能会发生未知错误）
	 * @return true，是你自己的事务；false，不是你自己的事务
	 */
	protected boolean processHandlerBySelf(Message msg) {
		return false;
	};

	/**
	 * 
	 * <p>
	 * <b>Title：</b>instanceAdapter
	 * </p>
	 * <p>
	 * <b>Description：</b>初始化所用的adapter
	 * </p>
	 * 
	 * @return
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	/**
	 * 请在子线程中获取数据
	 * <p>
	 * <b>Title：</b>getDataList
	 * </p>
	 * <p>
	 * <b>Description：</b>该方法必须在子线程中使用
	 * </p>
	 * 
	 * @param page
	 *            获取第几页
	 * @return 注意return null与return 空集合的区别，null代表接口请求失败，空集合代表请求成功，无数据
	 */
	protected abstract List<T> getDataList(int page);

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// The next page is requested only when the last page was full, the last data row is on
		// screen and scrolling has stopped.
		if (pageCount == PAGE_SIZE && adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			// Setting pageCount to 0 blocks further triggers until the reply arrives and sets it
			// again.
			pageCount = 0;
			showProgressDialog();
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Position just past the last visible data row. Example: with 1 header, 1 footer, first=20
		// and visible=12, the result is 30, which matches an adapter of 30 rows.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
}
