/*
 * Binds topic titles and cover images into rows of the topic list, reusing row views through a
 * holder. Every bind first shows the default image. It then either keeps that image when the topic
 * has no image URL or starts an async load with the default as placeholder.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.MainTopicListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 描述：话题首页话题列表适配器
 */
public class MainTopicListAdapter extends SimpleBaseAdapter<MainTopicListModel> {

	/**
	 * 初始化列表
	 * @param context 上下文
	 * @param list 话题列表
	 */
	public MainTopicListAdapter(Context context,
			List<MainTopicListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_recommend, null);
			holder = new ViewHolder();
			holder.nameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_main_re_title);
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.iv_main_re_photo);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the default image, so the previous topic's picture does
			// not show while the new one loads.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.nameTextView.setText(list.get(position).getTopic_title());
		// An empty URL skips the loader and leaves the default image.
		if (TextUtils.isEmpty(list.get(position).getTopic_image())) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}else {
			// The last argument passes the user's data-saving preference through to the loader.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(
					R.drawable.default_image, 
					list.get(position).getTopic_image(), 
					holder.imageView, 
					UserInfoUtils.isSaveFlow(context));
		}
		return convertView;
	}
	
	private class ViewHolder{
		/** 话题名字 */
		CustomTextView nameTextView;
		/** 话题头像 */
		RoundImageView imageView;	
	}
}
