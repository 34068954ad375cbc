/*
 * Holds one zodiac sign entry for a game: id, name, date text, image and display text, all empty
 * by default, plus a show flag string.
 */
package com.albetia.mifenwonew.model;

/**
 * 星座游戏Model
 */
public class ConstellationListModel {
	
	/** 星座id */
	private String constellation_id = "";
	/** 星座名字 */
	private String constellation_name = "";
	/** 日期 */
	private String constellation_time = "";
	/** 图片 */
	private String constellation_image = "";
	/** 星座字样 */
	private String character = "";
	/** 是否固定 */
	private String show = "0";
	
	/**
	 * Returns show as stored; a new object gives "0", and this class gives no meaning to any other
	 * value.
	 */
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getConstellation_id() {
		return constellation_id;
	}
	public void setConstellation_id(String constellation_id) {
		this.constellation_id = constellation_id;
	}
	public String getConstellation_name() {
		return constellation_name;
	}
	public void setConstellation_name(String constellation_name) {
		this.constellation_name = constellation_name;
	}
	public String getConstellation_time() {
		return constellation_time;
	}
	public void setConstellation_time(String constellation_time) {
		this.constellation_time = constellation_time;
	}
	/**
	 * Image text, empty by default; no check is made on its form.
	 */
	public String getConstellation_image() {
		return constellation_image;
	}
	public void setConstellation_image(String constellation_image) {
		this.constellation_image = constellation_image;
	}
	public String getCharacter() {
		return character;
	}
	public void setCharacter(String character) {
		this.character = character;
	}
}
