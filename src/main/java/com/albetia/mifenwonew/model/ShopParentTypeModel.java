package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 商品分类
 */
public class ShopParentTypeModel implements Serializable {

	private String goods_class_id;
	private String goods_class_name;

	public String getGoods_class_id() {
		return goods_class_id;
	}

	public String getGoods_class_name() {
		return goods_class_name;
	}
}
