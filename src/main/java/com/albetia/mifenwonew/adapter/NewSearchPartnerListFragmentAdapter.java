package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.NewSearchKeyWordListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 搜索页的热门关键字（每页9个）适配器
 */
public class NewSearchPartnerListFragmentAdapter extends SimpleBaseAdapter<NewSearchKeyWordListModel> {

	public NewSearchPartnerListFragmentAdapter(Context context, List<NewSearchKeyWordListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_search_partner, null);
			holder = new ViewHolder();
			holder.keyTextView = getViewByID(convertView, R.id.tv_search_partner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.keyTextView.setText(list.get(position).getMerchant_key_word());
		return convertView;
	}

	private class ViewHolder {
		TextView keyTextView;
	}
}
