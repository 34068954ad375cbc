package com.albetia.utils.model;

import java.io.Serializable;

/**
 * 从相册中选择的一张照片
 */
public class SystemPhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath; // 照片的本地路径

	public SystemPhotoModel(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
