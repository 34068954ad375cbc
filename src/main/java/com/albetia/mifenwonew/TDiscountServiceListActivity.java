/*
 * Lists discounted services page by page in a two-column grid below an auto-paging advert header.
 * getDiscountServiceList fetches a page on a worker thread into the shared fields model, tempList
 * and pageCount, then the handler on the UI thread either rebuilds the list and adapters for page
 * 1 or appends to them. Pull-to-refresh resets to page 1. Scrolling to the last row when the
 * previous page held 30 items loads the next page, and the loading flag keeps refresh and scroll
 * requests from overlapping. The advert header and its PagerTask are rebuilt with each response,
 * and the task is cancelled on destroy.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.albetia.mifenwonew.adapter.HHMultiItemRowListAdapter;
import com.albetia.mifenwonew.adapter.NewMainAdListAdapter;
import com.albetia.mifenwonew.adapter.TDiscountListAdapter;
import com.albetia.mifenwonew.data.TDataManager;
import com.albetia.mifenwonew.model.NewMainAdListModel;
import com.albetia.mifenwonew.model.TDiscountListModel;
import com.albetia.mifenwonew.model.TDiscountModel;
import com.albetia.mifenwonew.utils.PagerTask;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class TDiscountServiceListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private RefreshListView listView;
	private View footerView;
	private HHMultiItemRowListAdapter mAdapter;
	private View headerView;
	private final int GET_DATA = 0;
	/**
	 * Page requested next, starting at 1; it is stepped back when a later page fails so the same
	 * page is retried.
	 */
	private int pageIndex = 1;
	private TDiscountListAdapter adapter;
	private final String tag  = TDiscountServiceListActivity.class.getName();
	private List<TDiscountListModel>list;
	private TDiscountModel model;
	private List<TDiscountListModel>tempList;
	private ViewPager adPager;
	private SelectCircleView posiCircleView;
	private PagerTask pagerTask;
	/**
	 * Item count of the last page received; 30 is treated as a full page, meaning more may follow.
	 */
	private int pageCount = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		headerView = View.inflate(context, R.layout.include_main_viewpager, null);
		adPager = getView(headerView, R.id.viewpager);
		posiCircleView = getView(headerView, R.id.scv_view_posi);
		addViewToContainer(view);
	}
	
	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.t_daily_discount);
		listView.addHeaderView(headerView);
		listView.setDivider(null);
		getDiscountServiceList();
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
	protected void onDestroy() {
		super.onDestroy();
		if (pagerTask != null) {
			pagerTask.cancelTask();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 only completes the refresh; positions after the header views map into list by
		// subtracting the header count.
		if (position == 0) {
			listView.onRefreshComplete();
		}else if (position >=listView.getHeaderViewsCount()&&position<list.size()+listView.getHeaderViewsCount()) {
			Intent intent = new Intent(context, NewMerchantDetailActivity.class);
			intent.putExtra("id", list.get(position-listView.getHeaderViewsCount()).getService_id());
			startActivity(intent);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter == null) {
			return;
		}
		// Items are laid out two per row, so 7 items give 4 rows.
		int rowCount = adapter.getCount()%2 ==0 ? adapter.getCount()/2:(adapter.getCount()/2+1);
		// The next page loads only when the last page was full, the last row is visible and
		// scrolling has stopped with no request in flight.
		if (pageCount == 30) {
			if (visibleCount == rowCount) {
				if (scrollState == SCROLL_STATE_IDLE && !loading) {
					pageIndex++;
					getDiscountServiceList();
				}
			}
		}
	}
	private int visibleCount = 0;
	private boolean loading = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts rows up to the bottom of the visible area, excluding headers and footers, to
		// compare with rowCount.
		visibleCount = firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
	}
	
	@Override
	public void onRefresh() {
		// Ignored while a request is running, so pageIndex is not reset under it.
		if (loading) {
			return;
		}
		pageIndex=1;
		getDiscountServiceList();
	}
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator and loading flag are cleared before the response is checked,
			// whatever it holds.
			listView.onRefreshComplete();
			loading = false;
			switch (msg.what) {
			case GET_DATA:
				// The footer is removed once the last page was short, so no further loading is
				// suggested.
				if (pageCount!=30&&listView.getFooterViewsCount()> 0){
					listView.removeFooterView(footerView);
				}
				// A null model is a failed fetch: on page 1 the failure screen shows; otherwise
				// pageIndex rolls back.
				if (model == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					}else {
						pageIndex--;
						showToast(R.string.net_error);
					}
				}else{
					onFirstLoadSuccess();
					setTopImage();
					if (pageIndex == 1) {
						if(pageCount==30&&listView.getFooterViewsCount() == 0){
							listView.addFooterView(footerView);
						}
						// A new list copies tempList, and TDiscountListAdapter is wrapped into
						// two-column rows with 10dp spacing; the row adapter's click gives a
						// position within list and opens NewServiceDetailActivity.
						list = new ArrayList<TDiscountListModel>();
						if(null!=tempList){list.addAll(tempList);}
						Log.i(tag, "list=="+list.size());
						adapter = new TDiscountListAdapter(context, list);
						mAdapter = new HHMultiItemRowListAdapter(context, adapter, 2, DensityUtils.dip2px(context, 10), new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent intent = new Intent(context, NewServiceDetailActivity.class);
								intent.putExtra("id", list.get(position).getService_id());
								startActivity(intent);
							}
						});
						listView.setAdapter(mAdapter);
					}else{
						// Later pages append to the same list and refresh the row adapter.
						list.addAll(tempList);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void getDiscountServiceList() {
		loading = true;
		new Thread(new Runnable() {
			// Location is read when the Runnable is built, on the calling thread before the worker
			// starts.
			String lat =  UserInfoUtils.getUserInfo(context, "la");
			String lng = UserInfoUtils.getUserInfo(context, "lo");
			@Override
			public void run() {
				String result = TDataManager.getDiscountServiceList(pageIndex, lat, lng);
				Log.i(tag, "getMainList=="+result);
				model = ModelUtils.getModel("code", "result", TDiscountModel.class, result, true);
				// An empty model gives an empty page with pageCount 0, which stops paging; a null
				// model leaves tempList and pageCount from the previous response.
				if (null!=model&&!model.isEmpty()) {
					tempList = model.getServicelist();
					pageCount = tempList == null? 0:tempList.size();
				} else if (null != model) {
					tempList = new ArrayList<TDiscountListModel>();
					pageCount = 0;
				}
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}
	private void setViewPagerHeight() {
		// The advert pager is half the screen width tall; a 1080px wide screen gives 540px.
		int w = ScreenUtils.getScreenWidth(context);
		int h = w / 2;
		FrameLayout.LayoutParams adPagerParams = new FrameLayout.LayoutParams(w, h);
		adPager.setLayoutParams(adPagerParams);
	}
	private void setTopImage() {
		setViewPagerHeight();
		List<NewMainAdListModel>adList = model.getAdvert_list();
		Log.i(tag, "setTopImage=="+(adList==null?0:adList.size()));
		// Any running auto-paging task is stopped before the adverts are replaced.
		if (pagerTask != null) {
			pagerTask.cancelTask();
			pagerTask = null;
		}
		if (null != adList && adList.size() > 0) {
			// One advert hides the position indicator and runs no auto paging; several show one
			// indicator button per advert and start a PagerTask over that count.
			if (adList.size()==1) {
				posiCircleView.setVisibility(View.GONE);
			}else {
				posiCircleView.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				circleParams.bottomMargin = DensityUtils.dip2px(context, 10);
				circleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				posiCircleView.setLayoutParams(circleParams);
				posiCircleView.removeAllButtons();
				posiCircleView.addRadioButtons(adList.size());
				int count = adList == null ? 0 : adList.size();
				if (pagerTask != null) {
					pagerTask.cancelTask();
				}
				pagerTask = new PagerTask(count, adPager);
				pagerTask.startChange();
			}
			NewMainAdListAdapter newAdapter = new NewMainAdListAdapter(
					context, adList);
			adPager.setAdapter(newAdapter);
		} else {
			// With no adverts the pager shows a single placeholder entry and no indicator.
			posiCircleView.setVisibility(View.GONE);
			List<NewMainAdListModel> adList1 = new ArrayList<NewMainAdListModel>();
			NewMainAdListModel model = new NewMainAdListModel();
			model.setBig_image("image");
			adList1.add(model);
			NewMainAdListAdapter newAdapter = new NewMainAdListAdapter(
					context, adList1);
			adPager.setAdapter(newAdapter);
		}
	}
}
