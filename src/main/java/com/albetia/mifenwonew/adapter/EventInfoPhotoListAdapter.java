/*
 * Shows the avatars of people who have joined an event, one circular image per item. The image's
 * square size is set once when a row is inflated and kept when the row is recycled. The avatar is
 * loaded again on every bind, with default_image as the placeholder.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.EventInfoJoinModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 活动详情的参加的人
 * 
 */
public class EventInfoPhotoListAdapter extends SimpleBaseAdapter<EventInfoJoinModel>{

	public EventInfoPhotoListAdapter(Context context,
			List<EventInfoJoinModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_info_join_photo, null);
			holder.imageView = getViewByID(convertView, R.id.iv_event_info_join);
			// Size is the screen width minus 80dp, divided by 8. For example, a 1080px screen at
			// density 3 gives 80dp = 240px, so (1080 − 240) / 8 = 105px per side. Integer division
			// drops any remainder.
			int space = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 80.0F)) / 8;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space, space);
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//加载数据
		HHImageUtils imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		EventInfoJoinModel model = list.get(position);
		String url = model.getParticipation_user_image();

		imageUtils.loadImage(R.drawable.default_image, url, holder.imageView, UserInfoUtils.isSaveFlow(context));
		
		return convertView;
	}
	private class ViewHolder{
		CircleImageView imageView;
	}
	
}
