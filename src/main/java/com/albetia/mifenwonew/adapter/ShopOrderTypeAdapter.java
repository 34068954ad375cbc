/*
 * Binds shop order rows in a list, each showing the goods, price, count, an order-state label and
 * up to three action buttons whose labels depend on the numeric order state. A per-row click
 * listener reads the tapped button's current text to pick an action: show a dialog, open the
 * payment or details screen, or run a cancel, delete, remind or state-update request on a
 * background thread. Each request posts its result code to a Handler owned by that listener. The
 * Handler dismisses the progress dialog, shows a toast and, on success, removes or edits the row
 * in the backing list and refreshes the adapter.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.NewOrderPayActivity;
import com.albetia.mifenwonew.ShopOrderDetailsActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.ShopDataManager;
import com.albetia.mifenwonew.imp.OnOptionDialogClickListener;
import com.albetia.mifenwonew.model.ShopOrderModel;
import com.albetia.mifenwonew.utils.DialogUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.mifenwonew.view.CustomEditText;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 *没有付款
 *代付款
 *待发货
 *售后
 *待评价
 *已完成
 */
public class ShopOrderTypeAdapter extends SimpleBaseAdapter<ShopOrderModel> {

	/**
	 * The inherited context and list fields used throughout this class come from this superclass
	 * call; the list is the data that the handlers below remove from or change in place.
	 */
	public ShopOrderTypeAdapter(Context context, List<ShopOrderModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row view is inflated and its children looked up only once; recycled views get their
		// cached holder back from the tag, so every per-row setting below must be reapplied on
		// each call.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_shop_order_fragment, null);
			holder = new ViewHolder();
			// 订单编号
			holder.orderNumberTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_order_number);
			// 时间
			holder.timeTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_order_time);
			// 商品名称
			holder.goodsNameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_goods_name);
			// 单价
			holder.priceTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_goods_price);
			// 总钱数
			holder.totalMoneyTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_total_money);
			// 总数量
			holder.totalNumTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_total_num);
			// 订单状态
			holder.stateTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_order_state);
			// 确认订单
			holder.sureOrderTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_sure_state);
			// 联系客服或删除订单
			holder.contactTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_contact);
			// 物流信息
			holder.wuLiuTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_wuliu);
			// 商品图片
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_iso_goods);
			// 商品分类
			holder.classifyTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iso_goods_classify);
			// 商品个数
			holder.numTextView = (TextView) getViewByID(convertView, R.id.tv_iso_goods_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The price line shows goods_total_fees, while the total line further down shows
		// actual_pay_price; both are formatted through string resources.
		final ShopOrderModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
				model.getGoods_image(), holder.imageView, true);
		holder.orderNumberTextView.setText(model.getOrder_sn());
		holder.timeTextView.setText(model.getOrder_generate_time());
		holder.goodsNameTextView.setText(model.getGoods_name());
		holder.priceTextView.setText(String.format(context.getString(R.string.money_format), model.getGoods_total_fees()));
		holder.numTextView.setText("×" + model.getGoods_count());
		holder.totalNumTextView.setText(String.format(context.getString(R.string.how_total_num), model.getGoods_count()));

		// New listeners are made on every bind, so a recycled view always carries the position it
		// is currently showing, not the one it first held.
		holder.contactTextView.setOnClickListener(new ViewClickListener(holder.contactTextView, position));
		holder.wuLiuTextView.setOnClickListener(new ViewClickListener(holder.wuLiuTextView, position));
		// These buttons act on their visible text, so the labels set in the switch below decide
		// what a tap does.
		holder.sureOrderTextView.setOnClickListener(new ViewClickListener(holder.sureOrderTextView, position));
		// 先全部显示出来，防止复用时有几个显示不全
		holder.wuLiuTextView.setVisibility(View.VISIBLE);
		// Cases 5 and 6 hide these two buttons, so a reused view would otherwise keep them hidden
		// for rows in other states.
		holder.sureOrderTextView.setVisibility(View.VISIBLE);
		// 设置商品属性
		if (!TextUtils.isEmpty(model.getGoods_attribute())) {
			holder.classifyTextView.setVisibility(View.VISIBLE);
			String attribute_str = String.format(context.getString(R.string.goods_attribute), model.getGoods_attribute());
			holder.classifyTextView.setText(attribute_str);
		} else {
			holder.classifyTextView.setVisibility(View.GONE);
		}
		// A non-numeric or null state makes parseInt throw. A value outside 0 to 6 matches no
		// case, so the state and button labels keep whatever the recycled view last showed.
		switch (Integer.parseInt(model.getOrder_state())) {
		case 0:// 未付款
			holder.stateTextView.setText(context.getString(R.string.wait_pay));
			holder.contactTextView.setText(context.getString(R.string.contact_customer));
			holder.wuLiuTextView.setText(context.getString(R.string.cancel_order));
			holder.sureOrderTextView.setText(context.getString(R.string.go_pay));
			break;
		case 1:// 待发货
			holder.stateTextView.setText(context.getString(R.string.wait_send));
			holder.contactTextView.setText(context.getString(R.string.contact_customer));
			holder.wuLiuTextView.setText(context.getString(R.string.apply_back_money));
			holder.sureOrderTextView.setText(context.getString(R.string.hint_order));
			break;
		case 2:// 已发货
			holder.stateTextView.setText(context.getString(R.string.yet_send));
			holder.contactTextView.setText(context.getString(R.string.contact_customer));
			holder.wuLiuTextView.setText(context.getString(R.string.see_logistics));
			holder.sureOrderTextView.setText(context.getString(R.string.sure_order));
			break;
		case 3:// 已完成
			holder.stateTextView.setText(context.getString(R.string.yet_accept));
			holder.contactTextView.setText(context.getString(R.string.del_order));
			holder.wuLiuTextView.setText(context.getString(R.string.see_logistics));
			holder.sureOrderTextView.setVisibility(View.VISIBLE);
			// This label is matched in onClick to open the order details screen for rating.
			holder.sureOrderTextView.setText(context.getString(R.string.wait_ping_jia));
			break;
		case 4:// 已评价
			holder.stateTextView.setText(context.getString(R.string.yet_ping_jia));
			holder.contactTextView.setText(context.getString(R.string.del_order));
			holder.wuLiuTextView.setText(context.getString(R.string.see_logistics));
			// No branch in onClick matches this label, so tapping it in state 4 does nothing.
			holder.sureOrderTextView.setText(context.getString(R.string.yet_ping_jia));
			break;
		/** 如果是申请售后和已售后，下面两个全部隐藏 */
		case 5:// 申请了退款（显示已申请售后）
			holder.stateTextView.setText(context.getString(R.string.apply_back_money));
			holder.contactTextView.setText(context.getString(R.string.contact_customer));
			holder.wuLiuTextView.setVisibility(View.GONE);
			holder.sureOrderTextView.setVisibility(View.GONE);
			break;
		case 6:// 已退款（显示已售后）
			holder.stateTextView.setText(context.getString(R.string.yet_back_money));
			holder.contactTextView.setText(context.getString(R.string.contact_customer));
			holder.wuLiuTextView.setVisibility(View.GONE);
			holder.sureOrderTextView.setVisibility(View.GONE);
			break;
		}
		// The styling call gets the fully formatted string and its length, taken after formatting
		// so the range follows the real price text.
		String text = String.format(context.getString(R.string.really_pay), model.getActual_pay_price());
		WJHTextUtils.setTextSizeAndColor(holder.totalMoneyTextView, text, DensityUtils.sp2px(context, 20),
				3, text.length(), context.getResources().getColor(R.color.shop_type_underline), 2, text.length());
		return convertView;
	}
	private class ViewHolder {
		CustomTextView orderNumberTextView, timeTextView, goodsNameTextView, priceTextView, totalMoneyTextView, totalNumTextView, stateTextView, sureOrderTextView,
				contactTextView, wuLiuTextView, classifyTextView;
		RoundImageView imageView;
		TextView numTextView;
	}
	/**
	 * Handles taps on a row's three buttons and owns the background requests for that row; posi is
	 * the list index captured when the row was bound.
	 */
	private class ViewClickListener implements OnClickListener {
		/**
		 * These codes serve as Message.what values for the Handler. CANCEL_ORDER, being 0, is also
		 * compared against deleteOrder's type to tell cancel from delete.
		 */
		private static final int CANCEL_ORDER = 0;
		private static final int REMIND_ORDER = 1;
		private static final int UPDATE_ORDER_STATE = 2;
		private CustomTextView textView;
		private int posi;

		public ViewClickListener(CustomTextView textView, int positon) {
			this.textView = textView;
			this.posi = positon;
		}

		@Override
		public void onClick(View v) {
			// The action is chosen by matching this trimmed label against string resources, so
			// changing a label string or its translation changes which branch runs.
			String str = textView.getText().toString().trim();
			switch (v.getId()) {
			case R.id.tv_iso_contact:
				if (str.equals(context.getString(R.string.contact_customer))) {
					// Both dialog buttons only dismiss, so the contact option shows the
					// after-sales message without sending any request.
					DialogUtils.showOptionDialog(context, context.getString(R.string.shouhou), new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, false);
				} else if (str.equals(context.getString(R.string.del_order))) {
					DialogUtils.showOptionDialog(context, context.getString(R.string.sure_delete_order), new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							// Type 1 asks for a delete, which only changes the progress and toast
							// wording; the request in deleteOrder is the same as for a cancel.
							deleteOrder(1);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
				}
				break;
			case R.id.tv_iso_wuliu:
				if (str.equals(context.getString(R.string.cancel_order))) {
					DialogUtils.showOptionDialog(context, context.getString(R.string.sure_delete_order), new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							// Type 0 is CANCEL_ORDER, used for unpaid orders in state 0.
							deleteOrder(0);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
				}
				/** 申请售后 */
				else if (str.equals(context.getString(R.string.apply_back_money))) {
					showBackMoneyDialog();
				} else if (str.equals(context.getString(R.string.see_logistics))) {
					// The logistics number, company and phone fill the wuliu_format placeholders
					// in that order.
					String wuliu_info = String.format(
							context.getString(R.string.wuliu_format),
							list.get(posi).getLogistics_sn(),
							list.get(posi).getLogistics_company(),
							list.get(posi).getLogistics_tel());
					DialogUtils.showOptionDialog(context, context.getString(R.string.wuliu_info), wuliu_info, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, false);
				}
				break;
			case R.id.tv_iso_sure_state:
				if (str.equals(context.getString(R.string.go_pay))) {
					// Both price and totalMoney carry actual_pay_price. The fromOldPay flag marks
					// a payment started from an existing order.
					Intent intent = new Intent(context, NewOrderPayActivity.class);
					intent.putExtra("orderSn", list.get(posi).getOrder_sn());
					intent.putExtra("price", list.get(posi).getActual_pay_price());
					// 总钱数
					intent.putExtra("totalMoney", list.get(posi).getActual_pay_price());
					// 商品名字
					intent.putExtra("name", list.get(posi).getGoods_name());
					intent.putExtra("orderId", list.get(posi).getOrder_id());
					intent.putExtra("fromOldPay", true);
					context.startActivity(intent);
				} else if (str.equals(context.getString(R.string.hint_order))) {
					remindOrder();
				} else if (str.equals(context.getString(R.string.wait_ping_jia))) {
					// 进入订单详情就可以进行相应的评价
					Intent another_intent = new Intent(context, ShopOrderDetailsActivity.class);
					// The details screen gets the id under the key order_id, unlike the orderId
					// key given to the payment screen.
					another_intent.putExtra("order_id", list.get(posi).getOrder_id());
					context.startActivity(another_intent);
				} else if (str.equals(context.getString(R.string.sure_order))) {
					DialogUtils.showOptionDialog(context, context.getString(R.string.are_you_sure_order), new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							// Confirming receipt sends state 3 with an empty reason; only state 5
							// requires a reason in updateOrderState.
							updateOrderState("", 3);
							dialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, true);
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * 显示售后的对话框
		 */
		private void showBackMoneyDialog() {
			// Builds the after-sales dialog by hand so it can hold a reason input; the window
			// width is set after setContentView.
			final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_input_info, null);
			final CustomEditText reasonEditText = (CustomEditText) ViewHelper.getView(view, R.id.et_back_reason);
			CustomTextView cancelTextView = (CustomTextView) ViewHelper.getView(view, R.id.tv_back_cancel);
			CustomTextView sureTextView = (CustomTextView) ViewHelper.getView(view, R.id.tv_back_sure);
			dialog.setContentView(view);
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 30); // 宽度为屏幕宽度减去30dp
			dialog.getWindow().setAttributes(p);
			cancelTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			sureTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank or whitespace-only reason shows a toast and leaves the dialog open;
					// otherwise the trimmed text is sent as the reason with state 5.
					if (TextUtils.isEmpty(reasonEditText.getText().toString().trim())) {
						TipUtils.showToast(context, R.string.input_back_reason);
					} else {
						dialog.dismiss();
						updateOrderState(reasonEditText.getText().toString().trim(), 5);
					}
				}
			});
			dialog.show();
		}
		// 取消或删除订单
		private void deleteOrder(final int type) {
			// Only the progress message depends on the type; both types run the same background
			// request and result path.
			if (type == CANCEL_ORDER) {
				TipUtils.showProgressDialog(context, R.string.cancing_order);
			} else {
				TipUtils.showProgressDialog(context, R.string.deling_order);
			}
			// The network call runs off the main thread. Its result reaches the UI only through
			// the handler message, which carries the result code in arg1 and the type in arg2.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ShopDataManager.cancelOrder(list.get(posi).getOrder_id());
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// 0：取消订单 1：删除订单
					msg.arg2 = type;
					// Cancel and delete share this what code; the Handler tells them apart by
					// arg2.
					msg.what = CANCEL_ORDER;
					handler.sendMessage(msg);
				}
			}).start();
		}

		// 提醒发货
		private void remindOrder() {
			TipUtils.showProgressDialog(context, R.string.reminding_order);
			// Same pattern as deleteOrder: a progress dialog is shown first, then a worker thread
			// posts the result code with what set to REMIND_ORDER.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ShopDataManager.remindOrder(list.get(posi).getOrder_id());
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = REMIND_ORDER;
					handler.sendMessage(msg);
				}
			}).start();
		}

		// 修改订单状态
		private void updateOrderState(final String refund_reason, final int order_state) {
			// The reason check repeats the dialog's own check for callers that skip it. States
			// other than 5 and 3 show no progress dialog, but the Handler still calls dismiss.
			if (order_state == 5) {
				if (TextUtils.isEmpty(refund_reason)) {
					TipUtils.showToast(context, R.string.refund_reason_not_null);
					return;
				}
				TipUtils.showProgressDialog(context, R.string.appling_back_money);
			} else if (order_state == 3) {
				TipUtils.showProgressDialog(context, R.string.suring_order);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The state goes to the server as a string, for example 5 becomes "5".
					String result = ShopDataManager.updateOrderState(refund_reason, order_state + "", list.get(posi).getOrder_id());
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					// 请求的订单状态--5是申请售后，3是确认收货
					msg.arg2 = order_state;
					msg.what = UPDATE_ORDER_STATE;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before any branch, so the progress dialog closes on success, failure
				// and network error alike.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case CANCEL_ORDER:// 取消或者删除订单
					switch (msg.arg1) {
					// Each request treats result code 100 as success and -1 as a network error;
					// any other code falls to the matching failure toast.
					case 100:
						if (msg.arg2 == CANCEL_ORDER) {
							TipUtils.showToast(context, R.string.cance_success);
						} else {
							TipUtils.showToast(context, R.string.del_success);
						}
						// The row at the captured index is dropped and the list redrawn, which
						// rebinds every row with fresh listeners and positions.
						list.remove(posi);
						notifyDataSetChanged();
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						if (msg.arg2 == CANCEL_ORDER) {
							TipUtils.showToast(context, R.string.cance_failed);
						} else {
							TipUtils.showToast(context, R.string.del_failed);
						}

						break;
					}
					break;
				case REMIND_ORDER:// 提醒发货
					// A reminder changes no local data, so only a toast follows.
					switch (msg.arg1) {
					case 100:
						TipUtils.showToast(context, R.string.reminding_success);
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.reminding_failed);
						break;
					}
					break;
				case UPDATE_ORDER_STATE:// 修改订单状态
					// arg2 holds the requested state, 5 for after-sales and 3 for confirmed
					// receipt, which picks both the success handling and the failure message.
					switch (msg.arg1) {
					case 100:
						// 申请售后的情况
						if (msg.arg2 == 5) {

							TipUtils.showToast(context, R.string.apply_success);
							// 申请成功后将该条数据的状态改为申请售后
							list.get(posi).setOrder_state("5");
							notifyDataSetChanged();

						}
						// 确认收货的情况
						else if (msg.arg2 == 3) {// 确认成功
							TipUtils.showToast(context, R.string.sure_success);
							// 将该订单移除
							list.remove(posi);
							notifyDataSetChanged();
						}
						break;
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						// A failed update keeps the row unchanged; a state other than 5 or 3 shows
						// no toast here.
						if (msg.arg2 == 5) {
							TipUtils.showToast(context, R.string.apply_failed);
						} else if (msg.arg2 == 3) {
							TipUtils.showToast(context, R.string.sure_failed);
						}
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
