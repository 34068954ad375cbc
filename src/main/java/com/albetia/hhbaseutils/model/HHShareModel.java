package com.albetia.hhbaseutils.model;

import android.graphics.Bitmap;

/**
 * 分享的内容
 */
public class HHShareModel {
	private String title;// 标题
	private String description;// 描述
	private String imageUrl;// 图片地址
	private Bitmap thumpBitmap;// 缩略图
	private String linkUrl;// 链接地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumpBitmap(Bitmap thumpBitmap) {
		this.thumpBitmap = thumpBitmap;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
