package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 搜索历史列表适配器
 */
public class NewHistoryListAdapter extends SimpleBaseAdapter<String> {

	public NewHistoryListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_search_history, null);
			holder = new ViewHolder();
			holder.keyTextView = getViewByID(convertView, R.id.tv_search_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.keyTextView.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView keyTextView;
	}
}
