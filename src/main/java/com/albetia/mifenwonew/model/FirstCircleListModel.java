package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 圈子
 */
public class FirstCircleListModel implements Serializable {

	private String circle_id;
	private String circle_name;
	private String circle_img;
	private String circle_abstract;
	private String total_topic;

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public String getCircle_img() {
		return circle_img;
	}

	public void setCircle_img(String circle_img) {
		this.circle_img = circle_img;
	}

	public String getCircle_abstract() {
		return circle_abstract;
	}

	public String getTotal_topic() {
		return total_topic;
	}
}
