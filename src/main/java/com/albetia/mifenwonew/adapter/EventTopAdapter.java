/*
 * Supplies the pages of the event screen's top banner to a ViewPager. Each page is a new
 * center-cropped ImageView built in instantiateItem and removed in destroyItem. isViewFromObject
 * works because the page view itself is returned as the page key. A tap on a page routes by the
 * ad's type field.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.AdInfoActivity;
import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TogetherAdListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 活动界面的顶部广告栏
 * 
 */
public class EventTopAdapter extends PagerAdapter {

	private Context context;

	private List<TogetherAdListModel> list;

	
	private HHImageUtils imageUtils;

	public EventTopAdapter(Context context, List<TogetherAdListModel> list) {
		this.context = context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison holds because instantiateItem returns the added view itself as the
		// key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem so that pages the pager drops do not pile up
		// in the container.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default image is shown until loadImage replaces it.
		imageView.setImageResource(R.drawable.default_image);
		final TogetherAdListModel model = list.get(position);
			imageUtils.loadImage(R.drawable.default_image,
					model.getSource_image(), imageView,
					UserInfoUtils.isSaveFlow(context));
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A type of "-1" makes taps do nothing. "1" opens EventInfoActivity with key_id.
				// Any other type opens AdInfoActivity with link_url and, under "id", a detail
				// address built from the ad's id. equals is called on type, so type must not be
				// null.
				if (!model.getType().equals("-1")) {// -1:无
					
					Intent intent;
					if (model.getType().equals("1")) {
						intent = new Intent(
								context,
								EventInfoActivity.class);
						intent.putExtra(
								"id",
								list.get(position)
										.getKey_id());
					}else {
						intent = new Intent(
								context,
								AdInfoActivity.class);
						intent.putExtra(
								"url",
								list.get(position)
										.getLink_url());
						intent.putExtra(
								"id",
								"http://api.ads.example/getadvertdetail/"+list.get(position)
										.getId()+".html");
					}
					
					context.startActivity(intent);

				}

			}
		});
		
		
		// The page must be added to the container before it is returned; destroyItem later removes
		// that same view.
		container.addView(imageView);

		return imageView;
	}
	

}
