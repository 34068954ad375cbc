/*
 * Shows each topic image URL as an image as wide as the screen less 20dp, with a height taken from
 * the width-by-height size at the end of the URL. Recycled views are reset to the default image
 * before loading, so the old picture is not left in view, and the loader receives the user's
 * data-saving setting.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 数据适配器
 *
 */
public class TopicInfoPhotoListAdapter extends SimpleBaseAdapter<String> {
	private int count = 0;

	public TopicInfoPhotoListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Logs a running count of getView calls for this adapter.
		Log.i("guo", "getView==" + (count++));
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_topic_info_photo_list, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_topic_info_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageResource(R.drawable.t_default_image_big);
		}
		
		// 从图片地址末尾的“宽x高”中解析图片尺寸
		String[] underline = list.get(position).split("_");
		int image_width = 0;
		int image_height = 0;
		if (underline.length > 0) {
			String[] w_h = underline[underline.length - 1].split("\\.");
			if (w_h.length == 2) {
				String[] sizeParts = w_h[0].split("x");
				if (sizeParts.length == 2) {
					try {
						if (!TextUtils.isEmpty(sizeParts[0])) {
							image_width = Integer.valueOf(sizeParts[0]);
						}
						if (!TextUtils.isEmpty(sizeParts[1])) {
							image_height = Integer.valueOf(sizeParts[1]);
						}
					} catch (NumberFormatException e) {
						image_width = 0;
						image_height = 0;
					}
				}
			}
		}

		// For example, a 1080 screen at density 3 gives 1020; an 800x600 image gives a ratio of
		// about 1.33 and a height of 765.
		int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
		LinearLayout.LayoutParams ll;
		if(image_width != 0 && image_height != 0){
			float index = (float)image_width/image_height;
			int height = (int) (width/index);
			ll = new LinearLayout.LayoutParams(width, height);
		}else{
			// Without both sizes parsed, the image is shown as a square.
			ll = new LinearLayout.LayoutParams(width, width);
		}
		
		holder.imageView.setLayoutParams(ll);
		// Center crop fills the computed box even when the loaded image's proportions differ.
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.t_default_image_big, list.get(position), 
				holder.imageView, UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
