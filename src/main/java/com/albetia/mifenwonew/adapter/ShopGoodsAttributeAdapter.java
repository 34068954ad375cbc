/*
 * Lists goods attribute names as tags and draws only the row at choose_postion as selected, with
 * white text and the select background; position 0 is selected at first. The adapter does not
 * refresh itself when the selection changes, so the highlight moves only when rows are bound
 * again.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.ShopGoodsAttributeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 商品属性adapter
 * 
 * 
 */
public class ShopGoodsAttributeAdapter extends
		SimpleBaseAdapter<ShopGoodsAttributeModel> {

	// 选中的位置
	private int choose_postion = 0;

	public ShopGoodsAttributeAdapter(Context context,
			List<ShopGoodsAttributeModel> list) {
		super(context, list);
	}

	public int getChoose_postion() {
		return choose_postion;
	}

	/**
	 * A position outside the list leaves every row unselected, for example -1.
	 */
	public void setChoose_postion(int choose_postion) {
		this.choose_postion = choose_postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_goods_attribute,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) getViewByID(convertView,
					R.id.tv_isgd_attribute_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set colour and background, because a recycled view may still carry the
		// other state.
		if (choose_postion == position) {
			// 选中的状态
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.textView.setBackgroundResource(R.drawable.t_shape_tv_shop_attribute_select);
		} else {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.little_black));
			viewHolder.textView.setBackgroundResource(R.drawable.t_shape_tv_shop_attribute);
		}
		viewHolder.textView.setText(list.get(position).getAttribute_name());
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
