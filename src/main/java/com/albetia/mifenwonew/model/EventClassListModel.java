/*
 * Holds one top-level activity category with id, name, pid and a child_list of
 * EventChildClassListModel entries, forming a two-level category tree.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 活动Model
 */
public class EventClassListModel {
	
	/** 主列表id */
	private String activity_class_id;
	/** 主名称 */
	private String activity_class_name;
	/** 父id */
	private String pid;
	private ArrayList<EventChildClassListModel> child_list;
	public String getActivity_class_id() {
		return activity_class_id;
	}
	public void setActivity_class_id(String activity_class_id) {
		this.activity_class_id = activity_class_id;
	}
	public String getActivity_class_name() {
		return activity_class_name;
	}
	public void setActivity_class_name(String activity_class_name) {
		this.activity_class_name = activity_class_name;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	/**
	 * Returns null, not an empty list, when no children were set, so code that loops over it needs
	 * a null check.
	 */
	public ArrayList<EventChildClassListModel> getChild_list() {
		return child_list;
	}
	public void setChild_list(ArrayList<EventChildClassListModel> child_list) {
		this.child_list = child_list;
	}
	
	

}
