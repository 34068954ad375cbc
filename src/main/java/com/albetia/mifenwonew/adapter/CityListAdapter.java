package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.CityListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 选择省份、城市列表适配器
 */
public class CityListAdapter extends SimpleBaseAdapter<CityListModel> {

	public CityListAdapter(Context context, List<CityListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_city, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getRegion_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
