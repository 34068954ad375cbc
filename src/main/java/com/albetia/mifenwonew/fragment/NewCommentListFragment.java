/*
 * Shows a paged list of comments for the source given by the "key_id", "source_type" and "is_pic"
 * arguments, and reports the total and picture comment counts to the host activity. getCommentList
 * parses one page on a worker thread and stores the model, its rows (tempList) and their count
 * (pageCount) in shared fields. The handler then reads those fields on the UI thread to build or
 * extend the list. The loading flag allows one fetch at a time and is cleared only in the handler.
 * Pull-to-refresh restarts at page 1; stopping a scroll at the bottom requests the next page only
 * when the last page held 30 rows.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.mifenwonew.adapter.NewCommentListAdapter;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.imp.NewCommentNumAndImgNum;
import com.albetia.mifenwonew.model.NewCommentListModel;
import com.albetia.mifenwonew.model.NewCommentModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表fragment
 */
public class NewCommentListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener
{

	private RefreshListView listView;
	private List<NewCommentListModel> list ;
	private List<NewCommentListModel> tempList ;
	private NewCommentListAdapter adapter;
	private int pageIndex = 1;
	/**
	 * Row count of the last page fetched. A value of exactly 30 allows the next page to be
	 * requested and keeps footerView attached.
	 */
	private int pageCount = 0;
	/**
	 * Number of list rows up to the bottom of the screen, excluding headers and footers; it is set
	 * in onScroll.
	 */
	private int visibleCount = 0;
	private boolean loading = false;
	private final int GET_COMMENT_LIST = 0x0;
	private View footerView, noMoreFooterView;
	private NewCommentNumAndImgNum listener;
	private NewCommentModel model;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement NewCommentNumAndImgNum, or this cast throws
		// ClassCastException.
		listener = (NewCommentNumAndImgNum)activity;
	}

	/**
	 * Last visible position recorded when a touch scroll starts; on idle it is compared with the
	 * current one before the no-more footer is added.
	 */
	private int lvIndex = 0;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_new_comment_list,null);
		listView = (RefreshListView)getView(view,R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		noMoreFooterView = View.inflate(context, R.layout.item_new_no_more_footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		getCommentList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onReloadData() {
			getCommentList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 当不滚动时
			// 判断滚动到底部
			if(pageCount == 30 && visibleCount == adapter.getCount()){
				if(!loading){
					pageIndex ++;
					getCommentList();
				}
			}else {
				// Otherwise, when the last row is visible, no footer is attached, and the list did
				// not move up during the touch, the no-more footer is added; once added, it keeps
				// the footer count above zero.
				int scrolled = view.getLastVisiblePosition();
				if(listView.getLastVisiblePosition() == listView.getCount()-1){
					if(listView.getFooterViewsCount() == 0 && scrolled>=lvIndex){
						listView.addFooterView(noMoreFooterView);
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 正在滚动时
			lvIndex = listView.getLastVisiblePosition();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, first item 20 with 12 visible, 1 header and 1 footer gives 20 + 12 - 1 - 1
		// = 30.
		visibleCount = (firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView
				.getFooterViewsCount());
	}

	@Override
	public void onRefresh() {
		// A pull made while a fetch is running is dropped, leaving pageIndex unchanged.
		if(loading){
			return;
		}
		pageIndex = 1;
		getCommentList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// The loading flag is cleared here rather than in the worker, so the next fetch can
			// start only after this result has been applied.
			loading = false;
			listView.onRefreshComplete();
			switch (msg.what)
			{
				case GET_COMMENT_LIST:
					// When the page just fetched holds anything other than 30 rows, footerView is
					// removed.
					if(pageCount != 30 && listView.getFooterViewsCount() > 0){
						listView.removeFooterView(footerView);
					}
					if(tempList == null)
					{
						// With no page parsed, page 1 calls onFirstLoadDataFailed; later pages
						// only show a network toast.
						if(pageIndex == 1){
							onFirstLoadDataFailed();
						}else {
							TipUtils.showToast(context,R.string.net_error);
						}
					}else
					{
						if(tempList.size() == 0)
						{
							if(pageIndex == 1){
								onFirstLoadNoData();
							}else {
								TipUtils.showToast(context, R.string.no_more_data);
							}
						}else 
						{
							onFirstLoadSuccess();
							if(pageIndex == 1){
								if(pageCount == 30 && listView.getFooterViewsCount() == 0)
								{
									listView.addFooterView(footerView);
								}
								// Page 1 replaces both the list and the adapter, so a refresh
								// drops earlier pages; later pages append to the existing list.
								list = new ArrayList<NewCommentListModel>();
								list.addAll(tempList);
								adapter = new NewCommentListAdapter(context,list);
								listView.setAdapter(adapter);
							}else {
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
							}
						}
					}
					// Counts come from the newest model; empty strings are sent when it is null.
					if (listener != null){
						if(model != null){
							listener.setCommentNumAndImgNum(model.getAll_comment_count(),model.getImg_comment_count());
						}else {
							listener.setCommentNumAndImgNum("","");
						}
					}
					break;
			}
		}
	};

	private void getCommentList() {
		if(loading){
			return;
		}
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The arguments are read on the worker thread, and all three are sent with the
				// current pageIndex.
				String source_id = getArguments().getString("key_id");
				String source_type = getArguments().getString("source_type");
				String is_pic = getArguments().getString("is_pic");
				String result = NewCommentDataManager.getCommentList(source_id, source_type, is_pic, pageIndex);
				model = ModelUtils.getModel("code","result",NewCommentModel.class,
						result,true);
				// When the model is null and no rows are shown yet, tempList and pageCount keep
				// their earlier values. On a first load tempList is still null, so the handler
				// reports failure.
				if (model != null)
				{
					tempList = model.getComment_list();
					pageCount = tempList == null ? 0 : tempList.size();
				}
				else {
					// On a parse failure with rows already shown, tempList is set to null,
					// so the handler takes the failure path.
					if (list != null && list.size() != 0){
						tempList = null;
						pageCount = 0;
					}
				}
				Log.i("chh","comm_list result ==="+result);
				Log.i("chh","is_pic==="+is_pic);
				handler.sendEmptyMessage(GET_COMMENT_LIST);
			}
		}).start();
	}

}
