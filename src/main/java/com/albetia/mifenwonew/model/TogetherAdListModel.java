package com.albetia.mifenwonew.model;

import android.text.TextUtils;

/**
 * 活动页的广告
 */
public class TogetherAdListModel extends NewMainAdListModel {

	private String source_image;

	/**
	 * Empty when getId() is null or "", as the other models of this folder decide it.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(getId());
	}

	public String getSource_image() {
		return source_image;
	}
}
