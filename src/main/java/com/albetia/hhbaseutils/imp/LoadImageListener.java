package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/**
 * 图片加载结果的监听，在主线程回调
 */
public interface LoadImageListener {

	/**
	 * 取到图片后回调图片的宽高
	 */
	void onSizeChangedListener(int width, int height);

	/**
	 * 取到图片后回调，加载失败时为null
	 */
	void onGetBitmap(Bitmap bitmap);
}
