/*
 * Groups three lists that are filled together: adverts, hot goods and goods classes. Each list is
 * exposed through a getter and setter.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class ShopAdvertAndSpecialModel {
	/**
	 * The lists start null, and each getter hands back the stored list itself. An unset list must
	 * be checked for null, and any edit to a returned list changes this model.
	 */
	private ArrayList<ShopAdvertModel> advert_list;
	private ArrayList<ShopSpecialSaleModel> hotgoodslist;
	private ArrayList<ShopParentTypeModel> goodsclasslist;
	public ArrayList<ShopAdvertModel> getAdvert_list() {
		return advert_list;
	}
	public void setAdvert_list(ArrayList<ShopAdvertModel> advert_list) {
		this.advert_list = advert_list;
	}
	public ArrayList<ShopSpecialSaleModel> getHotgoodslist() {
		return hotgoodslist;
	}
	public void setHotgoodslist(ArrayList<ShopSpecialSaleModel> hotgoodslist) {
		this.hotgoodslist = hotgoodslist;
	}
	public ArrayList<ShopParentTypeModel> getGoodsclasslist() {
		return goodsclasslist;
	}
	public void setGoodsclasslist(ArrayList<ShopParentTypeModel> goodsclasslist) {
		this.goodsclasslist = goodsclasslist;
	}

	
}
