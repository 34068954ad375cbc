/*
 * Builds a new wrap-content TextView for each string in the merchant header list, without reusing
 * convertView. Each view shows the string in 12sp black text. When the string equals one of five
 * localized labels it gets the matching small icon on its left.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 商家详情的头部
 * */

public class NewMerchantBaseInfoAdapter extends SimpleBaseAdapter<String>{

	public NewMerchantBaseInfoAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(context);
		AbsListView.LayoutParams pa = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		
		tv.setLayoutParams(pa);
		tv.setTextColor(context.getResources().getColor(R.color.black_text));
		// setTextSize with a single argument uses scaled sp units.
		tv.setTextSize(12);
		
		// Matching goes through getString, so the labels compared are those of the current locale.
		// A string that matches none of them gets no icon but still receives the padding below.
		if (list.get(position).equals(context.getString(R.string.new_certification_yes))) {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_certificate_small, 0, 0, 0);
		}else if(list.get(position).equals(context.getString(R.string.new_park_free))){
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_free_park_small, 0, 0, 0);
		}else if(list.get(position).equals(context.getString(R.string.new_wifi_free))){
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_free_wifi_small, 0, 0, 0);
		}else if(list.get(position).equals(context.getString(R.string.new_share_free))){
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_free_share_small, 0, 0, 0);
		}else if(list.get(position).equals(context.getString(R.string.new_house_single))){
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_free_house_small, 0, 0, 0);
		}
		// 5dp is converted to pixels for the gap between the left icon and the text.
		tv.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));
		tv.setText(list.get(position));
		return tv;
	}

}
