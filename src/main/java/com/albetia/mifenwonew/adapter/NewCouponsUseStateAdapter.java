/*
 * Lists the consumption codes of an order, each with its use state. getView formats long codes
 * into three groups, then decides strike-through and state text from the order status given at
 * construction, together with each code's is_used flag. Rows are reused through a tag-held
 * ViewHolder, and the codes come from the list held by SimpleBaseAdapter.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.NewServicePwdListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

public class NewCouponsUseStateAdapter extends SimpleBaseAdapter<NewServicePwdListModel> {
	//订单状态
	private String orderStatu = "0";
	/**
	 * This constructor leaves the order status at its default "0". Each code's state then depends
	 * only on its own is_used flag.
	 */
	public NewCouponsUseStateAdapter(Context context, List<NewServicePwdListModel> list) {
		super(context, list);
	}
	
	public NewCouponsUseStateAdapter(Context context, List<NewServicePwdListModel> list,String orderStatu) {
		super(context, list);
		this.orderStatu = orderStatu;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_coupons_use_state, null);
			holder = new ViewHolder();
			//设置消费密码
			holder.pwdTextView = (TextView) getViewByID(convertView, R.id.tv_incus_psw);
			//设置状态
			holder.useStateTextView = (TextView) getViewByID(convertView, R.id.tv_incus_use_state);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewServicePwdListModel model = list.get(position);
		String psw = model.getService_pwd();
		// Codes longer than 8 characters are split at indexes 4 and 8 and passed to format_psw.
		// For example, "123456789012" gives "1234", "5678" and "9012". Codes of 8 characters or
		// fewer are shown unchanged.
		if (psw.length()>8) {
			String pswStr = String.format(context.getString(R.string.format_psw), psw.substring(0,4),psw.substring(4, 8),psw.substring(8));
			holder.pwdTextView.setText(pswStr);
		}else {
			holder.pwdTextView.setText(psw);
		}
		// With status "0", each code is shown as used or unused from its is_used value of "1" or
		// otherwise. Any other order status marks every code as invalid and strikes it through,
		// whatever is_used says.
		if ("0".equals(orderStatu)) {
			if ("1".equals(model.getIs_used())) {//核销
				// setFlags replaces the whole flag set rather than adding to it. Every branch sets
				// the flags explicitly, so a recycled row never keeps the previous code's
				// strike-through.
				holder.pwdTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG );
				holder.useStateTextView.setText(context.getString(R.string.already_use));
			}else {
				// Setting the flags to 0 clears every paint flag, including anti-aliasing, not
				// just the strike-through.
				holder.pwdTextView.getPaint().setFlags(0);
				holder.useStateTextView.setText(context.getString(R.string.no_use));
			}
		}else {
			holder.pwdTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG );
			holder.useStateTextView.setText(context.getString(R.string.already_invalid));
		}
		return convertView;
	}

	private class ViewHolder{
		TextView pwdTextView;
		TextView useStateTextView;
	}
}
