/*
 * Shows a grid of images whose sources are plain strings, one per cell of R.layout.item_gv_string.
 * Each cell's RoundImageView is sized to a square once, when the cell is inflated. Recycled cells
 * keep that size and only get a new image loaded for their position.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * gridview数据为string的Adapter
 */
public class GridViewStringAdapter extends SimpleBaseAdapter<String> {

	
	public GridViewStringAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gv_string, null);
			holder = new ViewHolder();
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_gv);
			int widthImage = ScreenUtils.getScreenWidth(context);
			//屏幕宽度减去60dp的间距后平分为4列
			int img_width = (widthImage-DensityUtil.dip2px(context,60.0F))/4;
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(img_width, img_width);
			holder.imageView.setLayoutParams(ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position), holder.imageView, UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imageView;
	}
}
