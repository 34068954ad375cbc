/*
 * Shows the user's exchange records in a paged pull-to-refresh list provided by
 * BaseListViewFragment, fetching each page from UserDataManager. A receiver registered in
 * initValues for the "add" action calls onRefresh, and onDestroyView unregisters it. Tapping a
 * record opens order details for a result; result code 111 removes the tapped record from the
 * local list.
 */
package com.albetia.mifenwonew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.ShopOrderDetailsActivity;
import com.albetia.mifenwonew.adapter.MyPointAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.MyPointModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * @类说明： 兑换记录
 */
public class MyExchageFragment extends BaseListViewFragment<MyPointModel> {
	 private ExitReceiver receiver;
	 private IntentFilter filter;
	/* (non-Javadoc)
	 * @see com.albetia.mifenwonew.fragment.BaseListViewFragment#initValues()
	 */
	@Override
	protected void initValues() {
		super.initValues();
		groundLayout.setVisibility(View.GONE);
		listView.setDivider(null);
		filter = new IntentFilter();
		filter.addAction("add");
		receiver = new ExitReceiver();
		// The receiver is registered on the host activity, so onDestroyView has to unregister it
		// from the same activity.
		getActivity().registerReceiver(receiver, filter);
		getDataListInThread();
	}

	/*
	 * (non-Javadoc)
	 * @see com.albetia.mifenwonew.fragment.BaseListViewFragment#initListeners()
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one for the header: 0 is the header and only ends
				// refreshing, list.size()+1 is the footer and does nothing, and any other position
				// maps to list index position-1, so position 3 opens record 2.
				if(position == 0){
					listView.onRefreshComplete();
				}else if(position == list.size()+1){
				}else{
					// The tapped index is remembered so onActivityResult knows which record to
					// remove.
					posi = position - 1;
					Intent intent = new Intent(context, ShopOrderDetailsActivity.class);
					intent.putExtra("order_id", list.get(position - 1).getExchange_id());
					// The point flag and the logistics number and company go to the details screen
					// along with the exchange id.
					intent.putExtra("point", true);
					intent.putExtra("wuliu_sn", list.get(position - 1).getLogistics_sn());
					intent.putExtra("wuliu_company", list.get(position - 1).getLogistics_company());
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	@Override
	public void onDestroyView() {
		// The null check and reset stop a second unregister call if the view is destroyed again.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}

	@Override
	protected List<MyPointModel> getDataList(int pageindex) {
		String uidString = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManager.getMyPoint(pageindex+"", uidString);
		// The response code is kept in the base field before the list is parsed.
		code = JsonParse.getResponceCode(data);
		Log.i("mifen", "data--" + data);
		return ModelUtils.getModelList("code", "result", MyPointModel.class, data, true);
	}

	/*
	 * (non-Javadoc)
	 * @see com.albetia.mifenwonew.fragment.BaseListViewFragment#instanceAdapter()
	 */
	@Override
	protected SimpleBaseAdapter<MyPointModel> instanceAdapter(List<MyPointModel> list) {
		return new MyPointAdapter(context, list);
	}
	private int posi = -1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 111){
			// Removes the record tapped last and refreshes the adapter without a reload.
			list.remove(posi);
			adapter.notifyDataSetChanged();
		}
	}

}
