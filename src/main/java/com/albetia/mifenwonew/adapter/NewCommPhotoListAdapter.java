/*
 * Shows comment images as square thumbnails in a grid, one image per cell, reusing cells through a
 * tag-held ViewHolder. The cell size is worked out once when a cell is inflated, from the screen
 * width minus fixed margins, and is then kept by recycled cells. Each bind loads the source image
 * of the model at that position.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCommentImgListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 评论图片适配器
 */
public class NewCommPhotoListAdapter extends SimpleBaseAdapter<NewCommentImgListModel>{

	public NewCommPhotoListAdapter(Context context,
			List<NewCommentImgListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.item_new_comm_photo_list, null);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_comm_photo);
			
			//屏幕宽度减去边距
			int width = ScreenUtils.getScreenWidth(context)
					- DensityUtils.dip2px(context, 20.0F)
					- DensityUtils.dip2px(context, 40.0F);
			
			// The width left after removing 20dp and 40dp is split into five equal squares. For
			// example, a 1080px screen at density 3 gives 1080 - 60 - 120 = 900, so each cell is
			// 180 by 180 px.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width/5, width/5);
			holder.imageView.setLayoutParams(ll);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewCommentImgListModel model = list.get(position);
		
		// The thumbnail uses the source image, with the square default_image_1_1 placeholder to
		// match the square cell.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
		.loadImage(R.drawable.default_image_1_1, model.getSource_img(), holder.imageView, true);
		
		return convertView;
	}
	
	private class ViewHolder{
		//图像
		ImageView imageView;
	}

}
