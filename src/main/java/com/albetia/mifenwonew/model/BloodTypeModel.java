/*
 * Holds one blood type choice for a game as three strings: display text, name and id. Each starts
 * as an empty string, so getters return null only if a setter was given null.
 */
package com.albetia.mifenwonew.model;

/**
 * 游戏血型Model
 */
public class BloodTypeModel {
	
	/** 血型字样 */
	private String character = "";
	/** 血型名字 */
	private String blood_type_name = "";
	/** 血型id */
	private String blood_type_id = "";

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getBlood_type_name() {
		return blood_type_name;
	}

	public void setBlood_type_name(String blood_type_name) {
		this.blood_type_name = blood_type_name;
	}

	public String getBlood_type_id() {
		return blood_type_id;
	}

	public void setBlood_type_id(String blood_type_id) {
		this.blood_type_id = blood_type_id;
	}
	
	

}
