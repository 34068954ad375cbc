/*
 * Binds pinned topics to rows with a class label and a title, and colors the class label so that
 * equal class names get equal colors. The coloring compares the class names of all items on every
 * bind and covers only lists of one to three items.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.TopTopicListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 置顶话题列表适配器
 */
public class TopTopicListAdapter extends SimpleBaseAdapter<TopTopicListModel> {

	public TopTopicListAdapter(Context context, List<TopTopicListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopListViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_top_topic_list, null);
			holder = new TopListViewHolder();
			holder.classTextView = (TextView) getViewByID(convertView, R.id.tv_top_topic_class);
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_top_topic_list_title);
			convertView.setTag(holder);
		} else {
			holder = (TopListViewHolder) convertView.getTag();
		}
		// The label text comes from this row, but the color below is chosen by position and the
		// names of the whole list.
		holder.classTextView.setText(list.get(position).getTop_class_name());
		// items sharing a class name share a color
		switch (list.size()) {
		// With three items colors go by first appearance: the first distinct name is blue, the
		// second yellow, the third t_free_park. E.g. A, B, A gives blue, yellow, blue; A, B, B
		// gives blue, yellow, yellow; A, B, C gives blue, yellow, t_free_park.
		case 3:
			if (list.get(0).getTop_class_name().equals(list.get(1).getTop_class_name())) {
				if (list.get(0).getTop_class_name().equals(list.get(2).getTop_class_name())) {
					holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
				}else {
					if (position==0||position==1) {
						holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
					}else {
						holder.classTextView.setTextColor(context.getResources().getColor(R.color.yellow));
					}
				}
			}else {
				if (list.get(0).getTop_class_name().equals(list.get(2).getTop_class_name())) {
					if (position == 0 || position == 2) {
						holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
					}else {
						holder.classTextView.setTextColor(context.getResources().getColor(R.color.yellow));
					}
				}else {
					if (list.get(1).getTop_class_name().equals(list.get(2).getTop_class_name())) {
						if (position == 0) {
							holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
						}
						if (position == 1 || position == 2) {
							holder.classTextView.setTextColor(context.getResources().getColor(R.color.yellow));
						}
					}else {
						if (position == 0) {
							holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
						}else if (position == 1) {
							holder.classTextView.setTextColor(context.getResources().getColor(R.color.yellow));
						}else {
							holder.classTextView.setTextColor(context.getResources().getColor(R.color.t_free_park));
						}
					}
				}
			}
			break;
		// Two items: a shared name makes both blue, otherwise the first is blue and the second
		// yellow.
		case 2:
			if (list.get(1).getTop_class_name().equals(list.get(0).getTop_class_name())) {
				holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
			}else {
				if (position == 0) {
					holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
				}else {
					holder.classTextView.setTextColor(context.getResources().getColor(R.color.yellow));
				}
			}
			break;
		case 1:
			holder.classTextView.setTextColor(context.getResources().getColor(R.color.blue));
			break;
		// Empty lists and lists over three items set no color, so the label keeps the layout's
		// color or the color a recycled row last had.
		default:
			break;
		}
		holder.titleTextView.setText(list.get(position).getTopic_title());
		return convertView;
	}

	public class TopListViewHolder {
		TextView classTextView, titleTextView;
	}
}
