/*
 * Bundles three lists for a topic, holding TopicDetailTopModel entries, TopicCommentListModel
 * comments and TopicGalleryListModel images, each exposed by reference through plain accessors.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class TopicInfoModel {
	private ArrayList<TopicDetailTopModel> topicinfolist;
	private ArrayList<TopicCommentListModel> topiccomment;
	private ArrayList<TopicGalleryListModel> topicgallery;
	public ArrayList<TopicDetailTopModel> getTopicinfolist() {
		return topicinfolist;
	}
	public void setTopicinfolist(ArrayList<TopicDetailTopModel> topicinfolist) {
		this.topicinfolist = topicinfolist;
	}
	
	public ArrayList<TopicCommentListModel> getTopiccomment() {
		return topiccomment;
	}
	public void setTopiccomment(ArrayList<TopicCommentListModel> topiccomment) {
		this.topiccomment = topiccomment;
	}
	public ArrayList<TopicGalleryListModel> getTopicgallery() {
		return topicgallery;
	}
	public void setTopicgallery(ArrayList<TopicGalleryListModel> topicgallery) {
		this.topicgallery = topicgallery;
	}
	/**
	 * True only when all three lists are null; if any one is set, even to a list with no items,
	 * the model reports non-empty.
	 */
	public boolean isEmpty() {
		return topicinfolist == null && topiccomment == null && topicgallery == null;
	}
	
}
