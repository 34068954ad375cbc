package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ConstellationListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 选择星座列表适配器：图片、星座名和日期
 */
public class ConstellationAdapter extends SimpleBaseAdapter<ConstellationListModel> {

	private HHImageUtils imageUtils;

	public ConstellationAdapter(Context context, List<ConstellationListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_constellation, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_constellation);
			holder.nameTextView = getViewByID(convertView, R.id.tv_constellation);
			holder.timeTextView = getViewByID(convertView, R.id.tv_constellation_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConstellationListModel model = list.get(position);
		holder.nameTextView.setText(model.getConstellation_name());
		holder.timeTextView.setText(model.getConstellation_time());
		imageUtils.loadImage(R.drawable.default_image, model.getConstellation_image(), holder.imageView,
				UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView;
		TextView timeTextView;
	}
}
