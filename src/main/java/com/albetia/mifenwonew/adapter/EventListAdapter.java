/*
 * Binds rows of the event list: title, price, start time, a shortened address, distance, cover
 * image and a marker shown when the event is full. Start time is reformatted to a month, day and
 * hour:minute pattern, and distance is formatted by setViewDistance. The marker's visibility is
 * set on every bind from the joined count and the person limit.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TogetherEventListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动列表适配器
 * 
 */
public class EventListAdapter extends SimpleBaseAdapter<TogetherEventListModel>{

	public EventListAdapter(Context context,
			List<TogetherEventListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_together_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_event_photo);
			holder.nameTextView = getViewByID(convertView, R.id.tv_event_title);
			holder.priceTextView = getViewByID(convertView, R.id.tv_event_price);
			holder.timeTextView = getViewByID(convertView, R.id.tv_event_time);
			holder.addressTextView = getViewByID(convertView, R.id.tv_event_address);
			holder.distanceTextView = getViewByID(convertView, R.id.tv_event_distance);
			holder.fillImageView = getViewByID(convertView, R.id.iv_people_fill);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The cover background is reset on recycled rows before the new image loads.
			holder.imageView.setBackgroundResource(R.drawable.default_image_big);
		}
		//加载数据
		TogetherEventListModel model = list.get(position);
		holder.nameTextView.setText(model.getActivity_title());
		// Cost is inserted into the format_price string.
		holder.priceTextView.setText(String.format(context.getString(R.string.format_price), model.getCost()));
		String format = "MM月dd日 HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Date.parse turns start_time into milliseconds, and SimpleDateFormat then prints it with
		// the device's default locale and time zone.
		holder.timeTextView.setText(sdf.format(Date.parse(model.getStart_time())));
		String dizhi = model.getAddress();
		// Addresses longer than 12 characters are cut. For example, a 20-character address becomes
		// its first 12 characters plus "...", 15 characters in all.
		if (dizhi.length() > 12) {
			dizhi = dizhi.substring(0, 12) +"...";
		}
		holder.addressTextView.setText(dizhi);
		setViewDistance(holder.distanceTextView, model.getDistance());
		
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		String url = model.getActivity_img();

		imageUtils.loadImage(R.drawable.default_image_big, url, holder.imageView, UserInfoUtils.isSaveFlow(context));
		
		// Both counts must be numeric strings, or parseInt throws NumberFormatException. For
		// example, 10 joined with a limit of 10 shows the marker.
		int i = Integer.parseInt(model.getAlready_count());
		int j = Integer.parseInt(model.getPerson_limit());
		if (i >= j) {
			holder.fillImageView.setVisibility(View.VISIBLE);
		}else{
			// Hidden explicitly, so a recycled row from a full event does not keep its marker.
			holder.fillImageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * dis is a distance in meters given as a string. Null or empty shows "0" meters. Up to three
	 * characters, such as "850", is shown in meters. Longer values are divided by 1000 and shown
	 * with one decimal in kilometers, so "1234" gives 1.234 and is shown as "1.2" km.
	 */
	private void setViewDistance(CustomTextView t,String dis){
		if (TextUtils.isEmpty(dis)) {
			t.setText("0" + context.getString(R.string.distance_unit_meter));
		}else {
			if (dis.length() < 4) {
				t.setText(dis + context.getString(R.string.distance_unit_meter));
			}else{
				// Float.valueOf throws NumberFormatException if dis is not numeric.
				float dis_km = Float.valueOf(dis)/1000;
				DecimalFormat df = new DecimalFormat("#0.0");
				t.setText(String.valueOf(df.format(dis_km)) + context.getString(R.string.distance_unit_kilometer));
			}
		}
	}
	/**
	 * Caches each row's views so they are looked up only when the row is first inflated.
	 */
	private class ViewHolder{
		RoundImageView imageView;
		CustomTextView nameTextView;
		CustomTextView priceTextView;
		CustomTextView timeTextView;
		CustomTextView addressTextView;
		CustomTextView distanceTextView;
		ImageView fillImageView;
	}
	
}
