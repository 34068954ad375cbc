/*
 * Shows the user's point-exchange orders and runs the action that fits each order's state. State 0
 * sends a reminder, state 1 confirms receipt, and state 2 deletes the order after a confirm
 * dialog. The state string picks both the labels in getView and, through remind, which request is
 * sent. remind runs the request on a worker thread and tags the message with REMIND, SURE or
 * DELETE. The handler then shows a toast and, on success, changes or removes the list entry.
 * Shipped orders also show a logistics dialog built from the model's courier fields.
 */
package com.albetia.mifenwonew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.MyPointModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 描述：我的积分数据适配器
 */
public class MyPointAdapter extends SimpleBaseAdapter<MyPointModel> {

	/** 图片加载工具 */
	private HHImageUtils imageUtils;
	/**
	 * Values for Message.what, so the handler knows which request a response code belongs to.
	 */
	private final int REMIND = 1;
	private final int SURE = 2;
	private final int DELETE = 3;

	/**
	 * 初始化列表
	 *
	 * @param context 上下文
	 * @param list    数据列表
	 */
	public MyPointAdapter(Context context, List<MyPointModel> list) {
		super(context, list);
		// One shared loader instance, fetched once here and used for every row.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_point, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (RoundImageView) getViewByID(convertView, R.id.riv_my_point);
			viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_my_point_name);
			viewHolder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_my_point_time);
			viewHolder.pointTextView = (TextView) getViewByID(convertView, R.id.tv_my_point);
			viewHolder.stateTextView = (TextView) getViewByID(convertView, R.id.tv_my_point_state);
			viewHolder.senderTextView = (TextView) getViewByID(convertView, R.id.tv_my_point_sender);
			viewHolder.actionTextView = (TextView) getViewByID(convertView, R.id.tv_my_point_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners created below can use this model and state.
		final MyPointModel model = list.get(position);
		imageUtils.loadImage(R.drawable.t_default_image,
				model.getPoint_exchange_img(),
				viewHolder.imageView,
				UserInfoUtils.isSaveFlow(context));
		viewHolder.nameTextView.setText(model.getPoint_goods_name());
		String time = model.getExchange_time();
		if (!TextUtils.isEmpty(time)) {
			// Characters 5 to 9 of a yyyy-MM-dd HH:mm:ss string are the MM-dd part, so only month
			// and day are shown.
			time = time.substring(5, 10);
		}
		viewHolder.timeTextView.setText(time);
		viewHolder.pointTextView.setText(context.getString(R.string.shop_integer) + " " + model.getPoint());
		final String state = model.getState();
		// The state string drives both the labels and the click action. The logistics view is
		// shown only for shipped orders.
		if (state.equals("0")) {//未发货
			viewHolder.stateTextView.setText(context.getString(R.string.no_send));
			viewHolder.senderTextView.setVisibility(View.INVISIBLE);
			viewHolder.actionTextView.setText(context.getString(R.string.hint_order));
		} else if (state.equals("1")) {//已发货
			viewHolder.stateTextView.setText(context.getString(R.string.yet_send));
			viewHolder.senderTextView.setVisibility(View.VISIBLE);
			viewHolder.senderTextView.setText(context.getString(R.string.see_logistics));
			viewHolder.actionTextView.setText(context.getString(R.string.sure_order));
		} else if (state.equals("2")) {// 已完成
			viewHolder.stateTextView.setText(context.getString(R.string.main_thin_finish_yes));
			viewHolder.senderTextView.setVisibility(View.INVISIBLE);
			viewHolder.actionTextView.setText(context.getString(R.string.del));

		} else {//其他状态
			viewHolder.stateTextView.setText("");
			viewHolder.senderTextView.setText("");
			viewHolder.actionTextView.setText("");
		}
		viewHolder.actionTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// States 0 and 1 send their request at once; only deleting a finished order (state
				// 2) asks for confirmation first.
				if (state.equals("0")) {//未发货
					remind(model.getExchange_id(), position, state);
				} else if (state.equals("1")) {//已发货
					remind(model.getExchange_id(), position, state);
				} else if (state.equals("2")) {// 已完成
					showDialog(model.getExchange_id(), position, state);
				}
			}
		});
		//查看物流信息
		viewHolder.senderTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sender_data format string takes the company, tracking number and phone, in
				// that order.
				String string = String.format(context.getString(R.string.sender_data),
						                                     model.getLogistics_company(),
						                              model.getLogistics_sn(),
						                            model.getLogistics_tel());
				DialogUtils.showOptionDialog(context,
						                      context.getString(R.string.wuliu_info),
						                               string,
						                               new OnOptionDialogClickListener() {
							
							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							
							@Override
							public void onClick(Dialog paramDialog, View paramView) {
								paramDialog.dismiss();
							}
						}, false);
			}
		});
		return convertView;
	}


	/**
	 * Confirm dialog for deleting. The positive button calls remind with the same id, position and
	 * state, so state "2" leads to delExchange.
	 */
	private void showDialog(final String id, final int posi, final String state) {
		DialogUtils.showOptionDialog(context,
				context.getString(R.string.make_delete),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						remind(id, posi, state);
						paramDialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
	}


	//按状态提交提醒、确认或删除请求
	private void remind(final String id, final int posi, final String state) {
		TipUtils.showProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				Message msg = new Message();
				if (state.equals("0")) {//未发货
					result = UserDataManager.remindExchange(id);
					msg.what = REMIND;
				} else if (state.equals("1")) {//已发货
					result = UserDataManager.sureExchange(id);
					msg.what = SURE;
				} else if (state.equals("2")) {// 已完成
					result = UserDataManager.delExchange(id);
					msg.what = DELETE;
				}
				int code = JsonParse.getResponceCode(result);
				msg.arg1 = code;
				msg.arg2 = posi;
				// The Handler is bound to the thread that built the adapter, so the list changes
				// in handleMessage happen there rather than on this worker thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog from remind is closed for every message type.
			TipUtils.dismissProgressDialog();
			int code = msg.arg1;
			switch (msg.what) {
			case REMIND://未发货才提醒
				if (code == 100) {
					TipUtils.showToast(context, R.string.hint_suc);
				}else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				}else {
					TipUtils.showToast(context, R.string.hint_fail);
				}
				break;
			case SURE:
				if (code == 100) {//确定完成
					TipUtils.showToast(context, R.string.sure_suc);
					int posi = msg.arg2;
					// A confirmed receipt moves the row to state 2 locally, so it shows as
					// finished and its action becomes delete without reloading.
					list.get(posi).setState("2");
					notifyDataSetChanged();
				}else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				}else {
					TipUtils.showToast(context, R.string.sure_fail);
				}
				break;
			case DELETE://删除
				if (code == 100) {
					TipUtils.showToast(context, R.string.del_success);
					int posi = msg.arg2;
					// The row is removed by the position captured at click time, then the list is
					// redrawn.
					list.remove(posi);
					notifyDataSetChanged();
				}else if (code == -1) {
					TipUtils.showToast(context, R.string.net_error);
				}else {
					TipUtils.showToast(context, R.string.del_failed);
				}
				break;
			default:
				break;
			}
		}
	};

	private class ViewHolder {
		/** 积分头像 */
		RoundImageView imageView;
		/** 积分名称，时间，积分 */
		TextView nameTextView, timeTextView, pointTextView;
		/** 积分状态，物流信息，点击操作 */
		TextView stateTextView, senderTextView, actionTextView;
	}
}
