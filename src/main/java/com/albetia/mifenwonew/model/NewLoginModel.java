package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 登录返回的用户信息；字段名即保存到偏好设置的键（SharedManager 只取本类声明的字段）
 */
public class NewLoginModel implements Serializable {

	private String user_id;
	private String user_tel;
	private String nick_name;
	private String user_image;
	private String user_age;
	private String user_email;
	private String birthday;
	private String height;
	private String weight;
	private String constellation;
	private String blood_type;
	private String empirical_value;
	private String next_empirical_value;
	private String points;
	private String user_level;
	private String user_level_no;
	private String few_days;
	private String is_public;
	private String reducing_type;
	private String is_pregnant;
	private String menstruation_end_time;
	private String pregnant_time;
	private String pre_date;
	private String last_menstruation_time;
	private String cycle;
	private String menstruation_days;
	private String lactation_begin_time;
	private String invite_code;
	private String merchant_id;
	private String merchant_name;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public String getUser_age() {
		return user_age;
	}

	public String getUser_email() {
		return user_email;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public String getEmpirical_value() {
		return empirical_value;
	}

	public String getNext_empirical_value() {
		return next_empirical_value;
	}

	public String getPoints() {
		return points;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getFew_days() {
		return few_days;
	}

	public String getIs_public() {
		return is_public;
	}

	public String getReducing_type() {
		return reducing_type;
	}

	public String getIs_pregnant() {
		return is_pregnant;
	}

	public String getMenstruation_end_time() {
		return menstruation_end_time;
	}

	public String getPregnant_time() {
		return pregnant_time;
	}

	public String getPre_date() {
		return pre_date;
	}

	public String getLast_menstruation_time() {
		return last_menstruation_time;
	}

	public String getCycle() {
		return cycle;
	}

	public String getMenstruation_days() {
		return menstruation_days;
	}

	public String getLactation_begin_time() {
		return lactation_begin_time;
	}

	public String getInvite_code() {
		return invite_code;
	}
}
