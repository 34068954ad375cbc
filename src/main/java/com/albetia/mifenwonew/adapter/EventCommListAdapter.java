/*
 * Binds event comments to rows of one layout that holds both a left-side friend block and a
 * right-side block for the user's own comments, showing exactly one of them per row. Which block
 * shows depends on whether the comment's author id equals the logged-in user id, which is read
 * again on every getView. Because every row carries both blocks, each bind sets both visibilities
 * and fills only the visible block. Avatar taps open the commenter's profile; tapping one's own
 * content shows a toast, while tapping another user's content calls
 * EventInfoActivity.showSoftInputMode to start a reply.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.EventInfoReplyModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 活动评论列表
 * 
 */
public class EventCommListAdapter extends SimpleBaseAdapter<EventInfoReplyModel> {
	/**
	 * Kept typed as EventInfoActivity for showSoftInputMode; the plain Context comes from
	 * SimpleBaseAdapter.
	 */
	private EventInfoActivity activity;
	private HHImageUtils imageUtils;

	public EventCommListAdapter(EventInfoActivity activity,
			List<EventInfoReplyModel> list) {
		super(activity, list);
		this.activity = activity;
		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A single layout serves both kinds of comment, so there is no view-type split and any
			// row can be recycled for any comment.
			convertView = View.inflate(context, R.layout.item_base_comm_list, null);
			holder = new ViewHolder();
			holder.friendLayout = getViewByID(convertView, R.id.ll_comm_friend);
			holder.friendImageView = getViewByID(convertView, R.id.iv_comm_friend_photo);
			holder.f_nameTextView = getViewByID(convertView, R.id.tv_comm_friend_name);
			holder.f_contentTextView = getViewByID(convertView, R.id.tv_comm_friend_content);
			holder.f_dateTextView = getViewByID(convertView, R.id.tv_comm_friend_date);
			holder.userLayout = getViewByID(convertView, R.id.ll_comm_user);
			holder.userImageView = getViewByID(convertView, R.id.iv_comm_user_photo);
			holder.u_nameTextView = getViewByID(convertView, R.id.tv_comm_user_name);
			holder.u_contentTextView = getViewByID(convertView, R.id.tv_comm_user_content);
			holder.u_dateTextView = getViewByID(convertView, R.id.tv_comm_user_date);
			convertView.setTag(holder);
		} else {
			// Unlike the two-layout adapter, the avatar is not reset here; loadImage is given a
			// placeholder drawable instead.
			holder = (ViewHolder) convertView.getTag();
		}
		final EventInfoReplyModel model = list.get(position);
		// Looked up on every row, so a change of logged-in user shows up on the next bind.
		String current_userid = UserInfoUtils.getUserInfo(context, "user_id");
		
		// This adapter expects slash-separated comment times ("yyyy/MM/dd HH:mm:ss"); both date
		// parts are computed before the branch because either block uses them.
		String date_top = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "MM-dd",
				model.getComment_time());
		String date_bottom = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "HH:mm",
				model.getComment_time());
		
		// equals is called on the comment's user id, so that id must not be null.
		if (model.getComment_user_id().equals(current_userid)) {// 如果是自己发的显示右边样式
			// Both visibilities are set because a recycled row may last have shown the other
			// block.
			holder.friendLayout.setVisibility(View.GONE);
			holder.userLayout.setVisibility(View.VISIBLE);
			
			imageUtils.loadImage(R.drawable.default_address,
					model.getComment_user_image(), holder.userImageView,
					UserInfoUtils.isSaveFlow(context));
			holder.userImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到个人信息界面
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("id", model.getComment_user_id());
					context.startActivity(intent);
				}
			});
			
			// A null or empty parent name shows only the commenter's nickname.
			if (TextUtils.isEmpty(model.getPuser_name())) {//没有父评论
				holder.u_nameTextView.setText(model.getComment_nick_name());
			}else{//有父评论
				// The format receives the commenter's nickname first and the parent's name second;
				// the result goes through Html.fromHtml, so the format string may carry markup.
				String name = String.format(context.getString(R.string.comm_reply_other_format), model.getComment_nick_name(),model.getPuser_name());
				holder.u_nameTextView.setText(Html.fromHtml(name));
			}
			holder.u_contentTextView.setText(model.getContent());
			holder.u_dateTextView.setText(String.format(
					context.getString(R.string.comm_list_br), date_top, date_bottom));
			// One's own comment cannot be replied to, so a tap only shows a toast.
			holder.u_contentTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					TipUtils.showToast(context, R.string.comm_reply_self);

				}
			});
			
		}else{
			// Mirror of the own-comment branch for other users, ending in a reply action instead
			// of a toast.
			holder.userLayout.setVisibility(View.GONE);
			holder.friendLayout.setVisibility(View.VISIBLE);
			imageUtils.loadImage(R.drawable.default_address,
					model.getComment_user_image(), holder.friendImageView,
					UserInfoUtils.isSaveFlow(context));
			holder.friendImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到个人信息界面
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("id", model.getComment_user_id());
					context.startActivity(intent);
				}
			});
			
			if (TextUtils.isEmpty(model.getPuser_name())) {//没有父评论
				holder.f_nameTextView.setText(model.getComment_nick_name());
			}else{//有父评论
				String name = String.format(context.getString(R.string.comm_reply_other_format), model.getComment_nick_name(),model.getPuser_name());
				holder.f_nameTextView.setText(Html.fromHtml(name));
			}
			holder.f_contentTextView.setText(model.getContent());
			holder.f_dateTextView.setText(String.format(
					context.getString(R.string.comm_list_br), date_top, date_bottom));
			holder.f_contentTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					// The reply input receives the comment id, author id, nickname and text of the
					// tapped comment.
					SystemUtils.Keyboard(context);
					// 显示回复
					activity.showSoftInputMode(model.getComment_id(), model.getComment_user_id(), model.getComment_nick_name(), model.getContent());

				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the views of both blocks, since every row contains both.
	 */
	private class ViewHolder {
		private CircleImageView friendImageView,userImageView;
		private CustomTextView f_nameTextView, f_contentTextView, f_dateTextView,
				u_nameTextView, u_contentTextView, u_dateTextView;
		private LinearLayout friendLayout,userLayout;
	}

}
