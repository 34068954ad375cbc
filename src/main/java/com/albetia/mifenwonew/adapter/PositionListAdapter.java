package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.baidu.mapapi.search.core.PoiInfo;
import com.calderio.app.R;

import java.util.List;

/**
 * 附近地点（POI搜索结果）列表适配器：名称和地址
 */
public class PositionListAdapter extends SimpleBaseAdapter<PoiInfo> {

	public PositionListAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_position_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_position_name);
			holder.addressTextView = getViewByID(convertView, R.id.tv_position_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.nameTextView.setText(info.name);
		holder.addressTextView.setText(info.address);
		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView addressTextView;
	}
}
