package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 发布（活动、话题、回复）时选择的照片列表适配器。
 * 集合中的"image"是添加照片的按钮，其他是照片的本地路径
 */
public class EventPhotoListAdapter extends SimpleBaseAdapter<String> {

	private int itemWidth;

	public EventPhotoListAdapter(Context context, List<String> list) {
		super(context, list);
		// 每行4张，减去左右边距和间隔
		itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50)) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_event_publish_image, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_event_publish_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		if ("image".equals(path)) {
			// 添加照片的按钮（没有地址时显示默认图片，之前对这个控件的加载也随之失效）
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.new_write_comment_add, null,
					holder.imageView);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_1_1, path,
					holder.imageView, itemWidth, itemWidth, null, false);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
