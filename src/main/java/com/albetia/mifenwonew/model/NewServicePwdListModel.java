/*
 * Holds one service password entry: its id, the password text and a used flag kept as a String. It
 * is not Serializable, and every field stays null until its setter runs.
 */
package com.albetia.mifenwonew.model;

public class NewServicePwdListModel {
	private String service_pwd_id;
	private String service_pwd;
	private String is_used;
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
	public String getService_pwd() {
		return service_pwd;
	}
	public void setService_pwd(String service_pwd) {
		this.service_pwd = service_pwd;
	}
	public String getService_pwd_id() {
		return service_pwd_id;
	}
	public void setService_pwd_id(String service_pwd_id) {
		this.service_pwd_id = service_pwd_id;
	}
}
