package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.MainArticleListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 首页的文章轮播：文章图片和标题，点击进入文章详情
 */
public class MainArticleListAdapter extends SimplePagerAdapter<MainArticleListModel> {

	private HHImageUtils imageUtils;

	public MainArticleListAdapter(Context context, List<MainArticleListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_main_article_side, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_main_article);
		TextView titleTextView = (TextView) view.findViewById(R.id.tv_main_article_title);
		final MainArticleListModel model = list.get(position);
		titleTextView.setText(model.getArticle_title());
		imageUtils.loadImage(R.drawable.default_image_big, model.getArticle_thumb_img(), imageView,
				UserInfoUtils.isSaveFlow(context));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleInfoActivity.class);
				intent.putExtra("id", model.getArticle_id());
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}
}
