package com.albetia.mifenwonew.model;

import android.graphics.drawable.Drawable;

/**
 * 首页分类标签的名称和顶部图片
 */
public class NewBitmapModel {

	private String class_name;
	private Drawable bitmap;

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public Drawable getBitmap() {
		return bitmap;
	}

	public void setBitmap(Drawable bitmap) {
		this.bitmap = bitmap;
	}
}
