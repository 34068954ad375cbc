/*
 * Shows the cart entries being paid for as read-only rows with image, name, price prefixed with ￥,
 * a formatted count and an optional attribute line. It holds no selection state and sets no
 * listeners.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 购物车支付时候购物车adapter
 * 
 * 
 */
public class ShopCarPayAdapter extends SimpleBaseAdapter<ShopCarModel> {

	public ShopCarPayAdapter(Context context, List<ShopCarModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its children looked up only for a new row; recycled rows reuse
		// the holder stored as the tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_shop_order_details, null);
			viewHolder = new ViewHolder();
			viewHolder.goodsImageView = (RoundImageView) getViewByID(convertView,
					R.id.img_iscp);
			viewHolder.goodsNameTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_iscp_goods_name);
			viewHolder.goodsPriceTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_iscp_goods_price);
			viewHolder.goodsNumTextView = (CustomTextView) getViewByID(convertView,
					R.id.tv_iscp_buy_num);
			viewHolder.classifyTextView = (CustomTextView) getViewByID(convertView, R.id.tv_iscp_goods_classify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		ShopCarModel model = list.get(position);
		// The last loadImage argument comes from the user's isSaveFlow setting, whereas the cart
		// list passes true.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getGoods_img(),
				viewHolder.goodsImageView, UserInfoUtils.isSaveFlow(context));
		viewHolder.goodsNameTextView.setText(model.getGoods_name());
		viewHolder.goodsPriceTextView.setText("￥" + model.getGoods_price());
		// The count string is put into the goods_num_formate resource format.
		viewHolder.goodsNumTextView.setText(String.format(context.getString(R.string.goods_num_formate), model.getCount()));
		// Both branches set visibility because a recycled row may still show the previous entry's
		// attribute line.
		if (!TextUtils.isEmpty(model.getGoods_attribute())) {
			String attribute_str = String.format(context.getString(R.string.goods_attribute), model.getGoods_attribute());
			viewHolder.classifyTextView.setVisibility(View.VISIBLE);
			viewHolder.classifyTextView.setText(attribute_str);
		} else {
			viewHolder.classifyTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views between binds.
	 */
	private class ViewHolder {
		RoundImageView goodsImageView;
		CustomTextView goodsNameTextView, goodsPriceTextView, goodsNumTextView,classifyTextView;
	}
}
