/*
 * Binds message items to list rows: each row gets a title line showing the type name, hidden for
 * types "5" and "15", and a content line made by putting the message text into the t_format_msg
 * format string and rendering the result as HTML, with rows recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 新首页适配器
 */
public class TMainMsgListAdapter extends SimpleBaseAdapter<TMsgListModel> {

	public TMainMsgListAdapter(Context context, List<TMsgListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.t_item_msg_list, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_msg_hint);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TMsgListModel model = list.get(position);
		if (model.getType().equals("5")||model.getType().equals("15")) {
			holder.titleTextView.setVisibility(View.GONE);
		}else {
			// Visibility is set in both branches because a recycled row may still be GONE from an
			// earlier "5" or "15" item.
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(model.getType_name());
		}
		// The message text holds literal backslash-n pairs rather than newlines; turning them into
		// <br> lets Html.fromHtml render the line breaks.
		String content = String.format(context.getString(R.string.t_format_msg), model.getMsg_content().replace("\\n", "<br>"));
		holder.contentTextView.setText(Html.fromHtml(content));
		return convertView;
	}

	private class ViewHolder{
		TextView titleTextView,contentTextView;
	}
}
