/*
 * Renders goods review rows with avatar, nickname, a rating from the score, time and text. When a
 * review has gallery pictures, it also fills a GridView with their thumbnail URLs through
 * GridViewStringAdapter.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopCommentgallery;
import com.albetia.mifenwonew.model.ShopGoodsDetailsCommentModel;
import com.albetia.mifenwonew.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺商品详情点评adapter
 * 
 */
public class ShopGoodsDetailsCommentAdapter extends
		SimpleBaseAdapter<ShopGoodsDetailsCommentModel> {

	/**
	 * One image loader is fetched once per adapter and shared by all its rows.
	 */
	private HHImageUtils imageUtils = HHImageUtils
			.getInstance(ConstantParam.IMAGE_SAVE_CACHE);

	public ShopGoodsDetailsCommentAdapter(Context context,
			List<ShopGoodsDetailsCommentModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_shop_goods_details_comment, null);
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) getViewByID(convertView, R.id.img_isgdc);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_isgdc_name);
			holder.levelRatingBar = (RatingBar) getViewByID(convertView, R.id.rb_isgdc_level);
			holder.conteTextView = (TextView) getViewByID(convertView, R.id.tv_isgdc_content);
			holder.addtimeTextView = (TextView) getViewByID(convertView, R.id.tv_isgd_time);				
			holder.gridView = (GridView) getViewByID(convertView, R.id.gv_isgdc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopGoodsDetailsCommentModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image, model.getUser_image(), holder.imageView, true);
		holder.nameTextView.setText(model.getNick_name());
		String score = model.getScore();
		// A null or empty score shows 0; otherwise the string is parsed as a float, so "4.5" sets
		// rating 4.5.
		holder.levelRatingBar.setRating(TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score));
		holder.addtimeTextView.setText(model.getAdd_time());
		holder.conteTextView.setText(model.getContent());
		// The time view gets a fixed width of screen width minus 20 dp, recomputed on every bind.
		int width= ScreenUtils.getScreenWidth(context)-DensityUtil.dip2px(context, 20);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.addtimeTextView.setLayoutParams(ll);
		// Both null and empty galleries hide the grid; setting visibility in each branch stops a
		// recycled row from keeping the last state.
		if (model.getCommentgallery()==null||model.getCommentgallery().size()==0) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			// Each gallery element is cast to ShopCommentgallery and its thumbnail URL added in
			// order, and a new GridViewStringAdapter is set on every bind.
			List<String> photoList = new ArrayList<String>();
			for (int i = 0; i < model.getCommentgallery().size(); i++) {
				photoList.add(i,((ShopCommentgallery) model.getCommentgallery().get(i)).getThumb_img());
			}
			holder.gridView.setAdapter(new GridViewStringAdapter(context,photoList));
		}
		return convertView;
	}
	
	private class ViewHolder{
		RatingBar levelRatingBar;
		TextView nameTextView,conteTextView,addtimeTextView;
		CircleImageView imageView;
		GridView gridView;
	}
}
