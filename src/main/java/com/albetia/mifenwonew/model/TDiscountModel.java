/*
 * Groups a service list and an advert list, and the getters return the stored references. isEmpty
 * is true only when both lists are null, so a non-null list with no items counts as content.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class TDiscountModel {
	private ArrayList<TDiscountListModel> servicelist;
	private ArrayList<NewMainAdListModel > advert_list;
	
	public ArrayList<TDiscountListModel> getServicelist() {
		return servicelist;
	}
	public void setServicelist(ArrayList<TDiscountListModel> servicelist) {
		this.servicelist = servicelist;
	}
	public ArrayList<NewMainAdListModel> getAdvert_list() {
		return advert_list;
	}
	public void setAdvert_list(ArrayList<NewMainAdListModel> advert_list) {
		this.advert_list = advert_list;
	}
	public boolean isEmpty() {
		return servicelist == null && advert_list == null;
	}
	

}
