package com.albetia.mifenwonew.adapter;

import android.content.Context;

import com.albetia.mifenwonew.model.TopicGalleryListModel;

import java.util.List;

/**
 * 搜索话题列表中话题的图片，与话题列表的图片排列相同
 */
public class TopicListGridViewAdapter extends TTopicListGridViewAdapter {

	public TopicListGridViewAdapter(Context context, List<TopicGalleryListModel> list) {
		super(context, list);
	}
}
