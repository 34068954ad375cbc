/*
 * Binds each circle to a list row showing its image, name, abstract and total topic count, reusing
 * inflated rows through a tag-held ViewHolder. Each bind reads the model at its position from the
 * list held by SimpleBaseAdapter and loads the circle image through the shared image cache.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.NewCommunicationCircleListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 新版圈子列表适配器
 */
public class NewCommunicationCircelListAdapter extends SimpleBaseAdapter<NewCommunicationCircleListModel> {

	public NewCommunicationCircelListAdapter(Context context,
			List<NewCommunicationCircleListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.item_new_communication_list, null);
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_communication);
			holder.titleTextView  = (TextView) getViewByID(convertView, R.id.tv_communication_title);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_communication_content);
			holder.numTextView = (TextView) getViewByID(convertView, R.id.tv_communication_total_num);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			// On a recycled row, the image is reset to default_image before the load call, so the
			// previous circle's picture is replaced right away. Freshly inflated rows skip this
			// reset and rely on the loader's default_image_1_1 placeholder.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		
		NewCommunicationCircleListModel model = list.get(position);
		
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
		.loadImage(R.drawable.default_image_1_1, model.getCircle_img(), holder.imageView, true);
		
		//添加标题
		holder.titleTextView.setText(model.getCircle_name());
		//添加内容
		holder.contentTextView.setText(model.getCircle_abstract());
		//总帖子数
		holder.numTextView.setText(new StringBuilder(context.getString(R.string.all_tizi)).append(model.getTotal_topic()).toString());
		
		return convertView;
	}

	private class ViewHolder{
		//图像
		RoundImageView imageView;
		//标题
		TextView titleTextView;
		//内容
		TextView contentTextView;
		//帖子数
		TextView numTextView;
	}

}
