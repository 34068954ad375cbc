/*
 * Holds one slimming plan entry: execution date, plan text, completion flag, id, weight, type,
 * memo and count. All are strings that start null.
 */
package com.albetia.mifenwonew.model;

/**
 * 瘦身计划数据
 */
public class MainThinListModel {
	
	/** 执行时间 */
	private String exec_date;
	/** 计划 */
	private String reducing_plans;
	/** 是否完成 */
	private String is_complete ;
	/**
	 * Completion flag returned as stored text, not turned into a boolean.
	 */
	public String getIs_complete() {
		return is_complete;
	}
	public void setIs_complete(String is_complete) {
		this.is_complete = is_complete;
	}
	/**
	 * reducing_id is declared below this accessor; field order in Java does not affect it.
	 */
	public String getReducing_id() {
		return reducing_id;
	}
	public void setReducing_id(String reducing_id) {
		this.reducing_id = reducing_id;
	}
	/** 瘦身id */
	private String reducing_id;
	/** 体重 */
	private String weight;
	/** 类型 */
	private String type;
	/** 备注 */
	private String memo;
	/** 瘦身次数 */
	private String reducing_count;
	/**
	 * Count kept as text; callers must parse it and handle null.
	 */
	public String getReducing_count() {
		return reducing_count;
	}
	public void setReducing_count(String reducing_count) {
		this.reducing_count = reducing_count;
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
	
	
}
