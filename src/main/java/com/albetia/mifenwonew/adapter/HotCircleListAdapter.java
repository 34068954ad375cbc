/*
 * Renders circle records as detailed rows of R.layout.item_hot_circle_list: a circular image, the
 * name, a formatted topic count, the abstract and a divider line. getView caches the row's views
 * in a ViewHolder kept as the tag and rebinds all of them on every call. Divider visibility
 * depends on the position relative to the list size, so it is set in both branches.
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
public class HotCircleListAdapter extends SimpleBaseAdapter<FirstCircleListModel> {

	public HotCircleListAdapter(Context context, List<FirstCircleListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_hot_circle_list, null);
			holder = new ViewHolder();
			holder.topiImageView = (CircleImageView) getViewByID(convertView, R.id.img_topic);
			holder.topicNameTextView = (CustomTextView) getViewByID(convertView, R.id.tv_topic_name);
			holder.todayTextView = (CustomTextView) getViewByID(convertView, R.id.tv_today_topic);
			holder.abstractTextView = (CustomTextView) getViewByID(convertView, R.id.tv_topic_abstract);
			holder.lineView = (View) getViewByID(convertView, R.id.tv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//最后一个不显示分割线
		if (position==list.size()-1) {
			holder.lineView.setVisibility(View.GONE);
		}else{
			holder.lineView.setVisibility(View.VISIBLE);
		}
		FirstCircleListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getCircle_img(), holder.topiImageView,
				UserInfoUtils.isSaveFlow(context));
		holder.topicNameTextView.setText(model.getCircle_name());
		// The history_topic string is used as a format pattern into which total_topic is inserted.
		holder.todayTextView.setText(String.format(context.getString(R.string.history_topic), model.getTotal_topic()));
		holder.abstractTextView.setText(model.getCircle_abstract());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView topiImageView;
		CustomTextView topicNameTextView;
		CustomTextView todayTextView;
		CustomTextView abstractTextView;
		View lineView;
	}
}
