/*
 * Pages a gallery of images in a ViewPager. Each page is a full-size ImageView built on demand.
 * Tapping a page opens ImageBrowerActivity with every big and source image URL and the tapped
 * index. Pages are removed from the container when the pager destroys them.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.imp.BaseGallery;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.calderio.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片浏览器适配器
 */
public class NewBaseGalleryListAdapter extends PagerAdapter {

	/** 上下文 */
	private Context context;
	/** 数据列表 */
	private List<BaseGallery> list;
	/** 图片加载工具 */
	private HHImageUtils imageUtils;

	/**
	 * 初始化列表
	 * @param context 上下文
	 * @param list 数据列表
	 */
	public NewBaseGalleryListAdapter(Context context, List<? extends BaseGallery> list) {
		this.context = context;
		// Unchecked cast that lets the adapter accept a list of any BaseGallery subtype; it is
		// only read.
		this.list = (List<BaseGallery>) list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 按照给定的尺寸对原图片进行裁剪并居中显示
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The big default image is shown until loading finishes.
		imageView.setImageResource(R.drawable.t_default_image_big);
		BaseGallery model = list.get(position);
		// The literal "image" stands for a missing picture: the page shows the default image and
		// gets no click listener.
		if (model.getBigImage().equals("image")) {
			imageView.setImageResource(R.drawable.default_image);
		}else {
			imageUtils.loadImage(R.drawable.t_default_image_big, model.getBigImage(), imageView, UserInfoUtils.isSaveFlow(context));
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The two lists are filled in step, so index i in each refers to the same
					// item, and "posi" selects the tapped item in both.
					List<String> bigList = new ArrayList<>();
					List<String> smallList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						bigList.add(list.get(i).getBigImage());
						smallList.add(list.get(i).getSourceImage());
					}
					Intent intent = new Intent(context, ImageBrowerActivity.class);
					intent.putExtra("small", (Serializable) smallList);
					intent.putExtra("big", (Serializable) bigList);
					intent.putExtra("posi", position);
					context.startActivity(intent);
				}
			});
		}
		// The page must be added to the container before it is returned, otherwise the pager has
		// nothing to display.
		container.addView(imageView);
		return imageView;
	}
}
