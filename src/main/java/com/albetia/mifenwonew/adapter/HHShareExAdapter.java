/*
 * Lists the third-party share targets, each row of R.layout.item_window_share showing one
 * HHShareItemInfo as a text label with its drawable placed above the text.
 */
package com.albetia.mifenwonew.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.mifenwonew.model.HHShareItemInfo;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 第三方应用分享适配器
 * 
 */
public class HHShareExAdapter extends SimpleBaseAdapter<HHShareItemInfo> {

	public HHShareExAdapter(Context context, List<HHShareItemInfo> list) {
		super(context, list);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HHShareItemInfo model = list.get(position);
		// A fresh row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed; no tag carries state between calls.
		convertView = View.inflate(context, R.layout.item_window_share, null);
		TextView typeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_share_type);
		typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, model.getDrawableID(), 0, 0);
		typeTextView.setText(model.getNameID());
		return convertView;
	}
}
