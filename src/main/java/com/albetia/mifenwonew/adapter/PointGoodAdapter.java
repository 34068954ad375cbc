/*
 * Lays out reward goods two per row. getCount reports half the item count rounded up, and getView
 * maps row n to items 2n and 2n+1, hiding the right cell when the row has no second item. Each
 * cell shows the image, name, point price and remaining stock. Tapping a cell opens the goods
 * screen with the item's id in the "id" extra.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.PointGoodActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.PointGoodModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 积分兑换列表
 */
public class PointGoodAdapter extends SimpleBaseAdapter<PointGoodModel> {

	/**
	 * Half the screen width, used as each image's height so the two images in a row are about as
	 * tall as their cells are wide.
	 */
	private int width = 0;
	private HHImageUtils imageUtils;

	public PointGoodAdapter(Context context, List<PointGoodModel> list) {
		super(context, list);
		width = ScreenUtils.getScreenWidth(context) / 2;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	
	
	@Override
	public int getCount() {
		return list == null ? 0 : getListCount();
	}

	@Override
	public Object getItem(int index) {
		// With no list this returns the boxed Integer 0 rather than a model.
		return list == null ? 0 : list.get(index);
	}

	
	// 每行显示两个商品
	private int getListCount(){
		// Rounds up: 4 items give 2 rows, and 5 items give 3 rows, the last holding only item 4.
		if (list.size() % 2 == 0) {
			return list.size() / 2;
		} else {
			return list.size() / 2 + 1 ;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_point, null);

			holder.leftImageView = (ImageView) convertView.findViewById(R.id.iv_point_left);
			holder.rightImageView = (ImageView) convertView.findViewById(R.id.iv_point_right);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_left);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_right);
			holder.priceLeft = (TextView) convertView.findViewById(R.id.tv_point_left);
			holder.priceRight = (TextView) convertView.findViewById(R.id.tv_point_right);
			holder.nameLeft = (TextView) convertView.findViewById(R.id.tv_point_name);
			holder.nameRight = (TextView) convertView.findViewById(R.id.tv_point_name_right);
			holder.countLeft = (TextView) convertView.findViewById(R.id.tv_point_count);
			holder.countRight = (TextView) convertView.findViewById(R.id.tv_point_count_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row n always has a left item at index 2n because the row count rounds up.
		final PointGoodModel leftModel = list.get(position * 2);
		// -1 is MATCH_PARENT for the width; both images share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, width);
		holder.leftImageView.setLayoutParams(params);
		holder.rightImageView.setLayoutParams(params);
		
		imageUtils.loadImage(R.drawable.t_default_image, leftModel.getPoint_goods_img(), holder.leftImageView,
				UserInfoUtils.isSaveFlow(context));
		holder.nameLeft.setText(leftModel.getPoint_goods_name());
		holder.priceLeft.setText(context.getString(R.string.shop_integer) + " " + leftModel.getPoint());
		holder.countLeft.setText(context.getString(R.string.left_count) + " "+ leftModel.getStock_num() + " " + context.getString(R.string.paper));
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PointGoodActivity.class);
				intent.putExtra("id", leftModel.getPoint_goods_id());
				context.startActivity(intent);
			}
		});
		
		// True only when index 2n+1 exists. With 5 items, rows 0 and 1 pass (both below 5/2 = 2)
		// and row 2 fails, so its right cell is hidden.
		if ((list.size() > 0 && position < (list.size()/2))) {
			final PointGoodModel rightModel = list.get(position * 2 + 1);
			holder.rightLayout.setVisibility(View.VISIBLE);
			imageUtils.loadImage(R.drawable.default_image, rightModel.getPoint_goods_img(), holder.rightImageView);
			holder.nameRight.setText(rightModel.getPoint_goods_name());
			holder.priceRight.setText(context.getString(R.string.shop_integer)  + "  " + rightModel.getPoint());
			holder.countRight.setText(context.getString(R.string.left_count)  + "  "+ rightModel.getStock_num() + context.getString(R.string.paper));
			holder.rightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PointGoodActivity.class);
					intent.putExtra("id", rightModel.getPoint_goods_id());
					context.startActivity(intent);
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the right cell's space in the row layout.
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView leftImageView;
		private ImageView rightImageView;
		private TextView priceLeft;
		private TextView priceRight;
		private TextView nameLeft;
		private TextView nameRight;
		private TextView countLeft;
		private TextView countRight;
		private LinearLayout leftLayout;
		private LinearLayout rightLayout;
	}

}
