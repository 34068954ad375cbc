package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 商品属性
 */
public class ShopGoodsAttributeModel implements Serializable {

	private String attribute_name;

	public String getAttribute_name() {
		return attribute_name;
	}

	public void setAttribute_name(String attribute_name) {
		this.attribute_name = attribute_name;
	}
}
