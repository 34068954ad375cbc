/*
 * Fills each shop row with the merchant's image, name, rating, class, four feature labels and a
 * distance line. A recycled row first has its image reset to the large default picture, so the
 * previous shop's image is not shown while the new one loads through HHImageUtils. Feature labels
 * are shown or hidden by "1" flags, the score string becomes a float for both the rating bar and
 * the score text, and the distance text falls back to a location error message when a stored
 * coordinate is "0".
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewMainDataListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.calderio.app.R;

import java.util.List;

/**
 * 店铺列表适配器
 */
public class TShopListAdapter extends SimpleBaseAdapter<NewMainDataListModel> {

	public TShopListAdapter(Context context, List<NewMainDataListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.t_item_shop_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) ViewHelper.getView(convertView, R.id.iv_main_list_image);
			int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 20);
			// The image is as wide as the screen less 20dp with a 5:2 shape, using integer
			// division: e.g. 1060px wide gives 1060/5 = 212, times 2 = 424px high.
			int height=width/5*2;
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width, height);
			holder.imageView.setLayoutParams(params);
			holder.certificateTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_certificate);
			holder.nameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_name);
			holder.scoreTextView=(TextView) ViewHelper.getView(convertView, R.id.tv_comm_score);
			holder.ratingBar=(RatingBar) ViewHelper.getView(convertView, R.id.rt_comment);
			holder.parkTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_park);
			holder.wifiTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_wifi);
			holder.houseTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_house);
			holder.freeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_free);
			holder.classTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_class);
			holder.distanceTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_main_list_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageResource(R.drawable.t_default_image_big);
		}
		NewMainDataListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.t_default_image_big,
				model.getMerchant_image(), holder.imageView,true);
		setViewVisiable(holder.certificateTextView, model.getIs_certification());
		String name=model.getMerchant_name();
		// Names over 10 characters keep their first 9 plus an ellipsis, so a 12-character name
		// shows as 10 characters.
		if (name.length()>10) {
			name=name.substring(0, 9)+"…";
		}
		holder.nameTextView.setText(name);
		holder.ratingBar.setRating(getFloatByString(model.getAvg_score()));
		holder.scoreTextView.setText(String.format(context.getString(R.string.new_format_main_list_score), getFloatByString(model.getAvg_score())));
		holder.classTextView.setText(model.getMerchant_class_name());
		setViewVisiable(holder.parkTextView, model.getIs_free_park());
		setViewVisiable(holder.wifiTextView, model.getIs_have_wifi());
		setViewVisiable(holder.houseTextView, model.getIs_single_room_service());
		setViewVisiable(holder.freeTextView, model.getIs_free());
		// The stored latitude and longitude are read on every bind; either one being "0" puts the
		// location_error string in place of the server's distance value.
		String la = UserInfoUtils.getUserInfo(context, "la");
		String lo = UserInfoUtils.getUserInfo(context, "lo");
		if ("0".equals(la) || "0".equals(lo)) {
			holder.distanceTextView.setText(String.format(context.getString(R.string.new_format_main_list_distance), model.getKey_words(),
					context.getString(R.string.location_error)));
		} else {
			holder.distanceTextView.setText(String.format(context.getString(R.string.new_format_main_list_distance), model.getKey_words(),
					model.getDistance()));
		}
		return convertView;
	}
	
	/**
	 * Only the exact string "1" shows the label; "0", empty or any other value hides it, and both
	 * branches set visibility so a recycled row never keeps an earlier shop's state.
	 */
	private void setViewVisiable(View view,String mark) {
		TextView textView=(TextView) view;
		if (mark.equals("1")) {
			textView.setVisibility(View.VISIBLE);
		}else {
			textView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null or empty scores give 0, so an unrated shop shows zero stars; a non-numeric string makes
	 * Float.valueOf throw NumberFormatException.
	 */
	private float getFloatByString(String score){
		float avg_score=0f;
		if (!TextUtils.isEmpty(score)) {
			avg_score = Float.valueOf(score);
		}
		return avg_score;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView certificateTextView, nameTextView,scoreTextView, parkTextView, wifiTextView, houseTextView, freeTextView, classTextView, distanceTextView;
		RatingBar ratingBar;
	}
}
