/*
 * Binds special-sale rows that show only one image, sized to the full screen width and half that
 * height, and loads each image through the shared image cache with a large placeholder. Every
 * getView call is logged with a running call count.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopSpecialSaleModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

public class ShopSpecialSaleAdapter extends SimpleBaseAdapter<ShopSpecialSaleModel> {
	/**
	 * Counts getView calls for the log line; it is never reset.
	 */
	private int count=0;
	public ShopSpecialSaleAdapter(Context context, List<ShopSpecialSaleModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("xiao", "getView=="+count++);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shop_fragment,
					null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_shop);
			// 获取屏幕的宽度
			int width = ScreenUtils.getScreenWidth(context);
			// 计算图片的高度
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width / 2);
			// 设置图片的高度
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Resets a recycled row to the placeholder, so the previous item's image does not show
			// while the new one loads.
			holder.imageView.setImageResource(R.drawable.t_default_image_big);
		}
		ShopSpecialSaleModel model=list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.t_default_image_big,
				model.getGoods_img(), holder.imageView, true);
		return convertView;
	}
	private class ViewHolder{
		ImageView imageView;
	}

}
