/*
 * Holds one pairing record: an id, a score, two sides that each have a value, a name and a con
 * field, plus a gallery string and a mark. Every field starts as an empty String, so getters
 * return empty text rather than null unless a caller explicitly sets null. It is Serializable and
 * has only plain getters and setters.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class PairModel implements Serializable {

	private String pairing_id = "";
	private String score = "";
	/**
	 * The two sides are spelled differently: man and women for the plain fields, but man and woman
	 * for the name and con fields. The accessor names follow these spellings exactly.
	 */
	private String man = "";
	private String women = "";
	private String gallery_parsing = "";
	private String man_name = "";
	private String woman_name = "";
	private String man_con = "";
	private String woman_con = "";
	/**
	 * mark, like score, is text; no ordering or range is enforced here.
	 */
	private String mark = "";
	

	
	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getMan_name() {
		return man_name;
	}

	public void setMan_name(String man_name) {
		this.man_name = man_name;
	}
	
	public String getWoman_name() {
		return woman_name;
	}

	public void setWoman_name(String woman_name) {
		this.woman_name = woman_name;
	}

	public String getMan_con() {
		return man_con;
	}

	public void setMan_con(String man_con) {
		this.man_con = man_con;
	}

	public String getWoman_con() {
		return woman_con;
	}

	public void setWoman_con(String woman_con) {
		this.woman_con = woman_con;
	}

	public String getPairing_id() {
		return pairing_id;
	}

	public void setPairing_id(String pairing_id) {
		this.pairing_id = pairing_id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMan() {
		return man;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public String getWomen() {
		return women;
	}

	public void setWomen(String women) {
		this.women = women;
	}

	public String getGallery_parsing() {
		return gallery_parsing;
	}

	public void setGallery_parsing(String gallery_parsing) {
		this.gallery_parsing = gallery_parsing;
	}
}
