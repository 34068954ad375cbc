package com.albetia.mifenwonew.model;

import java.util.ArrayList;

/**
 * 商品分类及其商品
 */
public class ShopTypeModel extends ShopParentTypeModel {

	private ArrayList<ShopSecondGoodsModel> goodslist;

	public ArrayList<ShopSecondGoodsModel> getGoodslist() {
		return goodslist;
	}
}
