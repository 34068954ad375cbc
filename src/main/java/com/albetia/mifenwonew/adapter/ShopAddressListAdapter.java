/*
 * Lists shipping addresses and lets the user pick one as the default. getView fills each row and
 * attaches a DefaultImageViewOnClickListener, bound to that row's position, only to non-default
 * rows; on the default row the click listener is cleared. A tap shows a progress dialog and sends
 * the update from a background thread. The server's response code is then posted to a Handler,
 * which dismisses the dialog, shows a toast and, on success, rewrites every row's default flag
 * before redrawing.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.model.AddressModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 商城收货地址列表界面适配器
 */
public class ShopAddressListAdapter extends SimpleBaseAdapter<AddressModel> {

	public ShopAddressListAdapter(Context context, List<AddressModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.t_item_shop_receive_address, null);
			holder = new ViewHolder();
			// 初始化控件
			holder.consignerTextView = (TextView) getViewByID(convertView,
					R.id.tv_isra_address_name);
			holder.telTextView = (TextView) getViewByID(convertView,
					R.id.tv_isra_address_tel);
			holder.addressTextView = (TextView) getViewByID(convertView,
					R.id.tv_isra_address);
			holder.isDefaultTextView = (TextView) getViewByID(convertView,
					R.id.tv_isra_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 给控件赋值
		AddressModel model = list.get(position);
		// 收货人
		holder.consignerTextView.setText(model.getConsignee());
		// 联系电话
		holder.telTextView.setText(model.getTel());
		// 地址
		holder.addressTextView.setText(model.getProvince_name()
				+ model.getCity_name() + model.getDistrict_name()
				+ model.getAddress_detail());
		// 默认地址标记
		if (model.getIs_default().equals("0")) {
			// 非默认的
			holder.isDefaultTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.use_integral, 0, 0, 0);
			holder.isDefaultTextView.setTextColor(context.getResources()
					.getColor(R.color.gray_text));
			// A new listener is created on each bind so it carries the current position. Otherwise
			// a recycled row could keep a listener pointing at another address.
			holder.isDefaultTextView
					.setOnClickListener(new DefaultImageViewOnClickListener(
							position));
		} else {
			// 是默认的
			holder.isDefaultTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.default_address_mark, 0, 0, 0);
			holder.isDefaultTextView.setTextColor(context.getResources()
					.getColor(R.color.blue));
			// Clearing the listener matters for recycled views. A view that last showed a
			// non-default row still holds that row's listener, and tapping the default row must
			// not start another update.
			holder.isDefaultTextView.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView consignerTextView, telTextView, addressTextView,
				isDefaultTextView;
	}

	private class DefaultImageViewOnClickListener implements
			android.view.View.OnClickListener {

		/**
		 * Row index captured when the row was bound. Both the network request and the success
		 * update use it to identify the chosen address.
		 */
		private int position;

		private static final int UPDATE_DEFAULT_ADDRESS = 0;

		public DefaultImageViewOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			updateDefaultAddress();
		}

		/**
		 * 更新默认收货地址
		 */
		private void updateDefaultAddress() {
			// 用户ID
			final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
			// 显示网络加载框，线程处理
			TipUtils.showProgressDialog(context,
					R.string.editing_default_address);
			// The request runs off the main thread. Its result comes back through handler with
			// what set to UPDATE_DEFAULT_ADDRESS and arg1 set to the parsed response code.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = ShopDataManager.updateDefaultAddress(
							list.get(position).getAddress_id(), user_id);
					int code = JsonParse.getResponceCode(json);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = UPDATE_DEFAULT_ADDRESS;
					handler.sendMessage(msg);
				}
			}).start();
		}

		/**
		 * This Handler is created when the listener is built in getView on the UI thread, so
		 * handleMessage runs there and may update views and the adapter.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 取消网络加载框
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case UPDATE_DEFAULT_ADDRESS:
					// A code of -1 is reported as a network error and 100 as success. Any other
					// code is shown as an edit failure.
					switch (msg.arg1) {
					case -1:
						// 网络错误
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						// 修改成功
						TipUtils.showToast(context, R.string.edit_suc);
						// Exactly one row ends up flagged "1". For example, with three addresses
						// and position 2 tapped, the flags become 0, 0, 1.
						for (int i = 0; i < list.size(); i++) {
							if (i == position) {
								list.get(i).setIs_default("1");
							} else {
								list.get(i).setIs_default("0");
							}
						}
						// Redraws the list so the marker icon, the colour and the attached
						// listeners follow the new flags.
						notifyDataSetChanged();
						break;
					default:
						// 修改失败
						TipUtils.showToast(context, R.string.edit_fail);
						break;
					}
					break;
				default:
					break;
				}
			}
		};
	}

}
