package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.RegionModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 地址（省、市、区）列表适配器
 */
public class AddressListAdapter extends SimpleBaseAdapter<RegionModel> {

	public AddressListAdapter(Context context, List<RegionModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_address, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_address_name);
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
