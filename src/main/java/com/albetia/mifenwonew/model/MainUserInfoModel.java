package com.albetia.mifenwonew.model;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 用户信息；字段名即保存到偏好设置的键（SharedManager 只取本类声明的字段）
 */
public class MainUserInfoModel implements Serializable {

	private String user_id;
	private String nick_name;
	private String user_image;
	private String user_age;
	private String user_email;
	private String birthday;
	private String height;
	private String weight;
	private String blood_id;
	private String blood_type;
	private String constellation_id;
	private String constellation;
	private String city_id;
	private String city_name;
	private String is_public;
	private String user_level;
	private String is_no_read_count;

	/**
	 * Empty when user_id is null or "", as the other models of this folder decide it.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(user_id);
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

	public String getBlood_id() {
		return blood_id;
	}

	public void setBlood_id(String blood_id) {
		this.blood_id = blood_id;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getConstellation_id() {
		return constellation_id;
	}

	public void setConstellation_id(String constellation_id) {
		this.constellation_id = constellation_id;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getIs_public() {
		return is_public;
	}

	public String getUser_level() {
		return user_level;
	}

	public String getIs_no_read_count() {
		return is_no_read_count;
	}
}
