/*
 * Lists the current user's orders for one order mark, supplying the fetch and adapter hooks that
 * BaseListViewFragment calls. The list restarts from page 1 on every resume and every time the
 * fragment is shown after being hidden, which ShopOrderFragment does when its tab is selected.
 * Tapping a data row opens ShopOrderDetailsActivity with the order id and the logistics number,
 * company and phone.
 */
package com.albetia.mifenwonew.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.ShopOrderDetailsActivity;
import com.albetia.mifenwonew.adapter.ShopOrderTypeAdapter;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.ShopOrderModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 按订单状态分类的订单列表页面
 * 
 */
public class ShopOrderTypeFragment extends
		BaseListViewFragment<ShopOrderModel> implements
		AdapterView.OnItemClickListener {

	/**
	 * The only constructor overwrites this default. The value is sent unchanged as the mark
	 * argument of the order-list request.
	 */
	private String order_mark = "0";

	public ShopOrderTypeFragment(String order_mark) {
		this.order_mark = order_mark;
	}

	@Override
	protected void initValues() {
		listView.setDividerHeight(0);
		listView.setDivider(null);
		groundLayout.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Puts the screen back into its loading state first (spinner running, error and
			// content hidden), so the old rows stay out of view while page 1 is fetched again.
			loaddingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			containerBaseLayout.setVisibility(View.GONE);
			animationDrawable.start();
			pageIndex = 1;
			getDataListInThread();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ShopOrderModel> getDataList(int pageindex) {
		Class<ShopOrderModel> c = ShopOrderModel.class;
		// The request combines the page number, the user id read from stored user info, and this
		// fragment's mark. ModelUtils then parses the response using the "code" and "result" keys.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = ShopDataManager.getOrderList(pageindex, user_id,
				order_mark);
		List<ShopOrderModel> orderList = ModelUtils.getModelList("code",
				"result", c, result, true);
		return orderList;
	}

	@Override
	protected SimpleBaseAdapter<ShopOrderModel> instanceAdapter(
			List<ShopOrderModel> list) {
		return new ShopOrderTypeAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Click positions include header rows, so this range check lets through only rows backed
		// by list. With one header and 5 orders, positions 1 to 5 pass and map to indexes 0 to 4.
		if (position >= listView.getHeaderViewsCount()
				&& position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
			// The details screen reads the order id plus the three logistics fields under these
			// extra keys.
			intent.putExtra("order_id", list.get(posi).getOrder_id());
			intent.putExtra("wuliu_sn", list.get(posi).getLogistics_sn());
			intent.putExtra("wuliu_company",
					list.get(posi).getLogistics_company());
			intent.putExtra("wuliu_tel", list.get(posi).getLogistics_tel());
			startActivity(intent);
		}
	}
}
