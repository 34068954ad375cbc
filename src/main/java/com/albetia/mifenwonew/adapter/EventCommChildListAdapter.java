/*
 * Binds the nested replies under a comment, showing the replier's nickname passed through the
 * comm_reply_other_name format and the reply text. The context, the list and getViewByID come from
 * SimpleBaseAdapter. The holder pattern means each row's text views are looked up once, when it is
 * first inflated.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mifenwonew.model.EventInfoReplyChildModel;
import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

public class EventCommChildListAdapter extends SimpleBaseAdapter<EventInfoReplyChildModel> {

	public EventCommChildListAdapter(Context context,
			List<EventInfoReplyChildModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_base_comm_child_list, null);
			holder = new ViewHolder();
			holder.nameTextView = getViewByID(convertView, R.id.tv_comm_child_reply_name);
			holder.contentTextView = getViewByID(convertView, R.id.tv_comm_child_reply_content);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their stored holder; both text fields are overwritten below, so
			// no reset is needed.
			holder = (ViewHolder) convertView.getTag();
		}
		EventInfoReplyChildModel model = list.get(position);
		
		// The nickname is inserted into the comm_reply_other_name string through String.format.
		holder.nameTextView.setText(String.format(context.getString(R.string.comm_reply_other_name), model.getComment_nick_name()));
		holder.contentTextView.setText(model.getContent());
		
		return convertView;
	}
	
	private class ViewHolder{
		private CustomTextView nameTextView,contentTextView;
	}

}
