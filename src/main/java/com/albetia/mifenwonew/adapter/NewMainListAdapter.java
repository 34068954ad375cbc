/*
 * Binds NewMainDataListModel merchants to rows of item_new_main_list, caching the looked-up views
 * in a ViewHolder held in the row tag. Each bind loads the merchant image, switches the
 * certificate and amenity icons on "1" flags, and sets the name and the rating from avg_score. The
 * class label is chosen by how many amenity icons are shown. The distance line changes when the
 * stored "la" or "lo" value is "0". Every flag read here must be non-null, because each one is
 * compared with equals.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.calderio.app.R;

import java.util.List;

/**
 * 主页列表数据适配器
 * */

public class NewMainListAdapter extends SimpleBaseAdapter<NewMainDataListModel>{

	public NewMainListAdapter(Context context, List<NewMainDataListModel> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_main_list, null);
			holder = new ViewHolder();
			//主页图片显示
			holder.imageView = getViewByID(convertView, R.id.iv_main_list_image);
			// The image spans the screen width minus 20dp and is half that tall. For example, on a
			// 1080px screen at density 3 the width is 1080 - 60 = 1020 and the height is 510.
			int width = ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 20);
			int height = (width/2);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			holder.imageView.setLayoutParams(params);
			//是否认证显示
			holder.certificateImageView = getViewByID(convertView, R.id.iv_main_certificate);
			//名称
			holder.nameTextView = getViewByID(convertView, R.id.tv_main_list_name);
			//评分
			holder.ratingBar = getViewByID(convertView, R.id.rt_comment);
			holder.scoreTextView = getViewByID(convertView, R.id.tv_comm_score);
			//免费停车显示
			holder.parkImageView = getViewByID(convertView, R.id.iv_main_list_park);
			//wifi显示
			holder.wifiImageView = getViewByID(convertView, R.id.iv_main_list_wifi);
			//房间显示
			holder.houseImageView = getViewByID(convertView, R.id.iv_main_list_house);
			//分享
			holder.freeImageView = getViewByID(convertView, R.id.iv_main_list_free);
			//文本，首页显示
			holder.classTextView = getViewByID(convertView, R.id.tv_main_list_class);
			//显示距离
			holder.distanceTextView = getViewByID(convertView, R.id.tv_main_list_distance);
			
			// The image size is set only at inflation, so recycled rows keep the size computed
			// when they were first created.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewMainDataListModel model = list.get(position);
		String imageUrl = model.getMerchant_image();
		// getInstance is called on every bind. The final true passed to loadImage differs from the
		// ad pager, which reads isSaveFlow there.
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		imageUtils.loadImage(R.drawable.default_image_big, imageUrl, holder.imageView, true);
		/*
		 * 设置view的隐藏
		 */
		setViewVisiable(holder.certificateImageView,model.getIs_certification());
		
		holder.nameTextView.setText(model.getMerchant_name());
		//评分
		holder.ratingBar.setRating(getFloatByString(model.getAvg_score()));
		holder.scoreTextView.setText(String.format(context.getString(R.string.new_format_main_list_score), getFloatByString(model.getAvg_score())));
		
		
		setViewVisiable(holder.parkImageView, model.getIs_free_park());
		setViewVisiable(holder.wifiImageView, model.getIs_have_wifi());
		setViewVisiable(holder.houseImageView, model.getIs_single_room_service());
		setViewVisiable(holder.freeImageView, model.getIs_free());
		
		//把该条item上的认证和功能便捷显示出来
		
		int count = 0;
		if (model.getIs_free_park().equals("1")) {
			count ++;
		}
		if (model.getIs_have_wifi().equals("1")) {
			count ++;
		}
		if (model.getIs_single_room_service().equals("1")) {
			count ++;
		}
		if (model.getIs_free().equals("1")) {
			count ++;
		}
		if(!TextUtils.isEmpty(model.getMerchant_class_name())){
			// With at least one amenity icon shown, the class name goes through the
			// new_format_main_list_class template. With none it is shown bare, and an empty name
			// clears the recycled text.
			if (count>0) {
				holder.classTextView.setText(String.format(context.getString(R.string.new_format_main_list_class), model.getMerchant_class_name()));
			}else {
				holder.classTextView.setText(model.getMerchant_class_name());
			}
		}else {
			holder.classTextView.setText("");
		}
		String userInfo1 = UserInfoUtils.getUserInfo(context, "la");
		String userInfo2 = UserInfoUtils.getUserInfo(context, "lo");
		Log.i("chh", "la +lo ==" + userInfo1 +"精度"+userInfo2);
		// A stored "0" for either coordinate means no usable location, so the location_error
		// string replaces the model's distance in the same template.
		if("0".equals(userInfo1) || "0".equals(userInfo2)){
			holder.distanceTextView.setText(String.format(context.getString(R.string.new_format_main_list_distance), model.getKey_words(), context.getString(R.string.location_error)));
		}else {
			holder.distanceTextView.setText(String.format(context.getString(R.string.new_format_main_list_distance), model.getKey_words(), model.getDistance()));
		}
		
		return convertView;
	}
	
	/**
	 * 根据1和0来设置控件是否隐藏
	 * status ==1显示 ，否则隐藏
	 * */
	private void setViewVisiable(View view,String status){
		// The cast assumes every caller passes an ImageView, which all four ViewHolder icon fields
		// are.
		ImageView imageView = (ImageView) view;
		if (status.equals("1")) {
			imageView.setVisibility(View.VISIBLE);
		}else {
			// GONE collapses the icon's space, so the visible icons close up next to each other.
			imageView.setVisibility(View.GONE);
		}
	}


	private float getFloatByString(String score){
		float avg_score =0;
		if(!TextUtils.isEmpty(score)){
			// Float.valueOf throws NumberFormatException on non-numeric text. Only empty or null
			// input falls back to 0.
			avg_score = Float.valueOf(score);
		}
		return avg_score;
	}
	
	private class ViewHolder{
		ImageView imageView,certificateImageView,parkImageView,wifiImageView,houseImageView,freeImageView;
		TextView nameTextView,classTextView,distanceTextView,scoreTextView;
		RatingBar ratingBar;
	}
}
