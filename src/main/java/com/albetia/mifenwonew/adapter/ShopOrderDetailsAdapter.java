/*
 * Binds each product of one order to a recycled list row, filling the image, name, optional
 * attribute, price and quantity from its ShopCarModel. The order id, order state and point flag
 * are fixed at construction and shared by every row. A comment button appears only for goods whose
 * is_comment is "0" while the order state is "3". Tapping it opens ShopPublishCommentActivity with
 * that item, the order id and the row position.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ShopPublishCommentActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopCarModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/** 订单items产品分支 */
public class ShopOrderDetailsAdapter extends SimpleBaseAdapter<ShopCarModel> {
	/** 评论产品  */
	public static final int COMMENT_GOODS = 1;
	private String order_id;//订单ID
	private String  order_state;//订单状态
	/**
	 * When true, prices are shown as stored; when false, they pass through the money_format
	 * string.
	 */
	private boolean point =false;
	
	public ShopOrderDetailsAdapter(Context context, List<ShopCarModel> list,String order_id,String order_state,boolean point) {
		super(context, list);
		this.order_id = order_id;
		this.order_state = order_state;
		this.point=point;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		// New rows are inflated once and their child views cached in a ViewHolder kept as the tag.
		// Recycled rows reuse that holder, so getViewByID runs only on inflate.
		if(convertView==null){
		    convertView = View.inflate(context, R.layout.item_shop_car_pay, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView=getViewByID(convertView, R.id.img_goods);
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_goods_name);
			viewHolder.priceTextView = getViewByID(convertView, R.id.tv_goods_price);
			viewHolder.numTextView = getViewByID(convertView, R.id.tv_buy_num);
			viewHolder.commentTextView = getViewByID(convertView, R.id.tv_goods_comment);
			viewHolder.classifyTextView = getViewByID(convertView, R.id.tv_goods_classify);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ShopCarModel model = list.get(position);
		//加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getGoods_img(), viewHolder.imageView, true);
		viewHolder.nameTextView.setText(model.getGoods_name());
		//显示或隐藏属性
		if (!TextUtils.isEmpty(model.getGoods_attribute())) {
			viewHolder.classifyTextView.setVisibility(View.VISIBLE);
			 String attribute_str = String.format(context.getString(R.string.goods_attribute),
					 model.getGoods_attribute());
			 viewHolder.classifyTextView.setText(attribute_str);
		}else {
			// GONE must be set explicitly, because a recycled row may still show the attribute of
			// the item it held before.
			viewHolder.classifyTextView.setVisibility(View.GONE);
		}
		if(point){
			viewHolder.priceTextView.setText(model.getGoods_price());	
		}else {
			viewHolder.priceTextView.setText(String.format(context.getString(R.string.money_format),model.getGoods_price()));
		}
		//个数
		viewHolder.numTextView.setText(String.format(context.getString(R.string.goods_num_formate), model.getCount()));
		// The comment button is visible only when the order state is "3" and this item's
		// is_comment is "0". Every other path hides it, so a recycled row never shows a stale
		// button.
		if (order_state.equals("3")) {
			if (model.getIs_comment().equals("0")) {
				viewHolder.commentTextView.setVisibility(View.VISIBLE);
				// A fresh listener is attached on each bind, so the click always carries the model
				// and position of the row now shown.
				viewHolder.commentTextView.setOnClickListener(new CommentClickListener(model, position));
			} else {
				viewHolder.commentTextView.setVisibility(View.GONE);
			}
		}else {
			viewHolder.commentTextView.setVisibility(View.GONE);
		}				
		return convertView;
	}
	/** 点击评论事件 */
	private class CommentClickListener implements View.OnClickListener {
		ShopCarModel model;
		int posi;
		public CommentClickListener(ShopCarModel model ,int posi) {
			this.model = model;
			this.posi=posi;
		}
		@Override
		public void onClick(View v) {
			// ShopCarModel is passed with putSerializable under "model", alongside "order_id" and
			// the row index under "posi".
			Intent intent = new Intent(context, ShopPublishCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", model);
			bundle.putString("order_id", order_id);
			bundle.putInt("posi", posi);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	/**
	 * Holds the looked-up child views of one row, so rebinding skips repeated view lookups.
	 */
	private class ViewHolder {
		RoundImageView imageView;
		CustomTextView nameTextView;
		CustomTextView priceTextView;
		CustomTextView numTextView;
		CustomTextView commentTextView;
		CustomTextView classifyTextView;
	}
}
