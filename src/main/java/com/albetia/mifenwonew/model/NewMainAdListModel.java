package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 广告
 */
public class NewMainAdListModel implements Serializable {

	private String id;
	private String key_id;
	private String type;
	private String link_url;
	private String big_image;

	public String getId() {
		return id;
	}

	public String getKey_id() {
		return key_id;
	}

	public String getType() {
		return type;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getBig_image() {
		return big_image;
	}

	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}
}
