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
}
