package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.MainEventListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 首页的活动提醒列表：活动图片、标题、开始时间和地址
 */
public class MainEventListAdapter extends SimpleBaseAdapter<MainEventListModel> {

	private HHImageUtils imageUtils;

	public MainEventListAdapter(Context context, List<MainEventListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_event, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_main_event);
			holder.titleTextView = getViewByID(convertView, R.id.tv_main_event_title);
			holder.timeTextView = getViewByID(convertView, R.id.tv_main_event_time);
			holder.addressTextView = getViewByID(convertView, R.id.tv_main_event_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainEventListModel model = list.get(position);
		holder.titleTextView.setText(model.getActivity_title());
		// 开始时间只显示月日和时分，不符合格式时原样显示
		holder.timeTextView.setText(FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "MM月dd日 HH:mm",
				model.getStart_time()));
		holder.addressTextView.setText(model.getAddress());
		imageUtils.loadImage(R.drawable.default_image, model.getActivity_img(), holder.imageView,
				UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView titleTextView;
		TextView timeTextView;
		TextView addressTextView;
	}
}
