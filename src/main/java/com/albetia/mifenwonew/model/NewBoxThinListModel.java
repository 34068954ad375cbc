/*
 * One dated weight entry of the kind NewBoxDataModel keeps in its list: weight, plan text, type,
 * memo, a record count and a completion flag. All are unvalidated strings with plain accessors and
 * no defaults.
 */
package com.albetia.mifenwonew.model;

public class NewBoxThinListModel {
	
	private String reducing_id; //体重ID
	private String reducing_plans; //体重计划
	private String weight; //体重
	private String exec_date;  //日期
	private String type;//哺乳期；孕期
	private String memo; //备注
	/**
	 * The count is text, so numeric use needs Integer.parseInt, which throws NumberFormatException
	 * on null or non-digit input.
	 */
	private String reducing_count; //减肥记录数量
	/**
	 * Stored as a string with no default, so a completion test compares text and must allow for
	 * null.
	 */
	private String is_complete; //完成情况 0 未完成 1 完成
	

	public String getReducing_id() {
		return reducing_id;
	}
	public void setReducing_id(String reducing_id) {
		this.reducing_id = reducing_id;
	}
	public String getReducing_plans() {
		return reducing_plans;
	}
	public void setReducing_plans(String reducing_plans) {
		this.reducing_plans = reducing_plans;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getExec_date() {
		return exec_date;
	}
	public void setExec_date(String exec_date) {
		this.exec_date = exec_date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getReducing_count() {
		return reducing_count;
	}
	public void setReducing_count(String reducing_count) {
		this.reducing_count = reducing_count;
	}
	public String getIs_complete() {
		return is_complete;
	}
	public void setIs_complete(String is_complete) {
		this.is_complete = is_complete;
	}
	
	
	

}
