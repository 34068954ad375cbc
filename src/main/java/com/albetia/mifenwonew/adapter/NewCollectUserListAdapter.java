/*
 * Binds each collected merchant to a list row, reusing inflated rows through a tag-held
 * ViewHolder. For every row it loads the merchant image and turns the average score into a rating
 * and label. It shows or hides the four amenity icons from their string flags, and highlights
 * search keywords in the name. It then shows the distance or a location error, based on
 * coordinates saved in user info. The search key is fixed at construction, and the rows come from
 * the list held by SimpleBaseAdapter.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCollectUserListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHTextUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class NewCollectUserListAdapter extends SimpleBaseAdapter<NewCollectUserListModel>{

	/**
	 * Empty or null means no search, so names are shown plainly. Otherwise the name is highlighted
	 * via keywordMadeRed and parsed as HTML.
	 */
	private String searchKeys = "";
	
	public NewCollectUserListAdapter(Context context,
			List<NewCollectUserListModel> list,String key) {
		super(context, list);
		this.searchKeys = key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.item_new_collect_user_list, null);
			
			holder = new ViewHolder();
			
			//图像
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_collect);
			//标题
			holder.nameTextView = (TextView) getViewByID(convertView,R.id.tv_service_name);
			//评价
			holder.ratingBar = (RatingBar) getViewByID(convertView,R.id.rt_comment);
			//评分
			holder.scoreTextView = (TextView) getViewByID(convertView,R.id.tv_comm_score);
			//分类名称
			holder.classNameTextView = (TextView) getViewByID(convertView, R.id.tv_class_name);
			//免费停车
			holder.parkImageView = (ImageView) getViewByID(convertView, R.id.iv_free_park);
			//wifi
			holder.wifiImageView = (ImageView) getViewByID(convertView, R.id.iv_free_wifi);
			//单人房
			holder.houseImageView = (ImageView) getViewByID(convertView, R.id.iv_free_house);
			//是否免费
			holder.shareImageView = (ImageView) getViewByID(convertView, R.id.iv_free_share);
			//地址
			holder.addressTextView = (TextView) getViewByID(convertView, R.id.tv_address_name);
			//距离
			holder.distanceTextView = (TextView) getViewByID(convertView, R.id.tv_distance);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes the list passed to the constructor, which the base adapter keeps.
		NewCollectUserListModel model = list.get(position);
		
		//加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.loadImage(R.drawable.default_image,
						model.getMerchant_image(), holder.imageView,true);
		
		//评分
		String score = model.getAvg_score();
		//免费停车
		String free_park = model.getIs_free_park();
		//免费wifi
		String free_wifi = model.getIs_have_wifi();
		//单人房
		String one_house = model.getIs_single_room_service();
		//免费
		String is_free = model.getIs_free();
		
		// TextUtils.isEmpty is true for both null and "", and Float.valueOf cannot parse either.
		// Replacing them with "0" gives zero stars and a score label formatted with "0".
		if (TextUtils.isEmpty(score)) {
			score = "0";
		}
		
		//设置rating
		holder.ratingBar.setRating(Float.valueOf(score));
		//显示评分
		holder.scoreTextView.setText(String.format(context.getString(R.string.comm_score), score));
		
		
		//判断是否有免费停车，wifi，单人房，可分享
		if ("0".equals(free_park)) {
			// Only the exact string "0" hides an icon; null, "1" or any other value shows it. The
			// wifi, single-room and share icons below follow the same rule. Because both branches
			// set visibility explicitly, a recycled row always reflects the current model.
			holder.parkImageView.setVisibility(View.GONE);
		}else {
			holder.parkImageView.setVisibility(View.VISIBLE);
		}
		if ("0".equals(free_wifi)) {
			holder.wifiImageView.setVisibility(View.GONE);
		}else {
			holder.wifiImageView.setVisibility(View.VISIBLE);
		}
		if ("0".equals(one_house)) {
			holder.houseImageView.setVisibility(View.GONE);
		}else {
			holder.houseImageView.setVisibility(View.VISIBLE);
		}
		if ("0".equals(is_free)) {
			//不可多人分享
			holder.shareImageView.setVisibility(View.GONE);
		}else {
			holder.shareImageView.setVisibility(View.VISIBLE);
		}
		
		//判断筛选
		if (TextUtils.isEmpty(searchKeys)) {
			//没有搜索关键字
			holder.nameTextView.setText(model.getMerchant_name());
		}else {
			//有搜索关键字
			String nameHtml = WJHTextUtils.keywordMadeRed(context,
					model.getMerchant_name(), searchKeys);
			
			// The HTML produced by keywordMadeRed is parsed here so the highlighted keyword is
			// styled rather than shown as tags.
			holder.nameTextView.setText(Html.fromHtml(nameHtml));
		}
		
		//显示分类名称
		holder.classNameTextView.setText(model.getMerchant_class_name());
		
		//显示关键字
		holder.addressTextView.setText(model.getKey_words());
		
		// The stored coordinates are read again for every row bound, not once per adapter. They
		// only gate what is shown; the distance text itself comes ready-made from the model.
		String latitude = UserInfoUtils.getUserInfo(context, "la");
		String longitude = UserInfoUtils.getUserInfo(context, "lo");
		
		// If either stored coordinate is exactly "0", the location error string replaces the
		// model's distance for every row.
		if ("0".equals(latitude) || "0".equals(longitude)) {
			holder.distanceTextView.setText(R.string.location_error);
		}else {
			holder.distanceTextView.setText(model.getDistance());			
		}

		return convertView;
	}

	
	private class ViewHolder{
		//图像
		RoundImageView imageView;
		//标题
		TextView nameTextView;
		//评价
		RatingBar ratingBar;
		//评分
		TextView scoreTextView;
		//分类
		TextView classNameTextView;
		
		//免费停车
		ImageView parkImageView;
		//wifi
		ImageView wifiImageView;
		//单人房
		ImageView houseImageView;
		//是否可多人分享
		ImageView shareImageView;
		//地址
		TextView addressTextView;
		//距离
		TextView distanceTextView;
	}
}
