/*
 * Carries one user's body and cycle profile (height, weight, blood type, pregnancy, menstruation
 * and lactation dates, slimming type) plus a list of per-day weight entries, all stored as
 * strings. No field has a default, so each getter returns null until its setter runs, and nothing
 * is validated or converted. The only logic is isEmpty, which judges the whole profile by user_id
 * alone.
 */
package com.albetia.mifenwonew.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class NewBoxDataModel {
	private String constellation_id; //星座id
	private String constellation; //星座
	private String user_id; //用户id
	private String height; //身高/cm
	private String weight;//体重/斤
	private String blood_type; //血型
	private String blood_id; //血型编号
	/**
	 * Kept as text rather than a boolean, so a test must compare against the string "0" or "1";
	 * null or any other value matches neither.
	 */
	private String is_pregnant;//是否怀孕 0 未怀孕 1已怀孕
	private String menstruation_end_time; //下次经期时间
	private String pregnant_time; //怀孕时间
	private String last_menstruation_time;  //0最后经期日期（未怀孕）
	private String pre_date;  //0预产期日期 (怀孕)
	private String cycle;  //周期
	private String menstruation_days; //持续时间
	private String lactation_begin_time;  //哺乳开始时间
	/**
	 * This class stores any string here and does not reject codes beyond the three named in the
	 * comment.
	 */
	private String reducing_type; //瘦身类型; 0代表孕期 1 哺乳期 2普通
	private ArrayList<NewBoxThinListModel>	reducinglist; //体重统计标示哪天的体重
  

	

	public String getConstellation_id() {
		return constellation_id;
	}

	public void setConstellation_id(String constellation_id) {
		this.constellation_id = constellation_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	
	
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getBlood_id() {
		return blood_id;
	}

	public void setBlood_id(String blood_id) {
		this.blood_id = blood_id;
	}

	public String getIs_pregnant() {
		return is_pregnant;
	}

	public void setIs_pregnant(String is_pregnant) {
		this.is_pregnant = is_pregnant;
	}

	public String getMenstruation_end_time() {
		return menstruation_end_time;
	}

	public void setMenstruation_end_time(String menstruation_end_time) {
		this.menstruation_end_time = menstruation_end_time;
	}

	

	public String getPregnant_time() {
		return pregnant_time;
	}

	public void setPregnant_time(String pregnant_time) {
		this.pregnant_time = pregnant_time;
	}

	public String getPre_date() {
		return pre_date;
	}

	public void setPre_date(String pre_date) {
		this.pre_date = pre_date;
	}

	
	public String getLast_menstruation_time() {
		return last_menstruation_time;
	}

	public void setLast_menstruation_time(String last_menstruation_time) {
		this.last_menstruation_time = last_menstruation_time;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getMenstruation_days() {
		return menstruation_days;
	}

	public void setMenstruation_days(String menstruation_days) {
		this.menstruation_days = menstruation_days;
	}

	public String getReducing_type() {
		return reducing_type;
	}

	public void setReducing_type(String reducing_type) {
		this.reducing_type = reducing_type;
	}

	public String getLactation_begin_time() {
		return lactation_begin_time;
	}

	public void setLactation_begin_time(String lactation_begin_time) {
		this.lactation_begin_time = lactation_begin_time;
	}

	
	

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through it changes
	 * this model; it is null until setReducinglist is called.
	 */
	public ArrayList<NewBoxThinListModel> getReducinglist() {
		return reducinglist;
	}

	public void setReducinglist(ArrayList<NewBoxThinListModel> reducinglist) {
		this.reducinglist = reducinglist;
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so a profile with every other field filled
	 * but no user_id still counts as empty, while a user_id of " " counts as present.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(user_id);
	}

}
