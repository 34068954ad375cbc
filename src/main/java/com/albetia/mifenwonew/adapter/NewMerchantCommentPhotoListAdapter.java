package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewServiceCommentGalleryListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 商家、服务详情中评价的图片（每行4张）适配器
 */
public class NewMerchantCommentPhotoListAdapter extends SimpleBaseAdapter<NewServiceCommentGalleryListModel> {

	private int itemWidth;

	public NewMerchantCommentPhotoListAdapter(Context context, List<NewServiceCommentGalleryListModel> list) {
		super(context, list);
		// 屏幕宽度减去头像一侧的边距和图片之间的间隔
		itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80)) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_merchant_comment_photo, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_merchant_comment_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_1_1,
				list.get(position).getThumb_img(), holder.imageView, UserInfoUtils.isSaveFlow(context));
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
	}
}
