/*
 * Sizes and loads comment images in a grid, by the same rules as the topic image grid but taking
 * 110dp from the screen width instead of 90dp. Several images become square cells; a single image
 * keeps the aspect ratio encoded in its file name, with its longer side at half the screen width.
 * A recycled cell is reset to the placeholder for the single or square case before the new image
 * loads.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.TopicCommentGalleryListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.List;

/**
 * 话题评论图片列表适配器
 */
public class TopicCommGalleryListAdapter extends SimpleBaseAdapter<TopicCommentGalleryListModel> {

	public TopicCommGalleryListAdapter(Context context, List<TopicCommentGalleryListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item_topic_list_gridview, null);
			holder=new ViewHolder();
			holder.imageView=(ImageView) getViewByID(convertView, R.id.imageView);
			// A first size is set when the cell is created: screen width less 30dp, four fifths of
			// that, less 15dp, split into four squares; the layout params set after this block
			// replace it on every bind.
			int width=(ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 30))/5*4-DensityUtils.dip2px(context, 15);
			int item_width=width/4;
			int item_height=item_width;
			AbsListView.LayoutParams ll=new AbsListView.LayoutParams(item_width, item_height);
			holder.imageView.setLayoutParams(ll);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			if (list.size()==1) {
				holder.imageView.setImageResource(R.drawable.default_image);
			}else {
				holder.imageView.setImageResource(R.drawable.default_image_1_1);
			}
		}
		int item_width=0;
		int item_height=0;
		if (list.size()==1) {
			// image size is read from a file name ending in "_<width>x<height>.<ext>"
			String[] aStrings=list.get(0).getComment_thumb_img().split("_");
			int image_width=0;
			int image_height=0;
			float ratio=1;
			if (aStrings.length>0) {
				// Example: "x_300x600.png" yields 300 and 600; a non-numeric pair such as "axb" is
				// caught and both sizes drop back to 0.
				String[] sStrings=aStrings[aStrings.length-1].split("\\.");
				if (sStrings.length==2) {
					String[] tStrings=sStrings[0].split("x");
					if (tStrings.length==2) {
						try {
							if (!TextUtils.isEmpty(tStrings[0])) {
								image_width=Integer.valueOf(tStrings[0]);
							}
							if (!TextUtils.isEmpty(tStrings[1])) {
								image_height=Integer.valueOf(tStrings[1]);
							}
						} catch (NumberFormatException e) {
							image_width=0;
							image_height=0;
						}
					}
				}
				if (image_width>0&&image_height>0) {
					ratio=Float.valueOf(image_width+"")/Float.valueOf(image_height+"");
				}
				// For 300x600 on a 1080px screen the ratio is 0.5, so the height is 540 and the
				// width 270; with no size found the cell is a 540x540 square.
				if (image_width<=image_height) {
					item_height=ScreenUtils.getScreenWidth(context)/2;
					item_width=(int) (item_height*ratio);
				}else{
					item_width=ScreenUtils.getScreenWidth(context)/2;
					item_height=(int) (item_width/ratio);
				}
			}else {
				item_height=(ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 110))/3;
				item_width=item_height/3*5;
			}
		}else{
			// Several images: screen width less 110dp split into thirds, used for both width and
			// height.
			item_width=(ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 110))/3;
			item_height=item_width;
		}
		AbsListView.LayoutParams ll=new AbsListView.LayoutParams(item_width, item_height);
		holder.imageView.setLayoutParams(ll);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The last argument comes from the user's isSaveFlow setting, while the shop list passes
		// true.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(list.size()==1 ? R.drawable.default_image : R.drawable.default_image_1_1, 
				list.get(position).getComment_thumb_img(),holder.imageView,UserInfoUtils.isSaveFlow(context));
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imageView;
	}
}
