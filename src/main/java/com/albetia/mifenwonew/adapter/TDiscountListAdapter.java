/*
 * Binds a grid-like list of discounted services, each showing an image, the price, a
 * struck-through market price, the discount and the distance. A buy label on each row gets its own
 * click listener bound to that row's position. When the listener fires, it either opens the order
 * screen with the row's model, if the user is logged in, or shows the login dialog.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.NewOrderSureGroupLoginActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TDiscountListModel;
import com.albetia.mifenwonew.utils.LoginDialog;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.List;

/**
 * 同城折扣列表适配器
 */
public class TDiscountListAdapter extends SimpleBaseAdapter<TDiscountListModel> {

	/**
	 * 同城折扣实例化
	 * 
	 * @param context
	 * @param list
	 */
	public TDiscountListAdapter(Context context, List<TDiscountListModel> list) {
		super(context, list);
	}

	/**
	 * The image size and view lookups run only when a view is first inflated; recycled views reuse
	 * the holder from the tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 没有复用，新建view
			convertView = View.inflate(context, R.layout.t_item_discount_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_discount_image);
			// Two images fit side by side within the screen width minus 30dp, at a 5:3 ratio;
			// 1080px at 3x density gives 495 wide and 99 * 3 = 297 high, with integer division.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30.0F)) / 2;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width / 5 * 3);
			holder.imageView.setLayoutParams(param);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_discount_name);
			holder.priceTextView = (TextView) getViewByID(convertView, R.id.tv_discount_price);
			holder.priceMarketTextView = (TextView) getViewByID(convertView, R.id.tv_discount_price_old);
			holder.discountTextView = (TextView) getViewByID(convertView, R.id.tv_discount);
			holder.distanceTextView = (TextView) getViewByID(convertView, R.id.tv_discount_distance);
			holder.buyTextView = (TextView) getViewByID(convertView, R.id.tv_discount_buy);
			convertView.setTag(holder);
		} else {
			// 复用view
			holder = (ViewHolder) convertView.getTag();
			// 设置默认图片,为了复用时防止图片错乱
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		TDiscountListModel model = list.get(position);
		// The recycled view's image was reset to the placeholder above, so an old row's picture
		// does not stay visible while the new one loads.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getService_image(), holder.imageView,
				true);
		holder.nameTextView.setText(model.getService_name());
		holder.priceTextView.setText(context.getString(R.string.money) + model.getService_price());
		holder.priceMarketTextView.setText(context.getString(R.string.money) + model.getService_mark_price());
		// 中间划线
		holder.priceMarketTextView.setPaintFlags(holder.priceMarketTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.discountTextView.setText(model.getDiscount());
		holder.distanceTextView.setText(model.getDistances());
		// A new listener is attached on each bind so the click always uses the current row's
		// position.
		holder.buyTextView.setOnClickListener(new onSingleClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		// 标题图片
		ImageView imageView;
		// 标题内容
		TextView nameTextView;
		// 优惠价格
		TextView priceTextView;
		// 原价
		TextView priceMarketTextView;
		// 折扣
		TextView discountTextView;
		// 距离
		TextView distanceTextView;
		// 预购
		TextView buyTextView;
	}
	
	/**
	 * Captures a row position and reads the model from the adapter's list when clicked, so the
	 * list must still hold that index at click time.
	 */
	private class onSingleClickListener implements View.OnClickListener{
		
		private int posi ;
		
		public onSingleClickListener(int position) {
			this.posi = position;
		}

		@Override
		public void onClick(View v) {
			//判断用户是否登录
	    	boolean isLogin = UserInfoUtils.isLogin(context);
			if (isLogin) {
				Intent intent = new Intent(context,NewOrderSureGroupLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isDiscount", true);
				// The model is cast to Serializable for the Bundle, so TDiscountListModel must
				// implement it or the cast throws.
				bundle.putSerializable("model", (Serializable) list.get(posi));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				// When the user is not logged in, no order screen opens; only the login dialog is
				// shown.
				LoginDialog.getInstance(context).showLoginDialog(null);
			}
		}
		
	}
}
