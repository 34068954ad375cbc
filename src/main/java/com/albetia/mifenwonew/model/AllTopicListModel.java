/*
 * Holds three lists of topic data (circleinfolist, toptopiclist and topiclist), each set and read
 * through plain accessors, with isEmpty reporting whether any of them was set at all.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 主题列表
 */
public class AllTopicListModel {

	private ArrayList<TopicListInfoModel> circleinfolist;
	private ArrayList<TopTopicListModel> toptopiclist;
	private ArrayList<TopicListModel> topiclist;
	public ArrayList<TopicListInfoModel> getCircleinfolist() {
		return circleinfolist;
	}
	public void setCircleinfolist(ArrayList<TopicListInfoModel> circleinfolist) {
		this.circleinfolist = circleinfolist;
	}
	public ArrayList<TopTopicListModel> getToptopiclist() {
		return toptopiclist;
	}
	public void setToptopiclist(ArrayList<TopTopicListModel> toptopiclist) {
		this.toptopiclist = toptopiclist;
	}
	public ArrayList<TopicListModel> getTopiclist() {
		return topiclist;
	}
	public void setTopiclist(ArrayList<TopicListModel> topiclist) {
		this.topiclist = topiclist;
	}
	/**
	 * Returns true only when all three lists are null; a non-null list with zero items counts as
	 * set, so it makes this false.
	 */
	public boolean isEmpty(){
		if(circleinfolist==null&&toptopiclist==null&&topiclist==null){
			return true;
		}
		return false;
	}
	
	
}
