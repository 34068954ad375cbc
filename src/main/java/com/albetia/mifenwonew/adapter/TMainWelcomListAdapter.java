/*
 * Shows a message list that starts collapsed to its first item and expands to every item when a
 * toggle row is tapped. The full list passed in stays in the inherited list, while tempList holds
 * the rows actually shown, and getCount and getView read only tempList. Two flags on each model
 * decide a row's extras: the top flag shows the unread header, the bottom flag shows the more/less
 * toggle. The click listener rebuilds tempList and calls notifyDataSetChanged to redraw.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.model.TMsgListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.calderio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新首页适配器
 */
public class TMainWelcomListAdapter extends SimpleBaseAdapter<TMsgListModel> {

	/**
	 * Unread count shown in the header; it stays "0" when the constructor gets null or empty.
	 */
	private String unread="0";
	private List<TMsgListModel> tempList;
	
	public TMainWelcomListAdapter(Context context, List<TMsgListModel> list,String unread) {
		super(context, list);
		if (!TextUtils.isEmpty(unread)) {
			this.unread=unread;
		}
		// Collapsed start: only the first item is shown, and it gets the toggle only when there is
		// more to expand; an empty list leaves tempList empty and draws nothing.
		tempList=new ArrayList<TMsgListModel>();
		if (list.size()==1) {
			TMsgListModel model=list.get(0);
			model.setShowTopIgnore(true);
			tempList.add(model);
		}else if (list.size()>1) {
			TMsgListModel model=list.get(0);
			model.setShowTopIgnore(true);
			model.setShowBottomIgnore(true);
			tempList.add(model);
		}
	}
	
	@Override
	public int getCount() {
		return tempList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.t_item_main_msg_list, null);
			holder = new ViewHolder();
			holder.linearLayout=(LinearLayout) getViewByID(convertView, R.id.ll_msg_bg);
			int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 80);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
			int padding=DensityUtils.dip2px(context, 10);
			holder.linearLayout.setLayoutParams(params);
			holder.linearLayout.setPadding(padding, padding, padding, padding);
			holder.unreadTextView = (TextView) getViewByID(convertView, R.id.tv_msg_unread);
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_msg_hint);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_msg_content);
			holder.moreTextView = (TextView) getViewByID(convertView, R.id.tv_msg_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TMsgListModel model = tempList.get(position);
		if (model.isShowTopIgnore()) {
			holder.unreadTextView.setVisibility(View.VISIBLE);
			holder.unreadTextView.setText(String.format(context.getString(R.string.t_format_unread),unread));
		}else {
			holder.unreadTextView.setVisibility(View.GONE);
		}
		holder.titleTextView.setText(model.getType_name());
		String content = String.format(context.getString(R.string.t_format_msg), model.getMsg_content().replace("\\n", "<br>"));
		holder.contentTextView.setText(Html.fromHtml(content));
		if (model.isShowBottomIgnore()) {
			holder.moreTextView.setVisibility(View.VISIBLE);
			// One shown row means the list is collapsed, so the toggle offers more; with several
			// rows it sits on the last row and offers less.
			if (tempList.size()==1) {
				holder.moreTextView.setText(context.getString(R.string.t_show_more));
			}else {
				holder.moreTextView.setText(context.getString(R.string.t_show_less));
			}
		}else {
			holder.moreTextView.setVisibility(View.GONE);
		}
		if (list.size()>=1) {
			// A new listener holding this row's holder is attached on every bind, since a recycled
			// row may now be in a different state.
			holder.moreTextView.setOnClickListener(new onSingleClickListener(holder));
		}
		return convertView;
	}

	private class onSingleClickListener implements View.OnClickListener{

		private ViewHolder holder;
		
		public onSingleClickListener(ViewHolder holder) {
			this.holder=holder;
		}
		
		@Override
		public void onClick(View v) {
			// The state is read back from the toggle's own text: the t_show_more string expands,
			// any other text collapses.
			if (holder.moreTextView.getText().toString().equals(context.getString(R.string.t_show_more))) {
				tempList.clear();
				// Expanding four items, for example: row 0 keeps the unread header, rows 1 and 2
				// get no extras, row 3 gets the toggle, and getCount becomes 4. The flags are set
				// on the caller's model objects, so they stay in the full list.
				for (int i = 0; i < list.size(); i++) {
					TMsgListModel model = list.get(i);
					if (i == 0) {
						model.setShowTopIgnore(true);
						model.setShowBottomIgnore(false);
					} else if (i == list.size() - 1) {
						model.setShowTopIgnore(false);
						model.setShowBottomIgnore(true);
					} else {
						model.setShowTopIgnore(false);
						model.setShowBottomIgnore(false);
					}
					tempList.add(model);
				}
			}else {
				// Collapsing returns to the first item with both header and toggle, the same state
				// the constructor builds for more than one item.
				tempList.clear();
				TMsgListModel model = list.get(0);
				model.setShowTopIgnore(true);
				model.setShowBottomIgnore(true);
				tempList.add(model);
			}
			notifyDataSetChanged();
		}
		
	}
	
	private class ViewHolder{
		TextView unreadTextView,titleTextView,contentTextView,moreTextView;
		LinearLayout linearLayout;
	}
}
