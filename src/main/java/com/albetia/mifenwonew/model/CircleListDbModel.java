package com.albetia.mifenwonew.model;

/**
 * 数据库中保存的关注圈子
 */
public class CircleListDbModel extends FirstCircleListModel {

	public CircleListDbModel(String circle_id, String circle_name, String circle_img) {
		setCircle_id(circle_id);
		setCircle_name(circle_name);
		setCircle_img(circle_img);
	}
}
