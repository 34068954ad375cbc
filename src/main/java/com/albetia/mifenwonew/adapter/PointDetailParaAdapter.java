package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 商品（积分商品）参数的适配器：每一项是一段参数文字，含有HTML标签时按HTML显示
 */
public class PointDetailParaAdapter extends SimpleBaseAdapter<String> {

	public PointDetailParaAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_point_para, null);
			holder = new ViewHolder();
			holder.paraTextView = getViewByID(convertView, R.id.tv_point_para);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String para = list.get(position);
		if (para.contains("<")) {
			holder.paraTextView.setText(Html.fromHtml(para));
		} else {
			holder.paraTextView.setText(para);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView paraTextView;
	}
}
