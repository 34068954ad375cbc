/*
 * Shows a column of full-width images whose URLs are the list strings. Each loaded bitmap resizes
 * its ImageView to the screen width and a height that keeps the bitmap's aspect ratio. The first
 * height computed is passed once to the owning activity through setPagerHeight. The frist flag
 * stops later rows from changing that height.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.mifenwonew.PointGoodActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

public class PointDetailAdapter extends SimpleBaseAdapter<String> {
	/**
	 * Held per adapter, not per row, so whichever bitmap arrives first sets the pager height.
	 */
	private boolean frist = true;
	private PointGoodActivity activity;

	public PointDetailAdapter(Context context, List<String> list, PointGoodActivity goodActivity) {
		super(context, list);
		activity = goodActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_point_detail, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) getViewByID(convertView, R.id.iv_point_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageView imageView = holder.imageView;
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.t_default_image, list.get(position),
				imageView, 0, 0, new LoadImageListener() {

					@Override
					public void onSizeChangedListener(int width, int height) {

					}

					@Override
					public void onGetBitmap(Bitmap bitmap) {
						if (bitmap != null) {
							int screenWidth = ScreenUtils.getScreenWidth(context);
							// Width over height, for example 800 by 600 gives 1.333; on a
							// 1080-pixel-wide screen the row height becomes 1080 / 1.333 = 810.
							float num = (float) bitmap.getWidth() / bitmap.getHeight();
							int parHeight = (int) (screenWidth / num);
							AbsListView.LayoutParams ll = new AbsListView.LayoutParams(screenWidth, parHeight);
							imageView.setLayoutParams(ll);
							imageView.setImageBitmap(bitmap);

							if (frist) {
								frist = false;
								activity.setPagerHeight(parHeight);
							}
						} else {
							// A failed load falls back to the large placeholder and leaves the
							// view's layout size unchanged.
							imageView.setImageResource(R.drawable.default_image_big);
						}
					}
				}, UserInfoUtils.isSaveFlow(context));

		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
	}
}
