/*
 * Loads the hot-goods list on a background thread, shows it in a list inside the parent
 * ShopFragment, and reports the total of the measured row heights to that parent so it can size
 * its pager. The worker thread writes tempList and posts GET_SPECIAL_SALE. The handler then
 * chooses the failed, empty or success state and, on success, copies tempList into list and builds
 * a new adapter. The parent comes from the constructor or from getParentFragment() in initView.
 * list also backs item clicks.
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
import android.widget.AdapterView;

import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopSpecialSaleAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopAdvertAndSpecialModel;
import com.albetia.mifenwonew.model.ShopSpecialSaleModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostListView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

public class ShopSpecialSaleFragment extends HHBaseDataFragment implements
		AdapterView.OnItemClickListener {

	private static final int GET_SPECIAL_SALE = 0;
	private AtMostListView listView;
	private ShopSpecialSaleAdapter adapter;
	/**
	 * Written by the worker thread and read by the handler. null stands for a response code other
	 * than 100, and an empty list stands for no goods.
	 */
	private List<ShopSpecialSaleModel> tempList;
	private List<ShopSpecialSaleModel> list;
	private ShopFragment frag;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SPECIAL_SALE:
				if (tempList == null) {
					onFirstLoadDataFailed();
				} else if (tempList.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					// A new list and a new adapter are built on every successful load, so a reload
					// through onReloadData replaces the rows instead of appending to them.
					list = new ArrayList<ShopSpecialSaleModel>();
					list.addAll(tempList);
					adapter = new ShopSpecialSaleAdapter(context, list);
					listView.setAdapter(adapter);
					// The rows can only be measured after the adapter is set, so the parent is
					// told the height here.
					setHeight();
				}
				break;

			default:
				break;
			}
		}
	};

	public ShopSpecialSaleFragment() {
	}

	public ShopSpecialSaleFragment(ShopFragment f) {
		this.frag = f;
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		if (frag == null && getParentFragment() instanceof ShopFragment) {
			frag = (ShopFragment) getParentFragment();
		}
		View view = View.inflate(context, R.layout.fragment_shop_special_sale,
				null);
		listView = getView(view, R.id.lv_shop_ss);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		getSpecialSaleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getSpecialSaleList();
	}

	public void onRefresh() {
		setHeight();
	}

	public void setHeight() {
		int listViewHeight = 0;
		if (adapter != null) {
			int adaptCount = adapter.getCount();
			for (int i = 0; i < adaptCount; i++) {
				// Builds each row afresh and measures it with spec 0, which is UNSPECIFIED with
				// size 0. Rows measuring 120, 80 and 100 px report 300 px.
				View temp = adapter.getView(i, null, listView);
				temp.measure(0, 0);
				listViewHeight = listViewHeight + temp.getMeasuredHeight();
			}
			Log.i("mifen", "list.---" + listViewHeight);
			frag.setPagerHeight(listViewHeight);
		}
	}

	private void getSpecialSaleList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The arguments are fixed at page 1 and "1", so every load, including a reload,
				// asks for the same first page.
				String result = ShopDataManager.getHotGoodsList(1, "1");
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				ShopAdvertAndSpecialModel model = ModelUtils.getModel("code",
						"result", ShopAdvertAndSpecialModel.class, result, true);
				// Only response code 100 takes the list from the parsed model. Any other code
				// stores null, and the handler then shows the failed state.
				if (code == 100) {
					tempList = model.getHotgoodslist();
				} else {
					tempList = null;
				}
				handler.sendEmptyMessage(GET_SPECIAL_SALE);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("mifen", "on item");
		Intent intent = new Intent(context, ShopGoodsDetailsActivity.class);
		// position indexes list directly, which assumes the list view has no header rows.
		intent.putExtra("goods_id", list.get(position).getGoods_id());
		startActivity(intent);
		Log.i("mifen", "start activit");
	}
}
