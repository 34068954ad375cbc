/*
 * Shows a goods item's comments in a pull-up-to-load list, paging by pageIndex for the goods id
 * given in the arguments. Each page is fetched on a worker thread that writes tempList and
 * pageCount and then posts the response code to the main-thread handler. The handler builds the
 * list on page 1 and appends to it on later pages. The fragment also reports the summed row
 * height, and whether the list sits at its top, to the host activity through setPagerHeight.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopGoodsDetailsCommentAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopGoodsDetailsCommentModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsDetailsCommentFragment extends HHBaseDataFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AbsListView.OnScrollListener {
	private static final int GET_COMMENT_LIST = 0;
	private PullToRefreshListView listView;
	private ShopGoodsDetailsCommentAdapter adapter;
	/**
	 * pageIndex is the next page to request, starting at 1; pageCount is the row count of the last
	 * fetched page.
	 */
	private int pageIndex = 1,pageCount = 0;
	private List<ShopGoodsDetailsCommentModel> tempList,list;
	private ShopGoodsDetailsActivity activity;
	private int listViewHeight = 0;
	/**
	 * True while the first visible row is row 0; set by onScroll and read by onScrollStateChanged.
	 */
	private boolean top = false;
	
	public ShopGoodsDetailsCommentFragment()
	{
	}
	public ShopGoodsDetailsCommentFragment(ShopGoodsDetailsActivity activity)
	{
		this.activity = activity;
	}
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		if (activity == null)
		{
			// Falls back to the host activity when the no-argument constructor was used.
			activity = (ShopGoodsDetailsActivity) getActivity();
		}
		View view = View.inflate(context, R.layout.fragment_shop_comment, null);
		listView = (PullToRefreshListView) getView(view, R.id.lv_post_detail);
		addViewToContainer(listView);
	}

	@Override
	protected void initValues() {
		tempList = new ArrayList<ShopGoodsDetailsCommentModel>();
		
		topHeaderLayout.setVisibility(View.GONE);
		listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// Only pull-up loading is offered; onPullDownToRefresh does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		setPullText();
		
		getCommentList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onReloadData() {
		getCommentList();
	}
	/**
	 * 设置ListView上拉加载文字
	 */
	private void setPullText() {
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_next));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loadding));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.realse_next));
	}
	
	private void getCommentList() 
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int code = -1;
				// Needs a "goods_id" string in the arguments.
				String result = ShopDataManager.getGoodsDetailsCommentList(getArguments().getString("goods_id"),pageIndex);
				code = JsonParse.getResponceCode(result);
				if(code == 100)
				{
					// tempList is replaced only on code 100, and the handler reads it only in that
					// case.
					tempList = ModelUtils.getModelList("code", "result", ShopGoodsDetailsCommentModel.class, result, true);
				}
				pageCount = tempList == null? 0:tempList.size();
				Message message = new Message();
				message.arg1 = code;
				message.what = GET_COMMENT_LIST;
				handler.sendMessage(message);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COMMENT_LIST:
				// Every result ends the loading indicator first, whatever its code.
				listView.onRefreshComplete();
				switch (msg.arg1) {
				case 100:
					
					// Page 1 creates the list and the adapter, and later pages append to them, so
					// page 1 must succeed before a later page is handled.
					if(pageIndex == 1)
					{
						onFirstLoadSuccess();
						list = new ArrayList<ShopGoodsDetailsCommentModel>();
						list.addAll(tempList);
						adapter = new ShopGoodsDetailsCommentAdapter(context, list);
						listView.setAdapter(adapter);
					}
					else
					{
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
					Log.i("mifen", "page=="+pageCount);
					// A page of fewer than 30 rows turns pulling off, so no further page is
					// requested; e.g. 12 rows on page 2 ends the loading.
					if(pageCount < 30)
					{
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					break;

				case 101:
					if(pageIndex == 1)
					{
						onFirstLoadNoData();
					}
					else
					{
						// Stepping back means the next pull retries the same page: if page 3
						// fails, pageIndex returns to 2 and the next pull asks for 3 again.
						pageIndex--;
						TipUtils.showToast(context, R.string.no_data);
					}
					
					break;
				case -1:
					if(pageIndex == 1)
					{
						onFirstLoadDataFailed();
					}
					else
					{
						pageIndex--;
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				default:
					if(pageIndex == 1)
					{
						onFirstLoadDataFailed();
					}
					else
					{
						pageIndex--;
						TipUtils.showToast(context, R.string.data_error);
					}
					break;
				}
				break;

			default:
				break;
			}
		}
	};
	
	public void onRefresh()
	{
		setHeight();
	}
	public void setHeight()
	{
		listViewHeight = 0;
		if(adapter != null)
		{
			// Measures every row currently held by the adapter.
			int adaptCount = adapter.getCount();
			for(int i = 0; i < adaptCount; i++)
			{
				// Each row is built fresh, with no recycled view, and measured without limits; the
				// sum is sent with false.
				View temp = adapter.getView(i, null, listView);
				temp.measure(0, 0);
				listViewHeight += temp.getMeasuredHeight();
			}
			
			activity.setPagerHeight(false, listViewHeight);
		}
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
	{
		pageIndex ++;
		getCommentList();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// The flag sent is the opposite of top: false while the list shows row 0, true otherwise.
		if(top)
		{
			activity.setPagerHeight(false, listViewHeight);
		}
		else
		{
			activity.setPagerHeight(true, listViewHeight);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// Skipped while the list has no rows, so top keeps its last value.
		if (listView.getChildCount() > 0) 
		{
			Log.i("mifen", "huadong=="+firstVisibleItem);
			if(firstVisibleItem == 0)
			{
				top = true;
			}
			else
			{
				top = false;
			}
		}
		
	}
	
}
