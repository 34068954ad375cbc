package com.albetia.mifenwonew.constant;

import android.os.Environment;

import java.io.File;

/**
 * 常量参数
 */
public class ConstantParam {

	/**
	 * 应用在外部存储上的根目录（以分隔符结尾，调用处直接拼接文件名，如 mifenwo.apk、mifenwo.txt）
	 */
	public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "mifenwo" + File.separator;

	/**
	 * 图片缓存和保存目录，在根目录之下（以分隔符结尾，调用处直接拼接文件名）
	 */
	public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image" + File.separator;

}
