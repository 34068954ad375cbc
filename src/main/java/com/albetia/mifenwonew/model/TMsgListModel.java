/*
 * Holds one message entry as strings: ids, title, type and type name, add time, content,
 * msg_content, receive state and identification, plus two boolean flags. Every accessor stores and
 * returns its value unchanged, with no parsing.
 */
package com.albetia.mifenwonew.model;

public class TMsgListModel {
	private String system_id;
	private String title;
	private String logo_id;
	private String type;
	private String add_time;
	private String content;
	private String is_receive;
	/**
	 * Both Ignore flags start false and change only through their setters; their accessors are
	 * named isShowTopIgnore/setShowTopIgnore and isShowBottomIgnore/setShowBottomIgnore.
	 */
	private boolean isShowTopIgnore = false;
	private boolean isShowBottomIgnore = false;
	public boolean isShowTopIgnore() {
		return isShowTopIgnore;
	}
	public void setShowTopIgnore(boolean isShowTopIgnore) {
		this.isShowTopIgnore = isShowTopIgnore;
	}
	public boolean isShowBottomIgnore() {
		return isShowBottomIgnore;
	}
	public void setShowBottomIgnore(boolean isShowBottomIgnore) {
		this.isShowBottomIgnore = isShowBottomIgnore;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	/**
	 * Declared after its accessors, which Java allows. It is a separate field from content, and
	 * each has its own getter and setter, so setting one leaves the other unchanged.
	 */
	private String msg_content;
	private String identification;
	private String type_name;
	public String getIdentification() {
		return identification;
	}
	public void setIdentification(String identification) {
		this.identification = identification;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getIs_receive() {
		return is_receive;
	}
	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLogo_id() {
		return logo_id;
	}
	public void setLogo_id(String logo_id) {
		this.logo_id = logo_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSystem_id() {
		return system_id;
	}
	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}
	
}
