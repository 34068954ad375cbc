/*
 * Binds point history entries: the date part of the add time, the memo, the signed change amount,
 * a type label and the balance after the change.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.PointRecordModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 记录适配器
 */
public class PointRecordAdapter extends SimpleBaseAdapter<PointRecordModel> {

	public PointRecordAdapter(Context context, List<PointRecordModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_point_record, null);
			viewHolder.chage = (TextView) convertView.findViewById(R.id.tv_pr_chage);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_pr_time);
			viewHolder.memo = (TextView) convertView.findViewById(R.id.tv_pr_memo);
			viewHolder.type = (TextView) convertView.findViewById(R.id.tv_pr_type);
			viewHolder.point = (TextView) convertView.findViewById(R.id.tv_pr_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PointRecordModel model = list.get(position);
		String sing_time = model.getAdd_time();
		if (!TextUtils.isEmpty(sing_time)) {
			// Keeps characters 5 through 9 of the timestamp; a null or empty time is shown as it
			// is.
			sing_time = sing_time.substring(5, 10);
		}
		viewHolder.time.setText(sing_time);
		viewHolder.memo.setText(model.getMemo());
		int type = 0;
		int chage = 0;
		// Both values are parsed in one try block. If type fails to parse, the change is never
		// parsed and stays 0. If only the change fails, the already parsed type is kept.
		try{
			 type = Integer.parseInt(model.getType());
			 chage = Integer.parseInt(model.getChange_point());
		}catch(Exception e){
			
		}
		
		// Only positive changes get a "+": "15" shows as "+15", while "-15" or an unparsable value
		// is shown unchanged.
		if (chage > 0) {
			viewHolder.chage.setText("+"+model.getChange_point());
		} else {
			viewHolder.chage.setText(model.getChange_point());
		}
		String[] typeStrings = context.getResources().getStringArray(R.array.type_list);
		// Types index type_list starting from 1, so type 1 shows element 0; 0, negative values,
		// and values past the array length show a blank label.
		if (type > 0 && typeStrings.length >= type) {
			viewHolder.type.setText(typeStrings[ type-1]);
		} else {
			viewHolder.type.setText("");
		}
		viewHolder.point.setText(context.getString(R.string.current_point) +" "+ model.getUser_point());
		return convertView;
	}

	private class ViewHolder {
		TextView chage;
		TextView time;
		TextView memo;
		TextView type;
		TextView point;
	}
}
