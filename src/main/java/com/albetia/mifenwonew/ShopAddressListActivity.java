/*
 * Lists the user's receive addresses and lets the user add, edit, delete or choose one. Loading
 * and deleting run on background threads and report back through the handler, keyed by msg.what,
 * with the response code in arg1 and, for deletes, the row index in arg2. When started with
 * "choose_receive_address" set, a tapped row goes back to the caller as RESULT_OK with its
 * AddressModel. Otherwise a tap opens ShopAddEditAddressActivity in edit mode and swipe-to-delete
 * is enabled. A RESULT_OK from the add or edit screen triggers a full reload.
 */
package com.albetia.mifenwonew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.adapter.ShopAddressListAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeMenuCreator;
import com.albetia.mifenwonew.view.swipe.SwipeMenuItem;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.util.List;

/**
 * @Title: ShopAddressListActivity.java
 * @Package com.albetia.mifenwonew
 * @Description: 收货地址
 */
public class ShopAddressListActivity extends BaseDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	// 获取收货地址列表
	private static final int GET_RECEIVE_ADDRESS_LIST = 0;
	// 添加收货地址
	private static final int ADD_RECEIVE_ADDRESS = 1;
	// 删除收货地址
	private static final int DELETE_RECEIVE_ADDRESS = 2;
	// 修改收货地址
	private static final int UPDATE_RECEIVE_ADDRESS = 3;
	/**
	 * Replaced by each load on the worker thread; its indexes are list positions minus the header
	 * views.
	 */
	private List<AddressModel> list;
	private SwipeRefreshListView listView;
	private ShopAddressListAdapter adapter;
	/**
	 * Load results: 100 binds the fresh list, -1 goes to the base class's failed state and any
	 * other code to its no-data state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
			case GET_RECEIVE_ADDRESS_LIST:
	            switch (msg.arg1) {
				case -1:
					onFirstLoadDataFailed();
					break;
				case 100:
					onFirstLoadSuccess();
					// A new adapter is bound on each successful load, since each fetch replaces
					// list with a new object.
					adapter = new ShopAddressListAdapter(context, list);
					listView.setAdapter(adapter);
					break;
				default:
					onFirstLoadNoData();
					break;
					}
				break;
			case DELETE_RECEIVE_ADDRESS://删除
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.del_success);
					// arg2 is the row index captured when the delete was requested; removing it
					// locally updates the view without a reload.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					break;
				default:
					showToast(R.string.del_failed);
					break;
					}
				break;
				}
	        }
	    };	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_shop_address_list, null);
		listView = (SwipeRefreshListView) getView(view, R.id.lv_sal);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_tv_event_publish, 0);
			
			// 10dp converted to pixels; half of it, 5dp, becomes the right padding of the
			// top-right add button.
			int padding = DensityUtils.dip2px(context, 10);
			moreBaseLayout.setPadding(0, 0, padding/2, 0);
		backBaseTextView.setText(R.string.receive_address);
		// 去掉分割线
		listView.setDivider(null);
		getReceiveAddressList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Swipe delete is installed only outside choose mode, so picking an address for an order
		// cannot delete one.
		boolean flag = getIntent().getBooleanExtra("choose_receive_address", false);
		if (!flag) {
			// listView侧滑
			listView.setMenuCreator(new SwipeMenuCreator() {
				
				@Override
				public boolean create(SwipeMenu menu,int posi) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// Red background (RGB 249, 63, 37) and a 90dp width for the delete item.
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					deleteItem.setWidth(DensityUtils.dip2px(context, 90));
					deleteItem.setTitle(R.string.del);
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					return true;
				}
			});
			listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu,int index) {
					
					// The swiped row's position is passed on and comes back in arg2 for the local
					// removal.
					deleteReceiveAddress(position);
					return false;
				}
			});
		}
	}

	/**
	 * 重新加载数据
	 */
	@Override
	protected void onLoad() {
		// Retry from the base class reloads the list the same way as the first load.
		super.onLoad();
		getReceiveAddressList();
	}
	/**
	 * 获取收货地址列表
	 */
	private void getReceiveAddressList(){
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ShopDataManager.getReceivedAddressList(user_id);
				int code = JsonParse.getResponceCode(result);
				// Models are parsed here, before the message is posted, so the handler binds the
				// list from this response.
				list = ModelUtils.getModelList("code", "result", AddressModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_RECEIVE_ADDRESS_LIST;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 删除收货地址
	 */
	private void deleteReceiveAddress(final int position){
		showProgressDialog(R.string.deleting_receive_address);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The address id is read from the current list at position on the worker thread.
				String result = ShopDataManager.deleteReceiveAddress(list.get(position).getAddress_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_RECEIVE_ADDRESS;
				msg.arg1 = code;
				msg.arg2 = position;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 其他页面返回本页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both add and edit end with a full reload rather than patching the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_RECEIVE_ADDRESS:
				getReceiveAddressList();
				break;
			case UPDATE_RECEIVE_ADDRESS:
				getReceiveAddressList();
				break;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Converts the adapter position to a list index by subtracting header rows; with one
		// header, position 1 is list index 0.
		int posi = position  - listView.getHeaderViewsCount();
		// Ignores taps on header rows and on any row beyond the last address.
		if (position  < listView.getHeaderViewsCount() || position  > list.size() -1+listView.getHeaderViewsCount()) {
			return;
		}
			boolean flag = getIntent().getBooleanExtra("choose_receive_address", false);
			if (flag) {//choose_receive_address在确认订单页面，点收货地址时作为参数以true传过来，只需要选择收货地址即可
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("address_model", list.get(posi));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}else {//在地址列表页面，点地址没有作用，只是为了编辑地址使用，故弹到编辑地址页面
				Intent intent = new Intent(this, ShopAddEditAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address_detials_model", list.get(posi));
				intent.putExtras(bundle);
				//编辑、添加
				intent.putExtra("mark", "1");
				startActivityForResult(intent, UPDATE_RECEIVE_ADDRESS);
			}
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// "mark" "0" opens the empty add form; its RESULT_OK reloads the list through
			// ADD_RECEIVE_ADDRESS.
			Intent intent = new Intent(this, ShopAddEditAddressActivity.class);
			intent.putExtra("mark", "0");
			startActivityForResult(intent, ADD_RECEIVE_ADDRESS);
			break;
		}
	}
}
