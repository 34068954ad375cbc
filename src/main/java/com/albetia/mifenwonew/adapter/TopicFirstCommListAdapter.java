/*
 * Binds each nested reply under a comment to one line of HTML text built from a string resource.
 * When the reply's puser_id equals its own user_id, a format with nickname and content is used;
 * otherwise a format naming both the replier and the user replied to. Every value is HTML-escaped
 * before formatting.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.TopicFirstCommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 层主列表适配器
 *
 */
public class TopicFirstCommListAdapter extends SimpleBaseAdapter<TopicFirstCommentListModel> {

	public TopicFirstCommListAdapter(Context context,
			List<TopicFirstCommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_topic_first_comm_list, null);
			
			viewHolder.nickNameTextView = getViewByID(convertView, R.id.tv_topic_reply_host_name);
			viewHolder.contentTextView = getViewByID(convertView, R.id.tv_topic_reply_host_content);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TopicFirstCommentListModel model = list.get(position);
		String current_userid = model.getUser_id();
		// equals is called on puser_id, which is compared with the replier's own id to choose the
		// format.
		if(model.getPuser_id().equals(current_userid)){
			viewHolder.nickNameTextView.setText(Html.fromHtml(String.format(context.getString(R.string.comm_reply_other_content), 
					encodeText(model.getNick_name()), encodeText(model.getContent()))));
		} else {
			
			viewHolder.nickNameTextView.setText(Html.fromHtml(String.format(context.getString(R.string.nick_name_reply), 
					encodeText(model.getNick_name()), encodeText(model.getPnick_name()), encodeText(model.getContent()))));
		}

		return convertView;
	}

	/**
	 * Escapes characters such as <, > and & so user text cannot add markup through Html.fromHtml;
	 * null is returned as null, and String.format then prints it as "null".
	 */
	private static String encodeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	private class ViewHolder{
		TextView nickNameTextView, contentTextView;//用户昵称，评论内容
	}
}
