/*
 * Renders each circle record as a row of R.layout.item_hot_topic with a circular image and the
 * circle name. getView reuses a recycled row when one is given, reading its ViewHolder back from
 * the tag; otherwise it inflates and tags a new row. In both cases the image and name are bound
 * again for the current position, so recycled rows show the right data.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.FirstCircleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 热门圈子列表
 *
 */
public class FirstCircleListAdapter extends SimpleBaseAdapter<FirstCircleListModel> {

	public FirstCircleListAdapter(Context context, List<FirstCircleListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_hot_topic, null);
			holder = new ViewHolder();
			holder.topiImageView = (CircleImageView) getViewByID(convertView, R.id.img_topic);
			holder.topicNameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_topic_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FirstCircleListModel model = list.get(position);
		
		// The default_image drawable and the flag from UserInfoUtils.isSaveFlow are passed to the
		// loader along with the circle's image source.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,model.getCircle_img(), holder.topiImageView, UserInfoUtils.isSaveFlow(context));
		holder.topicNameTextView.setText(model.getCircle_name());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView topiImageView;
		CustomTextView topicNameTextView;
	}
}
