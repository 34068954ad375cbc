package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 活动排序方式（对话框中的列表）适配器，条目与活动分类相同
 */
public class EventOrderListAdapter extends SimpleBaseAdapter<String> {

	public EventOrderListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_event_class_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_event_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
