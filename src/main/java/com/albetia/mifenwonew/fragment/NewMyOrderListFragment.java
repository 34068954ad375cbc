/*
 * Lists the current user's service orders, filtered by the "order_mark" fragment argument, with
 * swipe-to-delete on each row. The base list fragment pages data through getDataList. Loading
 * restarts from page 1 on resume, when the fragment is shown again, and when the activity calls
 * getData. A delete is confirmed in a dialog and sent on a worker thread. The response code comes
 * back to the handler, which updates the activity's tab position and removes the row.
 */
package com.albetia.mifenwonew.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.NewMyOrderListActivity;
import com.albetia.mifenwonew.NewOrderDetailsActivity;
import com.albetia.mifenwonew.adapter.NewMyOrderListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.NewCommentDataManager;
import com.albetia.mifenwonew.data.NewWJHDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.NewMyOrderListModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.List;

public class NewMyOrderListFragment extends
		BaseListViewFragment<NewMyOrderListModel> implements
		AdapterView.OnItemClickListener {
	private NewMyOrderListAdapter adapter;
	/**
	 * Message code for a finished delete request; arg1 holds the server response code and obj the
	 * order id.
	 */
	private static final int DEL_ORDER = 1;
	/**
	 * Status flag sent with the delete request; delOrder sets it on the worker thread from the
	 * order's state.
	 */
	private String mark = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends any pull-to-refresh indicator, whatever the message.
			listView.onRefreshComplete();
			switch (msg.what) {
			case DEL_ORDER:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.del_success);
					NewMyOrderListActivity activity = (NewMyOrderListActivity) getActivity();
					// The row is found again by order id because the list may have been reloaded
					// while the request ran. The position passed in arg2 is not read here.
					int index = indexOfOrder((String) msg.obj);
					if (activity == null || index < 0) {
						break;
					}
					// The deleted order's state must be read before list.remove. When showing
					// "-1", state "0" calls getPosition(1) and state "4" calls getPosition(3).
					// When showing "0" or "4", it calls getPosition(0).
					if (getArguments().getString("order_mark").equals("-1")) {
						if (list.get(index).getService_order_state()
								.equals("0")) {
							activity.getPosition(1);
						} else if (list.get(index).getService_order_state()
								.equals("4")) {
							activity.getPosition(3);
						}
					} else if (getArguments().getString("order_mark")
							.equals("0")
							|| getArguments().getString("order_mark")
									.equals("4")) {
						activity.getPosition(0);
					}
					// index is the current row of the deleted order. Removing the last row
					// switches to the no-data view.
					list.remove(index);
					int size = list.size();
					if (size > 0) {
						adapter.notifyDataSetChanged();
					} else {
						onFirstLoadNoData();
					}
					break;
				// 101 is shown as a failed delete; -1 is shown as a network error.
				case 101:
					TipUtils.showToast(context, R.string.del_failed);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		listView.setBackgroundResource(R.color.white);
		listView.setDividerHeight(1);
		groundLayout.setVisibility(View.GONE);

		//滑出删除菜单
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				
				return true;
			}
		});
		getDataListInThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新加载数据
		Log.i("chh", "zhixing 1");
		// Each return to this screen reloads from the first page.
		pageIndex = 1;
		getDataListInThread();
	}

	/**
	 * 供activity调用刷新
	 */
	public void getData() {
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// 重新加载数据
			Log.i("chh", "zhixing 2");
			// Shows the loading view and hides the error and content views until the reload
			// finishes.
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
		//滑动出现菜单后的点击事件
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				Log.i("chh", "state ==" + list.get(position).getService_order_state());
				// Orders in state "1" cannot be deleted; every other state asks for confirmation
				// first.
				if(list.get(position).getService_order_state().equals("1")){
					//该状态的订单不能删除
					showToast(R.string.not_delete);
				}else{
					//删除订单
					showDeleteDialog(list.get(position).getService_order_id(),position);
				}
				return false;
			}
		});
	}

	@Override
	protected List<NewMyOrderListModel> getDataList(int pageindex) {
		// Builds the request from the stored user id and this fragment's "order_mark". The
		// response is parsed as a list of models read from the "code" and "result" fields.
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String orderMark = getArguments().getString("order_mark");

		String result = NewCommentDataManager.getOrderList(orderMark, user_id,
				pageindex);
		List<NewMyOrderListModel> orderList = ModelUtils.getModelList("code",
				"result", NewMyOrderListModel.class, result, true);
		Log.i("chh", "order_list result ==" + result);
		return orderList;
	}

	@Override
	protected SimpleBaseAdapter<NewMyOrderListModel> instanceAdapter(
			List<NewMyOrderListModel> list) {
		adapter = new NewMyOrderListAdapter(context, list);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions include header views, so the range check removes headers and anything
		// after the last order. For example, with one header and five orders, positions 1–5 map to
		// indexes 0–4.
		if (position >= listView.getHeaderViewsCount() && position <= list.size()
				- 1 + listView.getHeaderViewsCount()) {
			final int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, NewOrderDetailsActivity.class);
			intent.putExtra("orderId", list.get(posi).getService_order_id());
			startActivity(intent);
		}
	}
	
	/**
	 * 订单是否能删除的dialog
	 * @param order_id  key_id
	 * @param posi  点击的是哪一条数据
	 */
	private void showDeleteDialog(final String order_id, final int posi) { 
		// Confirming starts the delete and closes the dialog; the other button only closes it.
		DialogUtils.showOptionDialog(context, getString(R.string.make_delete),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						// 确认删除订单
						delOrder(order_id,  posi);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
	}
	
	/**
	 * 删除订单
	 * @param key_id
	 * @param posi
	 */
	public void delOrder(final String key_id, final int posi) {
		// An order that is no longer in the list is not sent to the server.
		final int index = indexOfOrder(key_id);
		if (index < 0) {
			return;
		}
		Log.i("chh", "Service_order_state==" + list.get(index).getService_order_status());
		// The state is read on the calling thread before the worker starts, so the worker never
		// touches the list.
		final String state = list.get(index).getService_order_state();
		new Thread() {
			public void run() {
				// 根据订单状态选择提交的标记
				if(state.equals("0")){
					mark = "1";
				}else{
					mark = "3";
				}
				
				String result = NewWJHDataManager.updateServiceOrderState(key_id, 
						mark);
				Log.i("chh", "del result===" + result);
				Log.i("chh", "mark ===" + mark);
				// The parsed response code becomes arg1, which the handler maps to success (100),
				// failure (101) or network error (-1).
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_ORDER;
				msg.arg1 = code;
				msg.arg2 = posi;
				msg.obj = key_id;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Linear search by order id. It returns -1 when the id is null or not in the list.
	 */
	private int indexOfOrder(String order_id) {
		for (int i = 0; i < list.size(); i++) {
			if (order_id != null && order_id.equals(list.get(i).getService_order_id())) {
				return i;
			}
		}
		return -1;
	}
	
	
}
