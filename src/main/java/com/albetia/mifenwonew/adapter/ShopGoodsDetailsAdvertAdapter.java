package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ShopGoodsDetailsAdvertModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 商品详情顶部的商品图片轮播
 */
public class ShopGoodsDetailsAdvertAdapter extends SimplePagerAdapter<ShopGoodsDetailsAdvertModel> {

	private HHImageUtils imageUtils;

	public ShopGoodsDetailsAdvertAdapter(Context context, List<ShopGoodsDetailsAdvertModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageUtils.loadImage(R.drawable.default_image_big, list.get(position).getBig_img(), imageView,
				UserInfoUtils.isSaveFlow(context));
		container.addView(imageView);
		return imageView;
	}
}
