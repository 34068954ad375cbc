/*
 * Binds event comments to ListView rows, using one of two row layouts depending on whether the
 * comment's author id equals the logged-in user's id, which is read once in the constructor.
 * getItemViewType and getViewTypeCount together make the list recycle a row only into a row of the
 * same layout, so getView can trust a recycled convertView to already hold the matching layout and
 * ViewHolder. Each row shows avatar, nickname, content, a two-part date and, when a parent comment
 * exists, a quoted parent block. Tapping an avatar opens that user's profile, and tapping another
 * user's content asks the owning EventInfoActivity to open the reply input for that comment.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.EventInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.EventInfoReplyModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

/**
 * 活动评论列表
 * 
 */
public class EventBaseCommListAdapter extends BaseAdapter {
	/**
	 * Same object as activity, kept as a Context for inflating layouts, reading strings and
	 * starting activities.
	 */
	private Context context;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private List<EventInfoReplyModel> list;
	/**
	 * Typed as EventInfoActivity so content taps can call showSoftInputMode on it.
	 */
	private EventInfoActivity activity;
	private HHImageUtils imageUtils;
	/** 别人发的评论 **/
	private final int TYPE_1 = 0;
	/** 自己发的评论 **/
	private final int TYPE_2 = 1;
	// 用户id
	private String current_userid = "";
	


	public EventBaseCommListAdapter(EventInfoActivity activity,
			List<EventInfoReplyModel> list) {
		this.context = activity;
		this.list = list;
		this.activity = activity;
		imageUtils = HHImageUtils
				.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// Read only here, so rows keep comparing against this id for the adapter's whole life.
		current_userid = UserInfoUtils.getUserInfo(activity, "user_id");
		
	}

	/**
	 * Own comments map to TYPE_2 (1) and all others to TYPE_1 (0), which stays within the 0 to
	 * getViewTypeCount()-1 range that BaseAdapter requires.
	 */
	@Override
	public int getItemViewType(int position) {
	
		// equals is called on the comment's user id, so that id must not be null.
		if(list.get(position).getComment_user_id().equals(current_userid)) {
			
			return TYPE_2;
			
		}else{
			
			return TYPE_1;
			
		}
		
		
		
	}
	
	@Override
	public int getViewTypeCount() {
		
		// Must equal the number of distinct values getItemViewType can return, here TYPE_1 and
		// TYPE_2.
		return 2;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		Log.i("mifen", "position===" + position);
		
		// The type decides which layout is inflated below; because recycling keeps types separate,
		// it is not checked again for reused rows.
		int type = getItemViewType(position);
		
		if (convertView == null) {
			
			switch (type) {
			case TYPE_1:
				
				convertView = View.inflate(context,
						R.layout.item_comm_list_friend, null);
				
				break;

				case TYPE_2:
					
					convertView = View.inflate(context,
							R.layout.item_comm_list_user, null);
					
					break;
					
			default:
				break;
			}
			// Both row layouts are read with the same ids, so each of them must contain every one
			// of these views.
			holder = new ViewHolder();
			holder.imageView = ViewHelper.getView(convertView,
					R.id.iv_comm_photo);
			holder.nameTextView = ViewHelper.getView(convertView,
					R.id.tv_comm_name);
			holder.contentTextView = ViewHelper.getView(convertView,
					R.id.tv_comm_content);
			holder.dateTextView = ViewHelper.getView(convertView,
					R.id.tv_comm_date);
			holder.pLayout = ViewHelper.getView(convertView, R.id.ll_comm_p);
			holder.p_nameTextView = ViewHelper.getView(convertView,
					R.id.tv_comm_pname);
			holder.p_contentTextView = ViewHelper.getView(convertView,
					R.id.tv_comm_pcontent);

			convertView.setTag(holder);
		} else {
			// The avatar is reset to the default drawable before the new load so a recycled row
			// does not briefly show the previous commenter's photo.
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		final EventInfoReplyModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image,
				model.getComment_user_image(), holder.imageView,
				UserInfoUtils.isSaveFlow(context));

		// A new listener is created on every bind so it captures this row's model rather than the
		// row's earlier one.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到个人信息界面
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", model.getComment_user_id());
				context.startActivity(intent);
			}
		});



		holder.nameTextView.setText(model.getComment_nick_name());
		holder.contentTextView.setText(model.getContent());
		// comment_time must match "yyyy-MM-dd HH:mm:ss"; it is split into a month-day part and an
		// hour-minute part, which comm_list_br combines into one date text.
		String date_top = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "MM-dd",
				model.getComment_time());
		String date_bottom = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "HH:mm",
				model.getComment_time());
		holder.dateTextView.setText(String.format(
				context.getString(R.string.comm_list_br), date_top, date_bottom));
		holder.contentTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on one's own comment only shows a toast; a tap on anyone else's comment
				// opens the reply input with that comment's id, author id, nickname and text.
				if (model.getComment_user_id().equals(current_userid)) {
					TipUtils.showToast(context, R.string.comm_reply_self);
				} else {
					
					SystemUtils.Keyboard(context);
					// 显示回复
					activity.showSoftInputMode(model.getComment_id(), model.getComment_user_id(), model.getComment_nick_name(), model.getContent());
					
				}

			}

		});

		// TextUtils.isEmpty treats both null and "" as having no parent; both branches set the
		// visibility because a recycled row may still show a parent block.
		if (TextUtils.isEmpty(model.getPuser_name())) {// 没有父评论
			holder.pLayout.setVisibility(View.GONE);
		} else {// 有父评论
			holder.pLayout.setVisibility(View.VISIBLE);
			holder.p_nameTextView.setText(String.format(
					context.getString(R.string.base_comm_pname),
					model.getPuser_name()));
			holder.p_contentTextView.setText(model.getPuser_content());

		}
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById-style lookups happen only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		private CircleImageView imageView;
		private CustomTextView nameTextView, contentTextView, dateTextView,
				p_nameTextView, p_contentTextView;
		private LinearLayout pLayout;
	}

}
