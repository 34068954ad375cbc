/*
 * Binds each NewMyOrderListModel to an order row built from item_new_my_order_list, using a
 * ViewHolder kept in the row tag. A row shows the service image, the name and a quantity/amount
 * line. When refund_state is "0", the numeric order state picks a status label and an optional
 * action button. Any other refund_state shows the server's status text with no button.
 * ClickListener reads the button's current label to choose between the payment and comment
 * screens, so the label strings also act as the action selector.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.NewOrderCommentActivity;
import com.albetia.mifenwonew.NewOrderPayActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewMyOrderListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 我的订单列表适配器
 * */

public class NewMyOrderListAdapter extends SimpleBaseAdapter<NewMyOrderListModel>{

	public NewMyOrderListAdapter(Context context, List<NewMyOrderListModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_my_order_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = getViewByID(convertView, R.id.img_order);
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_order_name);
			viewHolder.numMoneyTextView = getViewByID(convertView, R.id.tv_order_num_money);
			viewHolder.stateScoreTextView = getViewByID(convertView, R.id.tv_order_state_score);
			viewHolder.payCommTextView = getViewByID(convertView, R.id.tv_order_pay_comm);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewMyOrderListModel listModel = list.get(position);
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		String imageUrl = listModel.getService_img();
		// The service image goes through the shared cache loader, with default_image shown until
		// it loads.
		imageUtils.loadImage(R.drawable.default_image, imageUrl, viewHolder.imageView, true);
		viewHolder.nameTextView.setText(listModel.getService_name());
		// An is_free value of "0" uses the HTML goods_free template with only the buy number. Any
		// other value uses goods_buy_num with the number and the pay amount. A null is_free throws
		// here.
		if (listModel.getIs_free().equals("0")) {
			viewHolder.numMoneyTextView.setText(Html.fromHtml(String.format(context.getString(R.string.goods_free),listModel.getBuy_number())));
		}else {
			viewHolder.numMoneyTextView.setText(String.format(context.getString(R.string.goods_buy_num),listModel.getBuy_number(),listModel.getPay_amount()));
		}
		
		String refund_state = listModel.getRefund_state();
		String state = listModel.getService_order_state();
		// Putting the constant first means a null refund_state takes the else branch instead of
		// throwing.
		if ("0".equals(refund_state)) {
			// The state must be integer text, or parseInt throws. States outside 0 to 3 show the
			// server's status text and hide the action button.
			switch (Integer.parseInt(state)) {
			case 0:
				viewHolder.stateScoreTextView.setText(R.string.waiting_pay);
				// Every case sets the button's visibility because rows are recycled. Without that,
				// a reused row could keep a button shown for an earlier order.
				viewHolder.payCommTextView.setVisibility(View.VISIBLE);
				viewHolder.payCommTextView.setText(R.string.go_pay_money);
				viewHolder.payCommTextView.setBackgroundResource(R.drawable.shape_tv_login_login);
				// A new listener is attached on each bind, so the button acts on the position of
				// the order it currently shows.
				viewHolder.payCommTextView.setOnClickListener(new ClickListener(position));
				break;
			case 1:
				viewHolder.stateScoreTextView.setText(R.string.wait_consume);
				viewHolder.payCommTextView.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.stateScoreTextView.setText(R.string.wait_comment);
				viewHolder.payCommTextView.setVisibility(View.VISIBLE);
				viewHolder.payCommTextView.setText(R.string.go_comment);
				viewHolder.payCommTextView.setBackgroundResource(R.drawable.shape_tv_login_login);
				viewHolder.payCommTextView.setOnClickListener(new ClickListener(position));
				break;
			case 3:
				// State 3 hides the button and shows the score in the status line. The label and
				// background set after that are not visible.
				viewHolder.payCommTextView.setVisibility(View.GONE);
				viewHolder.stateScoreTextView.setText(Html.fromHtml(String.format(context.getString(R.string.alread_comment_score),listModel.getScore())));
				viewHolder.payCommTextView.setText(R.string.alread_comment);
				viewHolder.payCommTextView.setBackgroundResource(R.drawable.shape_tv_login_login);
				break;
			default:
				viewHolder.stateScoreTextView.setText(listModel.getService_order_status());
				viewHolder.payCommTextView.setVisibility(View.GONE);
				break;
			}
		}else {
			viewHolder.stateScoreTextView.setText(listModel.getService_order_status());
			viewHolder.payCommTextView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ViewHolder{
		RoundImageView imageView;
		TextView nameTextView,numMoneyTextView;
		TextView stateScoreTextView,payCommTextView;
	}
	
	/**
	 * Holds the list position captured at bind time. It reads the model from the adapter's list
	 * only when clicked, so it sees whatever that list holds at that moment.
	 */
	private class ClickListener implements View.OnClickListener {
		private int position;

		public ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			TextView view = (TextView)v;
			// The label is trimmed before it is compared with go_pay_money and go_comment. Any
			// other label makes the click do nothing.
			String text = view.getText().toString().trim();
			Log.i("chh", "text ==" + text);
			if (context.getString(R.string.go_pay_money).equals(text)) {
				// The payment screen receives the name, pay amount, total price, order number and
				// order id of the captured order.
				Intent intent = new Intent(context, NewOrderPayActivity.class);
				intent.putExtra("name", list.get(position).getService_name());
				intent.putExtra("price", list.get(position).getPay_amount());
				intent.putExtra("totalMoney", list.get(position).getService_order_totalprice());
				intent.putExtra("orderSn", list.get(position).getService_order_sn());
				intent.putExtra("orderId", list.get(position).getService_order_id());
				context.startActivity(intent);
			}else if(context.getString(R.string.go_comment).equals(text)){
				// The comment screen needs only the order id.
				Intent intent = new Intent(context, NewOrderCommentActivity.class);
				intent.putExtra("orderId", list.get(position).getService_order_id());
				context.startActivity(intent);
			}
		}
	}
}
