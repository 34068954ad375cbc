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

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getEmpirical_value() {
		return empirical_value;
	}

	public void setEmpirical_value(String empirical_value) {
		this.empirical_value = empirical_value;
	}

	public String getNext_empirical_value() {
		return next_empirical_value;
	}

	public void setNext_empirical_value(String next_empirical_value) {
		this.next_empirical_value = next_empirical_value;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_level_no() {
		return user_level_no;
	}

	public void setUser_level_no(String user_level_no) {
		this.user_level_no = user_level_no;
	}

	public String getFew_days() {
		return few_days;
	}

	public void setFew_days(String few_days) {
		this.few_days = few_days;
	}

	public String getIs_public() {
		return is_public;
	}

	public void setIs_public(String is_public) {
		this.is_public = is_public;
	}

	public String getReducing_type() {
		return reducing_type;
	}

	public void setReducing_type(String reducing_type) {
		this.reducing_type = reducing_type;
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

	public String getLactation_begin_time() {
		return lactation_begin_time;
	}

	public void setLactation_begin_time(String lactation_begin_time) {
		this.lactation_begin_time = lactation_begin_time;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
}
