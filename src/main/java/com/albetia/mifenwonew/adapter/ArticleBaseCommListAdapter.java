/*
 * Binds each article comment row, using one layout for the logged-in user's own comments and
 * another for others. The comparison uses the user id read once when the adapter is built. Each
 * row shows the avatar, nickname, content, a two-part date and, if present, the replied-to user's
 * name and text. Tapping the avatar opens that user's profile. Tapping the content of someone
 * else's comment opens the keyboard and passes the comment to the ArticleInfoActivity that owns
 * the adapter through hindData.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.mifenwonew.ArticleInfoActivity;
import com.albetia.mifenwonew.UserInfoActivity;
import com.albetia.mifenwonew.constant.ConstantParam;
import com.albetia.mifenwonew.model.ArticleCommListModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;
import com.calderio.app.R;

import java.util.List;

public class ArticleBaseCommListAdapter extends BaseAdapter
{

	private Context                 context;
	private List<ArticleCommListModel> list;
	private HHImageUtils            imageUtils;
	/**
	 * Same object as context, kept with its concrete type so the content click can call hindData.
	 */
	private ArticleInfoActivity             activity;

	//声明变量保存当前登录用户的id
	private String                  current_userid     = "";

	//item的类型
	private final int               TYPE_1             = 0;
	private final int               TYPE_2             = 1;

	public ArticleBaseCommListAdapter(ArticleInfoActivity context, List<ArticleCommListModel> list)
	{
		this.context = context;
		this.list = list;
		activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		current_userid = UserInfoUtils.getUserInfo(context, "user_id");
	}

	@Override
	public int getItemViewType(int position)
	{
		// Each comment's user id must be non-null; a comment whose id equals the current user's
		// uses the item_comm_list_user layout.
		if (list.get(position).getUser_id().equals(current_userid))
		{
			return TYPE_2;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		int type = getItemViewType(position);
		// The holder is built after the switch, so both layouts must contain the same view ids.
		if (convertView == null)
		{
			switch (type)
			{
				case TYPE_1:
					convertView = View.inflate(context, R.layout.item_comm_list_friend, null);
					break;
				case TYPE_2:
					convertView = View.inflate(context, R.layout.item_comm_list_user, null);
					break;
			}
			holder = new ViewHolder();
			holder.imageView = (CircleImageView) ViewHelper.getView(convertView, R.id.iv_comm_photo);
			holder.nameTextView = ViewHelper.getView(convertView, R.id.tv_comm_name);
			holder.contentTextView = ViewHelper.getView(convertView, R.id.tv_comm_content);
			holder.dateTextView = ViewHelper.getView(convertView, R.id.tv_comm_date);
			holder.pLayout = (LinearLayout) ViewHelper.getView(convertView, R.id.ll_comm_p);
			holder.p_nameTextView = ViewHelper.getView(convertView, R.id.tv_comm_pname);
			holder.p_contentTextView = ViewHelper.getView(convertView, R.id.tv_comm_pcontent);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled avatar to the placeholder so the previous row's photo does not
			// show while the new one loads.
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		final ArticleCommListModel model = list.get(position);
		// 加载用户头像
		imageUtils.loadImage(R.drawable.default_image, model.getUser_image(), holder.imageView, UserInfoUtils.isSaveFlow(context));
		holder.imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", model.getUser_id());
				context.startActivity(intent);
			}
		});

		// 加载用户昵称
		holder.nameTextView.setText(model.getNick_name());
		// 加载内容
		holder.contentTextView.setText(model.getContent());
		// 加载日期
		String date_top = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "MM-dd", model.getCommentTime());
		String date_bottom = FormatUtils.getFormatDateString("yyyy/MM/dd HH:mm:ss", "HH:mm", model.getCommentTime());
		holder.dateTextView.setText(String.format(context.getString(R.string.comm_list_br), date_top, date_bottom));
		//点击评论内容执行的方法
		holder.contentTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//判断评论人是否是自己，不能回复自己
				if (model.getUser_id().equals(current_userid))
				{
					TipUtils.showToast(context, R.string.comm_reply_self);
				}
				else
				{
					//弹出键盘
					SystemUtils.Keyboard(context);
					activity.hindData(model.getComment_id(), model.getUser_id(), model.getNick_name(), model.getContent(), false);
				}

			}
		});
		// 加载被回复人的信息,判断是否有被回复人，如果有则显示，如果没有则隐藏
		if (TextUtils.isEmpty(model.getPuser_name()))
		{
			holder.pLayout.setVisibility(View.GONE);
		}
		else
		{
			holder.pLayout.setVisibility(View.VISIBLE);
			holder.p_nameTextView.setText(String.format(context.getString(R.string.base_comm_pname), model.getPuser_name()));
			holder.p_contentTextView.setText(model.getPuser_content());
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The item id is simply the row position.
		return position;
	}

	private class ViewHolder
	{
		private CircleImageView   imageView;
		private CustomTextView     nameTextView;
		private CustomTextView     contentTextView;
		private CustomTextView     dateTextView;
		private LinearLayout    pLayout;
		private CustomTextView     p_nameTextView;
		private CustomTextView     p_contentTextView;
	}

}
