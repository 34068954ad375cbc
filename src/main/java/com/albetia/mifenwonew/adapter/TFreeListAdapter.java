/*
 * Binds the list of free services, showing an image, the name, a formatted and struck-through
 * market price, the shop name and the distance for each row. Each row's grab button gets a
 * listener tied to its position. The listener sends logged-in users to the free-order screen with
 * the row's model and shows the login dialog to everyone else.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.NewOrderSureFreeLoginActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TFreeListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.List;

/**
 * 
 *         免费项目列表适配器
 */
public class TFreeListAdapter extends SimpleBaseAdapter<TFreeListModel> {

	/**
	 * 实例化
	 * 
	 * @param context
	 * @param list
	 */
	public TFreeListAdapter(Context context, List<TFreeListModel> list) {
		super(context, list);
	}

	/**
	 * Views are inflated and looked up only when there is no view to recycle; otherwise the holder
	 * is read from the tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 没有复用，新建view
			convertView = View.inflate(context, R.layout.t_item_free_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_free_image);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_free_name);
			holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_free_price);
			holder.robTextView = (TextView) getViewByID(convertView, R.id.tv_free_rob);
			holder.shopNameTextView = (TextView) getViewByID(convertView, R.id.tv_free_shop_name);
			holder.distanceTextView = (TextView) getViewByID(convertView, R.id.tv_free_distance);
			convertView.setTag(holder);
		} else {
			// 复用view
			holder = (ViewHolder) convertView.getTag();
		}
		TFreeListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getService_image(), holder.imageView,
				true);
		holder.nameTextView.setText(model.getService_name());
		// The t_free_money format string receives the market price as its argument.
		holder.priceTextView.setText(String.format(context.getString(R.string.t_free_money), model.getService_mark_price()));
		// This adds strike-through to the TextView's own paint, keeping its other flags, so the
		// market price shows crossed out.
		holder.priceTextView.getPaint().setFlags(holder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.shopNameTextView.setText(model.getMerchant_name());
		holder.distanceTextView.setText(model.getDistances());
		// A new listener carries this row's position, so a recycled view does not keep an old
		// row's position.
		holder.robTextView.setOnClickListener(new onSingleClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		// 标题图片
		ImageView imageView;
		// 标题
		TextView nameTextView;
		// 价格
		TextView priceTextView;
		// 抢购按钮
		TextView robTextView;
		// 商家(所属机构)
		TextView shopNameTextView;
		// 距离
		TextView distanceTextView;
	}

	/**
	 * Reads the model from the adapter's list at click time using the stored position, not when
	 * the listener is created.
	 */
	private class onSingleClickListener implements View.OnClickListener {

		private int posi;

		public onSingleClickListener(int position) {
			this.posi = position;
		}

		@Override
		public void onClick(View v) {
			// 判断用户是否登录
			boolean isLogin = UserInfoUtils.isLogin(context);
			if (isLogin) {
				Intent intent = new Intent(context, NewOrderSureFreeLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFree", true);
				// The model is cast to Serializable so it can travel in the Bundle, which requires
				// TFreeListModel to implement it.
				bundle.putSerializable("model", (Serializable) list.get(posi));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				// When the user is not logged in, only the login dialog is shown and no screen is
				// opened.
				LoginDialog.getInstance(context).showLoginDialog(null);
			}
		}

	}
}
