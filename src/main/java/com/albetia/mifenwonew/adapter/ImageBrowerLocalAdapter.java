/*
 * Supplies image viewer pages like ImageBrowerAdapter, but when a big-image list is given, each
 * page loads in two steps: the small image first, then the big one. The listener callback starts
 * the second load only after the first bitmap arrives, so the small bitmap is shown before the big
 * load begins. A tap on any page closes the activity.
 */
package com.albetia.mifenwonew.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.mifenwonew.ImageBrowerActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 当有本地加载的图片才使用
 *
 */
public class ImageBrowerLocalAdapter extends SimplePagerAdapter<String> {
	private HHImageUtils imageUtils;


	private List<String> bigList ;
	private ImageBrowerActivity activity;
	public ImageBrowerLocalAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image_big);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				activity.finish();
			}
		});
		if (bigList == null) {
			
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, UserInfoUtils.isSaveFlow(context));
		}else{
			// 先显示小图，取到后再加载大图
			imageUtils.loadImage(R.drawable.default_image_big, list.get(position), imageView, new LoadImageListener() {
				@Override
				public void onSizeChangedListener(int oldw, int oldh) {
				}

				@Override
				public void onGetBitmap(Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
					// The big load goes into the same view, replacing the small bitmap just set,
					// and bigList must hold an entry at this position.
					imageUtils.loadImage(R.drawable.default_image_big, bigList.get(position), imageView, UserInfoUtils.isSaveFlow(context));
				}
			});

		}
		// -1 by -1 is MATCH_PARENT for both width and height, so each page fills the pager.
		container.addView(imageView, -1, -1);
		return imageView;
	}

}
