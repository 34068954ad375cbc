/*
 * Binds child reply rows, each showing a name line and the reply content. With no replied-to user,
 * the name line is comm_reply_other_name filled with the nickname as plain text. Otherwise
 * comm_reply_other_format takes the nickname and the replied-to name and is rendered through
 * Html.fromHtml, so that format string may carry markup.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mifenwonew.model.ArticleCommChildListModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

public class ArticleCommChildListAdapter extends SimpleBaseAdapter<ArticleCommChildListModel>
{

	public ArticleCommChildListAdapter(Context context, List<ArticleCommChildListModel> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_base_comm_child_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView,R.id.tv_comm_child_reply_name);
			holder.contentTextView = getViewByID(convertView,R.id.tv_comm_child_reply_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ArticleCommChildListModel model = list.get(position);
		//加载评论人以及被评论人的信息
		//如果被评论人的名称为空，则不显示被评论人的名称以及回复文字说明
		if (TextUtils.isEmpty(model.getPuser_name())) {
			holder.nameTextView.setText(String.format(
					context.getString(R.string.comm_reply_other_name),
					model.getNick_name()));
		} else {
			String name = String.format(
					context.getString(R.string.comm_reply_other_format),
					model.getNick_name(), model.getPuser_name());
			holder.nameTextView.setText(Html.fromHtml(name));
		}
		//加载评论内容
		holder.contentTextView.setText(model.getContent());
		return convertView;
	}

	/**
	 * Caches the two text views so recycled rows skip the id lookups.
	 */
	private class ViewHolder{
		private CustomTextView nameTextView;
		private CustomTextView contentTextView;
	}
}
