/*
 * Holds one child activity category: its id, its name and the pid of its parent entry. No field
 * has a default, so each getter returns null until its setter runs.
 */
package com.albetia.mifenwonew.model;

/**
 * 活动子列表Model
 */
public class EventChildClassListModel {
	
	/** 主列表id */
	private String activity_class_id;
	/** 主名称 */
	private String activity_class_name;
	/** 父id */
	private String pid;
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
	/**
	 * pid holds the parent category's id as text.
	 */
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	

}
