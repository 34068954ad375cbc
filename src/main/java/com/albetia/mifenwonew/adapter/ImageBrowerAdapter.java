/*
 * Supplies the pages of the image viewer, one zoomable ScaleImageView per image source. Each page
 * is built when the pager asks for it and starts with the big default drawable. It then loads the
 * entry from list or, when a big list was given, the bigList entry at the same position. Tapping
 * any page finishes the hosting ImageBrowerActivity.
 */
package com.albetia.mifenwonew.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 图片查看器的图片适配器
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {
	private HHImageUtils imageUtils;


	private List<String> bigList ;
	private ImageBrowerActivity activity;
	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image_big);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});
		// When bigList is present, it is indexed by the same position as list, so it needs an
		// entry for every position the pager requests.
		if (bigList == null) {
			
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, UserInfoUtils.isSaveFlow(context));
		}else{
			imageUtils.loadImage(R.drawable.default_image_big, bigList.get(position), imageView, UserInfoUtils.isSaveFlow(context));

		}
		container.addView(imageView, -1, -1);
		return imageView;
	}

}
