/*
 * Feeds a ViewPager with one full-size ImageView per ad in the list it was given, and the adapter
 * keeps a reference to that list rather than a copy. Each page starts with a placeholder image. An
 * ad whose big image equals the literal "image" shows a bundled default and gets no click handler.
 * Any other ad loads its remote image and gets a handler that picks a detail screen from its type.
 * The page view is also the key object that instantiateItem returns, which is why isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.AdInfoActivity;
import com.albetia.mifenwonew.NewMerchantDetailActivity;
import com.albetia.mifenwonew.NewServiceDetailActivity;
import com.albetia.mifenwonew.ShopGoodsDetailsActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewMainAdListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 主页广告轮播适配器
 * */

public class NewMainAdListAdapter extends PagerAdapter{
	private Context context;
	private List<NewMainAdListModel>list;
	private HHImageUtils imageUtils;
	
	public NewMainAdListAdapter(Context context,List<NewMainAdListModel>list){
		this.context = context;
		this.list = list;
		// One loader instance is fetched per adapter, using the shared image cache setting, and
		// every page reuses it.
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	@Override
	public int getCount() {
		// Counts the stored list directly, so the caller must notify the adapter after changing
		// that list.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity match works because instantiateItem returns the ImageView itself as the page
		// key.
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder stays visible until the loader replaces it, or for good when the default
		// branch below applies.
		imageView.setImageResource(R.drawable.default_image);
		final NewMainAdListModel model = list.get(position);
		String imageUrl = model.getBig_image();
		// A null big image throws a NullPointerException here. The "image" branch adds no click
		// listener, so tapping that page does nothing.
		if (model.getBig_image().equals("image")) {
			imageView.setImageResource(R.drawable.new_second_default);
		}else {
			Log.i("xiao", "image=="+model.getBig_image());
			// The last argument is the isSaveFlow preference, read at the moment each page is
			// created.
			imageUtils.loadImage(R.drawable.default_image_big, imageUrl, imageView, UserInfoUtils.isSaveFlow(context));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("chh", "type ===" + model.getType()+"url ==" + model.getLink_url());
					// Type "-1" ignores taps. "0" and "4" open AdInfoActivity with the link and a
					// detail address built from the ad id. "2", "3", "5" and "6" pass key_id to
					// the goods, topic, service and merchant screens. Any other type leaves the
					// intent null, so nothing starts.
					if (!model.getType().equals("-1")) {
						Intent intent = null;
						if (model.getType().equals("0") || model.getType().equals("4")) {
							intent = new Intent(context, AdInfoActivity.class);
							intent.putExtra("url",list.get(position).getLink_url());
							intent.putExtra("id", "http://api.shop.example/getadvertdetail/"+list.get(position).getId()+".html");

							intent.putExtra("main",true);
						}else if(model.getType().equals("2")){
							intent = new Intent(context, ShopGoodsDetailsActivity.class);
							intent.putExtra("goods_id", list.get(position).getKey_id());
						}else if(model.getType().equals("3")){
							intent = new Intent(context, TTopicInfoActivity.class);
							intent.putExtra("topic_id", list.get(position).getKey_id());
						}else if(model.getType().equals("5")){
							intent = new Intent(context, NewServiceDetailActivity.class);
							intent.putExtra("id", list.get(position).getKey_id());
						}else if(model.getType().equals("6")){
							//商家详情
							intent = new Intent(context, NewMerchantDetailActivity.class);
							intent.putExtra("id", list.get(position).getKey_id());
						}
						if (intent != null) {
							context.startActivity(intent);
						}
					}
				}
			});

		}
		// The view is attached to the pager before it is returned, as PagerAdapter requires.
		container.addView(imageView);
		return imageView;
	}

}
