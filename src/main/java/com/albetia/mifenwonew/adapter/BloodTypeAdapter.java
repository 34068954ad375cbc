package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.BloodTypeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 选择血型列表适配器（与城市列表同样的条目）
 */
public class BloodTypeAdapter extends SimpleBaseAdapter<BloodTypeModel> {

	public BloodTypeAdapter(Context context, List<BloodTypeModel> list) {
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
		holder.nameTextView.setText(list.get(position).getBlood_type_name());
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
}
