/*
 * Lists the user's published topics, showing a fixed type label, the title, the publish time, and
 * the visit and comment counts. Each row gets an InitListener on its people-manager view, which
 * opens the sign-up management screen for that topic. getView sets that view to GONE on every
 * bind.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.mifenwonew.PeopelManagerListActivity;
import com.albetia.mifenwonew.model.PublishListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 我的话题
 */
public class PublishListAdapter extends SimpleBaseAdapter<PublishListModel> {

	public PublishListAdapter(Context context,List<PublishListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,R.layout.item_my_mifengwo_publish_list, null);
			
			viewHolder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_publish_type);
			viewHolder.managerTextView = (TextView) getViewByID(convertView, R.id.tv_publish_people_manager);
			viewHolder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_publish_content);
			viewHolder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_publish_time);
			viewHolder.seeNumTextView = (TextView) getViewByID(convertView, R.id.tv_publish_see_num);
			viewHolder.replayNumTextView = (TextView)getViewByID(convertView, R.id.tv_publish_reply_num);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PublishListModel listModels = list.get(position);
		
		// Set on every bind, so a recycled row never shows the manager view.
		viewHolder.managerTextView.setVisibility(View.GONE);
		viewHolder.titleTextView.setText(context.getString(R.string.publish_topic));
		viewHolder.contentTextView.setText(listModels.getTitle());
		viewHolder.timeTextView.setText(listModels.getPublish_time());
		viewHolder.seeNumTextView.setText(listModels.getVisit_count());
		viewHolder.replayNumTextView.setText(listModels.getCommon_count());
		// A new listener per bind stores the current position, so a recycled row opens its own
		// topic.
		viewHolder.managerTextView.setOnClickListener(new InitListener(position));
		return convertView;
	}
	
	
	private class ViewHolder{
		TextView titleTextView;
		TextView managerTextView;
		TextView contentTextView;
		TextView timeTextView;
		TextView seeNumTextView;
		TextView replayNumTextView;
	}
	
	/**
	 * Looks up the topic id by the stored position when clicked, so it reads the list as it is at
	 * tap time. The id goes to the management screen as the "id" extra.
	 */
	public class InitListener implements View.OnClickListener {
		private int position;
		
		public InitListener(int posi) {
			this.position = posi;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,PeopelManagerListActivity.class);
			intent.putExtra("id", list.get(position).getTopic_id());
			context.startActivity(intent);
		}
	}

}
