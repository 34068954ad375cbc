/*
 * Fetches the goods of one category, named by the "goods_class_id" argument, on a background
 * thread and shows them in a list whose height the parent ShopFragment controls. The worker stores
 * the parsed rows in tempList and posts GET_TYPE_LIST. The handler uses pageIndex to choose
 * between whole-screen states and toasts, building a new adapter for page 1 and appending to list
 * for any later page. setHeight, also reached through onRefresh, adds up the measured row heights
 * and passes the total to the parent.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.albetia.mifenwonew.adapter.ShopTypeAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopTypeModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopTypeFragment extends HHBaseDataFragment {

	private static final int GET_TYPE_LIST = 0;
	private AtMostListView listView;
	private ShopTypeAdapter adapter;
	private List<ShopTypeModel> list;
	/**
	 * Shared between the worker thread, which writes it, and the handler, which reads it. null
	 * means parsing produced no list, and empty means the category has no goods.
	 */
	private List<ShopTypeModel> tempList;
	private ShopFragment frag;
	private int pageIndex = 1;// 数据的页码
	private int pageCount = 0;// 本次获取到的数据个数
	private int visibleCount = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_TYPE_LIST:
				if (tempList == null) {
					// On page 1 a failure or an empty result changes the whole screen state. On
					// any later page only a toast appears and the rows already shown stay.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					// Called for every non-empty result, not only the first page.
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						list = new ArrayList<ShopTypeModel>();
						list.addAll(tempList);
						adapter = new ShopTypeAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						// Appends without clearing, so rows delivered twice would appear twice.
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

	public ShopTypeFragment() {
	}

	public ShopTypeFragment(ShopFragment f) {
		this.frag = f;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.fragment_shop_type, null);
		listView = getView(view, R.id.amlv_shop_type);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getShopTypeList();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onReloadData() {
		getShopTypeList();
	}

	public void onRefresh() {
		setHeight();
	}

	private void getShopTypeList() {
		// The key is read on the calling thread and captured for the worker. getArguments() must
		// be non-null; a missing key sends null to the request.
		final String goods_class_id = getArguments()
				.getString("goods_class_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ShopDataManager
						.getSecondShopGoodsList(goods_class_id);
				tempList = ModelUtils.getModelList("code", "result",
						ShopTypeModel.class, result, true);
				// Holds the number of rows in this response, 0 when parsing returned null.
				pageCount = (tempList == null) ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_TYPE_LIST);
			}
		}).start();
	}

	public void setHeight() {
		int listViewHeight = 0;
		if (adapter != null) {
			int adaptCount = adapter.getCount();
			for (int i = 0; i < adaptCount; i++) {
				// Each row is rebuilt and measured unconstrained. Row heights of 60, 60 and 90 px
				// give 210 px.
				View temp = adapter.getView(i, null, listView);
				temp.measure(0, 0);
				listViewHeight = listViewHeight + temp.getMeasuredHeight();
			}
			// The lookup happens here so a fragment built with the no-argument constructor still
			// finds its parent. Without a ShopFragment parent, the height is computed but never
			// reported.
			if (frag == null && getParentFragment() instanceof ShopFragment) {
				frag = (ShopFragment) getParentFragment();
			}
			if (frag != null) {
				frag.setPagerHeight(listViewHeight);
			}
		}
	}

}
