/*
 * Groups an activity's detail list with its comment list; both start null, and isEmpty reports
 * whether either was set.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 活动详情
 */
public class EventInfoModel {
	
	private ArrayList<EventInfoActivityModel> activity_model ;
	private ArrayList<EventInfoReplyModel> comment_list;
	public ArrayList<EventInfoActivityModel> getActivity_model() {
		return activity_model;
	}
	public void setActivity_model(ArrayList<EventInfoActivityModel> activity_model) {
		this.activity_model = activity_model;
	}
	public ArrayList<EventInfoReplyModel> getComment_list() {
		return comment_list;
	}
	public void setComment_list(ArrayList<EventInfoReplyModel> comment_list) {
		this.comment_list = comment_list;
	}
	/**
	 * True only when both lists are null; lists that are set but have zero items make it false.
	 */
	public boolean isEmpty(){
		if(activity_model==null&&comment_list==null){
			return true;
		}else{
			return false;
		}
	}

}
