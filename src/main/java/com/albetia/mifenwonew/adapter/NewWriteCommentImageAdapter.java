/*
 * Shows a grid of photos chosen for a comment, where each string is either an image path loaded
 * into its cell or the marker "add", which shows the add-photo icon. Cells are recycled through a
 * holder kept as the view tag.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 写评论添加照片
 *
 */
public class NewWriteCommentImageAdapter extends SimpleBaseAdapter<String> {

	public NewWriteCommentImageAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_new_write_comment_img_list, null);
			holder.imageView = getViewByID(convertView, R.id.img_write_comment_img);
			holder.delImageView = getViewByID(convertView, R.id.img_write_comment_image_del);
			// Cells are square, one fifth of the screen width minus 30dp; on a 1080px screen at
			// density 3 this is (1080-90)/5 = 198px.
			int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context,30);
			FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(width/5,width/5);
			holder.imageView.setLayoutParams(fl);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell is reset to the add icon before binding so it does not keep an
			// earlier photo.
			holder.imageView.setImageResource(R.drawable.new_write_comment_add);
		}

		// The delete icon starts GONE; for the add marker it becomes INVISIBLE, which keeps its
		// space without drawing it, and for photos it stays GONE.
		holder.delImageView.setVisibility(View.GONE);
		if (list.get(position).equals("add")) {
			holder.delImageView.setVisibility(View.INVISIBLE);
			holder.imageView.setImageResource(R.drawable.new_write_comment_add);
		} else {
			Log.i("wu", "path==" + list.get(position));
			HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
			imageUtils.loadImage(R.drawable.default_image, list.get(position), holder.imageView, true);
		}

		return convertView;
	}


	private class ViewHolder {
		FrameLayout  layout;
		ImageView imageView;
		ImageView delImageView;
	}

}
