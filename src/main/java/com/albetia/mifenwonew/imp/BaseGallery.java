/*
 * Gives three image strings for one picture: source, big and thumb.
 */
package com.albetia.mifenwonew.imp;

/**
 * 图片基类
 */
public interface BaseGallery {

	public String getSourceImage();
	public String getBigImage();
	public String getThumbImage();
}
