/*
 * Shows the user's system messages page by page in a swipe list and opens a screen chosen by each
 * message's numeric type. The user can delete one message or clear them all after a confirm
 * dialog. Deletes and clears run on worker threads that post the server's response code to
 * handler, and handler changes the in-memory list and adapter only on code 100. A "my_msg"
 * broadcast reloads the list through onRefresh. Result code 155 from a detail screen marks that
 * message as received.
 */
package com.albetia.mifenwonew;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.mifenwonew.adapter.SystemMsgAdapter;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.SystemMessageModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.swipe.SwipeMenu;
import com.albetia.mifenwonew.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageActivity extends
		BaseSwipeListViewActivity<SystemMessageModel> {

	private SystemMsgAdapter adapter;
	private IntentFilter filter;
	private ExitReceiver receiver;
	/**
	 * Values of what that tell handler whether a clear or a single delete finished.
	 */
	private final int CLEAR_MSG = 1,DELETE_MSG = 2;

	@Override
	protected void initValues() {
		super.initValues();
		// Hidden until instanceAdapter sees a successful load, which turns it into the clear-all
		// button.
		moreBaseLayout.setVisibility(View.GONE);
		backBaseTextView.setText(getString(R.string.system_message));
		listView.setDivider(null);
		filter = new IntentFilter();
		filter.addAction("my_msg");
		receiver = new ExitReceiver();
		// Each "my_msg" broadcast triggers a reload. The receiver must stay registered until
		// onDestroy removes it.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens only when there is something to clear. The empty id makes
				// showDelete choose clearList.
				if(list.size()>0){
					showDelete(getString(R.string.make_clear), "");
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list header and list.size() + 1 is the footer. Other positions
				// are shifted by the header count to index list, so with one header, position 3
				// opens list item 2.
				if (position == 0) {
					listView.onRefreshComplete();
				} else if (position != list.size() + 1) {
					SystemMessageModel model = list.get(position - listView.getHeaderViewsCount());
					int posi = 0;
					// A type that is not a number falls back to 0, which opens the plain detail
					// screen.
					try {
						posi = Integer.parseInt(model.getType());
					} catch (Exception e) {
					}
					Log.i("mifen", "posi=="+position+"----"+posi);
					Intent intent = new Intent();
					switch (posi) {
					case 0:
					case 4:
					case 8:
					case 9:
					case 10:
					case 11:
					case 14:
					case 15:
						intent.setClass(context, SystemMessageDetailActivity.class);
						intent.putExtra("id", model.getSystem_id());
						startActivity(intent);
						break;
					case 1:
					case 12:
						intent.setClass(context, MyMiFengwoActivity.class);
						intent.putExtra("posi", 1);
						startActivity(intent);
						break;
					case 2:
					case 3:
						intent.setClass(context, EventInfoActivity.class);
						intent.putExtra("id", model.getLogo_id());
						startActivity(intent);
						break;
					case 5:
						intent.setClass(context, MyMiFengwoActivity.class);
						startActivity(intent);
						break;
					case 6:
						intent.setClass(context, IntegralExchangeActivity.class);
						intent.putExtra("posi", 1);
						startActivity(intent);
						break;
					case 7:
						intent.setClass(context, ShopMainActivity.class);
						intent.putExtra("posi", 3);
						startActivity(intent);
						break;
					// Type 13 opens the detail screen with request code 150 to get a result back.
					// The point extra is false only while is_receive is "0".
					case 13:
						intent.setClass(context, SystemMessageDetailActivity.class);
						intent.putExtra("id", model.getSystem_id());
						intent.putExtra("receive", true);
						intent.putExtra("result", true);
						if(model.getIs_receive().equals("0")){
							intent.putExtra("point", false);
						}else{
							intent.putExtra("point", true);
						}
						startActivityForResult(intent, 150);
						break;
					default:
						break;
					}
				}
			}
		});
		
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is kept in posi so the handler removes the same row once the server
				// confirms the delete.
				showDelete(getString(R.string.make_delete), list.get(position).getSystem_id());
				posi = position;
				return false;
			}
		});
	}
	
	/**
	 * Row index of the pending single delete, set when its dialog opens.
	 */
	private int posi = 0;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case CLEAR_MSG:
				// The list changes only on code 100. -1 means a network error, and any other code
				// means the request failed.
				if(code == 100){
					TipUtils.showToast(context,R.string.clear_suc);
					list.clear();
					adapter.notifyDataSetChanged();
				}else if(code == -1){
					TipUtils.showToast(context,R.string.net_error);
				}else{
					TipUtils.showToast(context,R.string.clear_fail);
				}
				break;
			case DELETE_MSG:
				if(code == 100){
					TipUtils.showToast(context,R.string.del_success);
					// Removes the row saved in posi; the list and adapter change only after the
					// server answers.
					list.remove(posi);
					adapter.notifyDataSetChanged();
				}else if(code == -1){
					TipUtils.showToast(context,R.string.net_error);
				}else{
					TipUtils.showToast(context,R.string.del_failed);
				}
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initValues.
		unregisterReceiver(receiver);
	}

	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}

	@Override
	protected List<SystemMessageModel> getDataList(int pageindex) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManager.getSystemMessage(pageindex + "", uid);
		// The response code is kept in the inherited code field so instanceAdapter can decide
		// whether to show the clear button.
		code = JsonParse.getResponceCode(data);
		Log.i("mifen", "messs=="+data);
		return ModelUtils.getModelList("code", "result",
				SystemMessageModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<SystemMessageModel> instanceAdapter(
			List<SystemMessageModel> list) {
		// A reference to the adapter is kept so handler can refresh it after a clear or a delete.
		adapter = new SystemMsgAdapter(context, list);
		// The clear button appears only when the last fetch returned 100.
		if(code == 100){
			moreBaseLayout.setVisibility(View.VISIBLE);
			moreBaseTextView.setText(getString(R.string.clear));
		}
		return adapter;
	}
	
	private void showDelete(String msg,final String id){
		DialogUtils.showOptionDialog(context, msg, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				// An empty id means clear all. Otherwise only that message is deleted.
				if(TextUtils.isEmpty(id)){
					clearList();
				}else{
					deleteMsg(id);
				}
			}
		},new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, true);
	}
	
	/**
	 * 清空消息
	 */
	private void clearList(){
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String msg = UserDataManager.clearMsg(uid);
				// Only the response code is passed to handler, in arg1.
				int code = JsonParse.getResponceCode(msg);
				Message message = new Message();
				message.arg1 = code;
				message.what = CLEAR_MSG;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * 删除消息
	 */
	private void deleteMsg(final String id){
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String msg = UserDataManager.deleteMsg(id,uid);
				int code = JsonParse.getResponceCode(msg);
				Message message = new Message();
				message.arg1 = code;
				message.what = DELETE_MSG;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("mifen", "ar=="+requestCode+"---"+resultCode);
		switch (resultCode) {
		case 155:
			// Marks the first message whose system_id matches the returned id as received. Only
			// the model changes here.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getSystem_id().equals(data.getStringExtra("id"))){
					list.get(i).setIs_receive("1");
					break;
				}
			}
			break;

		}
	}

}
