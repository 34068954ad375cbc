/*
 * Shows a list of published topics, one row per PublishListModel with avatar, nickname, publish
 * time and title; the type label is always the fixed publish_topic string.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.PublishListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 	发表的话题列表
 */
public class SurePublishListAdapter extends SimpleBaseAdapter<PublishListModel>{

	public SurePublishListAdapter(Context context,
			List<PublishListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their views cached in a holder held in the tag; recycled rows
		// reuse it, so every field is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_mifengwo_reply_tpoic_list, null);
			holder.circleImageView = getViewByID(convertView, R.id.img_user_photo);
			holder.nickNameTextView = getViewByID(convertView, R.id.tv_publish_nick_name);
			holder.typeTextView = getViewByID(convertView, R.id.tv_reply_type);
			holder.timeTextView = getViewByID(convertView, R.id.tv_reply_time);
			holder.titleTextView = getViewByID(convertView, R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublishListModel listModel = list.get(position);
		// Loads the avatar into the circular view with R.drawable.default_image as the first
		// argument; the last argument is whatever UserInfoUtils.isSaveFlow returns for this
		// context, read again on each bind.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, listModel.getUser_image(), holder.circleImageView, UserInfoUtils.isSaveFlow(context));
		holder.nickNameTextView.setText(listModel.getNick_name());
		holder.typeTextView.setText(R.string.publish_topic);
		holder.timeTextView.setText(listModel.getPublish_time());
		holder.titleTextView.setText(listModel.getTitle());
		return convertView;
	}
	
	/**
	 * ViewHolder类
	 */
	private class ViewHolder{
		/**
		 * Holder fields map one to one onto the views looked up at inflation.
		 */
		CircleImageView circleImageView;
		TextView nickNameTextView, typeTextView, timeTextView, titleTextView;
	}

}
