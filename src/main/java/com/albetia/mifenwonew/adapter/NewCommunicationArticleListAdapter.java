package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCommunicationArticleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 交流页顶部的文章图片轮播，点击进入文章详情。
 * 图片地址为"image"的是没有文章时的占位图
 */
public class NewCommunicationArticleListAdapter extends SimplePagerAdapter<NewCommunicationArticleListModel> {

	private HHImageUtils imageUtils;

	public NewCommunicationArticleListAdapter(Context context, List<NewCommunicationArticleListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final NewCommunicationArticleListModel model = list.get(position);
		if ("image".equals(model.getArticle_source_img())) {
			imageView.setImageResource(R.drawable.new_second_default);
		} else {
			imageUtils.loadImage(R.drawable.default_image_big, model.getArticle_source_img(), imageView,
					UserInfoUtils.isSaveFlow(context));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ArticleInfoActivity.class);
					intent.putExtra("id", model.getArticle_id());
					context.startActivity(intent);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}
}
