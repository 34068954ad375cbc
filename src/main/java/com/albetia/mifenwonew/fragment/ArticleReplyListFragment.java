/*
 * Shows the replies to an article as a paged pull-to-refresh list of 30 per page. getCommList
 * fetches one page on a worker thread and posts it with its page number in arg1; the handler
 * replaces the list for page 1 and appends for later pages. Scrolling to the last row while idle
 * asks for the next page only when the previous page came back full. onResume and pull-to-refresh
 * restart from page 1, and notifyData puts a newly posted reply at the top without a fetch.
 */
package com.albetia.mifenwonew.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.adapter.ArticleBaseCommListAdapter;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.mifenwonew.model.ArticleCommListModel;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章回复列表Fragment
 */
public class ArticleReplyListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener ,AbsListView.OnScrollListener{

	private RelativeLayout relativeLayout;
	private RefreshListView listView;
	private View footerView;
	/**
	 * Next page to request, starting at 1; getCommList copies it before the thread starts, so a
	 * later change does not alter a running fetch.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last page received; 30 is read as a sign that more pages may follow, and any
	 * other size stops paging.
	 */
	private int pageCount = 0;
	/**
	 * Number of data rows down to the bottom of the visible window; set in onScroll and compared
	 * with the adapter count.
	 */
	private int visibleCount = 0;
	private List<ArticleCommListModel> list;
	private ArticleBaseCommListAdapter adapter;
	private List<ArticleCommListModel> tempList;
	private static final int GET_DATA = 0;
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_together, null);
		relativeLayout = (RelativeLayout) getView(view,R.id.rl_base_listview);
		listView = (RefreshListView) getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		listView.setDividerHeight(0);
		listView.setPadding(0, DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10));
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		// Any touch on the list hides the soft keyboard and calls the activity's hindData;
		// returning false lets the list still scroll and refresh.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SystemUtils.hideSystemKeyBoard(context, v);
				((ArticleInfoActivity)getActivity()).hindData("","","","",true);
				return false;
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i("xiao", "onResume==");
		pageIndex = 1;
		getCommList();
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The refresh indicator and progress dialog are dismissed before the detached-view
			// check, so they stop even when the result is dropped.
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			// A result that arrives after the fragment has left its activity is dropped.
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case GET_DATA:
				tempList = (List<ArticleCommListModel>) msg.obj;
				pageCount = tempList==null? 0:tempList.size();
				// A short page means there are no more pages, so the footer is removed if it is
				// present.
				if(pageCount!=30 && listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				if(tempList == null){
					// Failure and empty results change the whole-fragment state only on page 1; on
					// later pages the loaded rows stay, and an empty page shows a toast.
					if(msg.arg1 == 1){
						onFirstLoadDataFailed();
					}
				}else if(tempList.size() == 0 ){
					if(msg.arg1 == 1){
						onFirstLoadNoData();
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}
				}else{
					onFirstLoadSuccess();
					// Page 1 builds a new list and adapter so a refresh discards old rows; later
					// pages are requested only once an adapter exists, so list is already set when
					// they append.
					if(msg.arg1 == 1 ){
						list=new ArrayList<ArticleCommListModel>();
						list.addAll(tempList);
						adapter = new ArticleBaseCommListAdapter((ArticleInfoActivity)getActivity(),list);
						listView.setAdapter(adapter);
					}else{
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onReloadData() {
		getCommList();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getCommList();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(adapter == null){
			return;
		}
		Log.i("xiao", "onScrollStateChanged=="+visibleCount+"=="+adapter.getCount());
		// Example: page 1 returned 30 rows and the adapter holds 30; when the window ends at data
		// row 30, visibleCount is 30, and once scrolling stops page 2 is requested.
		if(pageCount==30 && visibleCount==adapter.getCount()){
			if(scrollState==SCROLL_STATE_IDLE){
				Log.i("xiao", "onScrollStateChanged==");
				pageIndex = pageIndex + 1;
				getCommList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: firstVisibleItem 24, 7 visible items, 1 header and no footer give 24 + 7 - 1 =
		// 30 data rows shown up to the last visible one.
		visibleCount = (firstVisibleItem + visibleItemCount) - listView.getHeaderViewsCount()- listView.getFooterViewsCount();
	}
	
	
	/**
	 * 获取评论数据
	 */
	private void getCommList(){
		final String article_id = getActivity().getIntent().getStringExtra("id");
		final int page = pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("xiao", "article_id=="+article_id);
				String result = MainDataManager.getCommList(page, article_id);
				Log.i("xiao", "result==="+result);
				List<ArticleCommListModel> data = ModelUtils.getModelList("code", "result", ArticleCommListModel.class, result, true);
				// The page number travels as arg1, so the handler can tell a first page, which
				// replaces the list, from a later one, which appends.
				handler.obtainMessage(GET_DATA, page, 0, data).sendToTarget();
			}
		}).start();
	}
	/**
	 * Adds a reply at position 0; if no adapter exists yet because no page has loaded or page 1
	 * was empty, it leaves that state and creates the list and adapter itself.
	 */
	public void notifyData(ArticleCommListModel model){
		if(adapter==null){
			onFirstLoadSuccess();
			list=new ArrayList<ArticleCommListModel>();
			list.add(0, model);
			adapter = new ArticleBaseCommListAdapter((ArticleInfoActivity)getActivity(),list);
			listView.setAdapter(adapter);
		}else{
			list.add(0, model);
			adapter.notifyDataSetChanged();
		}
	}
}
