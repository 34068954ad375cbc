/*
 * Binds each reply-topic record to a recycled list row showing the poster's avatar, nickname,
 * publish time, title and a reply-type label. The constructor reads the signed-in user's id once.
 * getView compares each record's topic owner id against that id to choose between two label
 * strings. Row child views are cached in a ViewHolder stored as the row's tag, so recycled rows
 * skip the view lookups.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ReplyTopicListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

public class ReplyTopicListAdapter extends SimpleBaseAdapter<ReplyTopicListModel>
{

	/**
	 * The signed-in user's id, read once in the constructor. Every row compares against this copy,
	 * so a change of user after construction only shows up in a newly built adapter.
	 */
	private String userid = "";

	public ReplyTopicListAdapter(Context context, List<ReplyTopicListModel> list)
	{
		super(context, list);
		userid = UserInfoUtils.getUserInfo(context, "user_id");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are found once and kept in the tag. Otherwise the holder cached on the recycled
		// row is reused.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_my_mifengwo_reply_tpoic_list, null);
			holder.circleImageView = (CircleImageView) getViewByID(convertView, R.id.img_user_photo);
			holder.nickNameTextView = (TextView) getViewByID(convertView, R.id.tv_publish_nick_name);
			holder.typeTextView = (TextView) getViewByID(convertView, R.id.tv_reply_type);
			holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_reply_time);
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_title);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyTopicListModel listModel = list.get(position);
		// 加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,
				listModel.getUser_image(), holder.circleImageView, UserInfoUtils.isSaveFlow(context));
		// nick name
		holder.nickNameTextView.setText(listModel.getPublish_user_name());
		// reply type
		if (listModel.getTopic_user_id().equals(userid))
		{
			// If the topic belongs to the signed-in user, the row shows reply_topic. A topic owned
			// by anyone else gets reply_me_topic below.
			holder.typeTextView.setText(R.string.reply_topic);
		} else
		{
			holder.typeTextView.setText(R.string.reply_me_topic);
		}
		// time
		holder.timeTextView.setText(listModel.getPublish_time());
		// title
		holder.titleTextView.setText(listModel.getTitle());
		return convertView;
	}

	private class ViewHolder
	{
		CircleImageView circleImageView;
		TextView nickNameTextView, typeTextView, timeTextView, titleTextView;
	}
}
