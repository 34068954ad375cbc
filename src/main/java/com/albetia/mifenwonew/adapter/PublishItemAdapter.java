/*
 * Lists plain strings as selectable publish options, and is_article switches the item background
 * to the article style.
 */
package com.albetia.mifenwonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albetia.mifenwonew.view.CustomTextView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.calderio.app.R;

import java.util.List;

/**
 * 发表话题或投稿文章适配器
 */
public class PublishItemAdapter extends SimpleBaseAdapter<String> {
	
	private boolean is_article = false;//用来标识 话题为false，文章为true
	public PublishItemAdapter(Context context, List<String> list,boolean is_article) {
		super(context, list);
		this.is_article = is_article;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_publish_select, null);
			viewHolder.nameTextView = (CustomTextView)convertView.findViewById(R.id.tv_publish_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Only the article case sets a background; topic items keep the layout's default. Because
		// is_article is fixed for each adapter, all of its rows look the same.
		if (is_article) {
			viewHolder.nameTextView.setBackgroundResource(R.drawable.selector_tv_article_more_item);
		}
		viewHolder.nameTextView.setText(list.get(position));
		return convertView;
	}
	private class ViewHolder{
		CustomTextView nameTextView;
	}
}
