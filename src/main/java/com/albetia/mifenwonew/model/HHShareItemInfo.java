package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 分享方式：图标和名称的资源 id
 */
public class HHShareItemInfo implements Serializable {

	private int drawableID;
	private int nameID;

	public HHShareItemInfo(int drawableID, int nameID) {
		this.drawableID = drawableID;
		this.nameID = nameID;
	}

	public int getDrawableID() {
		return drawableID;
	}

	public int getNameID() {
		return nameID;
	}
}
