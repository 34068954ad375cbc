/*
 * Searches goods by keyword and shows the results in a pull-to-refresh list, 30 per page. The
 * search icon and pull-to-refresh both restart at page 1, which re-reads the keyword. Scrolling to
 * the end after a full page fetches the next page with the stored keyword. A worker thread fills
 * tempList and pageCount. The handler then builds or extends list and adds or drops the "more"
 * footer on the main thread. Tapping a row opens the goods detail screen with that item's
 * goods_id.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetia.mifenwonew.adapter.ShopSearchGoodsListAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopSeachModel;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.RefreshListView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：商品搜索的界面 
 */
public class ShopSearchGoodsListActivity extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener, 
AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	private CustomEditText searchEditText;
	private ImageView searcImageView;
	private RefreshListView listView ;
	private ShopSearchGoodsListAdapter adapter;
	/**
	 * list holds every loaded result; tempList holds only the last fetched page, null when parsing
	 * failed.
	 */
	private List<ShopSeachModel> list,tempList;
	private static final int SEARCH_GOODS = 0;
	/**
	 * pageIndex starts at 1; pageCount is the size of the last page (0 on failure); visibleCount
	 * is the number of data rows up to the bottom of the screen.
	 */
	private int pageIndex = 1, pageCount = 0,visibleCount = 0;
	/** Keyword of the search that page 1 was fetched for. */
	private String searchKeyWord;
	private View footerView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case SEARCH_GOODS:
				listView.onRefreshComplete();
				//如果本页数据不够30条
				if (pageCount != 30) {
					//如果ListView还有尾布局
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// A null page is reported as a network error and leaves the current list
				// unchanged.
				if (tempList == null) {
					TipUtils.showToast(context, R.string.net_error);
					return;
				}
				if (tempList.size() == 0) {
					// An empty first page means no results at all; an empty later page means the
					// end was reached.
					if (pageIndex == 1) {
						showToast(R.string.no_data);
					}else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					
					return;
				}
				//数据请求成功
				if (pageIndex == 1) {
					//如果本页数据有30条，就需要出现获取更多数据的布局
					if (pageCount == 30) {
						if (listView.getFooterViewsCount() == 0 ) {
							listView.addFooterView(footerView);
						}
					}
					// Page 1 replaces the list and adapter; later pages append to the same list
					// and notify.
					list = new ArrayList<ShopSeachModel>();
					list.addAll(tempList);
					adapter = new ShopSearchGoodsListAdapter(context, list);
					listView.setAdapter(adapter);
				}else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_search_goods, null);
		searchEditText = getView(view, R.id.et_shop_search);
		searcImageView = getView(view, R.id.img_shop_search);
		listView = getView(view, R.id.rlv_goods_search);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setBackgroundResource(R.drawable.shop_bg);
		backBaseTextView.setText(R.string.goods_search);
		backBaseTextView.setTextColor(getResources().getColor(R.color.white));
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.t_shop_back, 0, 0, 0);
	}

	@Override
	protected void initListeners() {
		searcImageView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last page was full, scrolling has stopped and the last data row
		// is on screen; e.g. 30 items with rows 0 to 29 visible gives visibleCount 30, so page 2
		// is requested.
		if (pageCount == 30 && visibleCount==adapter.getCount() && (scrollState==SCROLL_STATE_IDLE)) {
			pageIndex++;
			//获取更多搜索结果
			getSearchList();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first item 22, 10 visible, one header and one footer gives 22 + 10 - 1 - 1 =
		// 30.
		visibleCount = firstVisibleItem + visibleItemCount- listView.getHeaderViewsCount() -listView.getFooterViewsCount();
	}
	@Override
	public void onRefresh() {
		// Restarting at page 1 makes getSearchList read the keyword box again.
		pageIndex = 1;
		getSearchList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the list position to a data index; with one header, position 1 is list index 0,
		// and header or footer taps are ignored.
		int posi = position - listView.getHeaderViewsCount();
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			Intent intent = new Intent(this, ShopGoodsDetailsActivity.class);
			intent.putExtra("goods_id", list.get(posi).getGoods_id());
			startActivity(intent);
		}
	}
	/**
	 * 搜索商品的方法
	 */
	private void getSearchList(){
		// Only page 1 reads the box; later pages reuse the stored keyword, so editing the box
		// while scrolling does not change the query.
		if (pageIndex == 1) {
			searchKeyWord = searchEditText.getText().toString().trim();
		}
		final String key_word = searchKeyWord;
		if (TextUtils.isEmpty(key_word)) {
			showToast(R.string.input_search_key);
		}else {
			// The optional "class_id" extra is passed to the search as given.
			final String class_id = getIntent().getStringExtra("class_id");
			showProgressDialog(R.string.searching_goods);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = ShopDataManager.getSearchGoodsList(pageIndex, key_word, class_id);
					// The response is parsed into ShopSeachModel items; a null result makes the
					// handler show a network error.
					tempList = ModelUtils.getModelList("code", "result", ShopSeachModel.class, result, true);
					pageCount = tempList == null ? 0 : tempList.size();
					handler.sendEmptyMessage(SEARCH_GOODS);
				}
			}).start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_shop_search:
			pageIndex = 1;
			// Clears the current results before a new search so old rows do not stay while it
			// loads.
			if (list != null && list.size() != 0 ) {
				list.clear();
				adapter.notifyDataSetChanged();
			}
			getSearchList();
			break;

		default:
			break;
		}
	}
}
