/*
 * Bundles three lists for a main screen: adverts, merchants (NewMainDataListModel) and merchant
 * categories (NewMainClassListModel), each null until its setter runs.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class NewMainListModel{
	private ArrayList<NewMainAdListModel> advert_list;//广告列表
	private ArrayList<NewMainDataListModel>	merchant_list;//商户列表
	private ArrayList<NewMainClassListModel>	merchant_class_list;//类型列表
	

	public ArrayList<NewMainAdListModel> getAdvert_list() {
		return advert_list;
	}

	public void setAdvert_list(ArrayList<NewMainAdListModel> advert_list) {
		this.advert_list = advert_list;
	}

	public ArrayList<NewMainDataListModel> getMerchant_list() {
		return merchant_list;
	}

	public void setMerchant_list(ArrayList<NewMainDataListModel> merchant_list) {
		this.merchant_list = merchant_list;
	}
	
	public ArrayList<NewMainClassListModel> getMerchant_class_list() {
		return merchant_class_list;
	}

	public void setMerchant_class_list(
			ArrayList<NewMainClassListModel> merchant_class_list) {
		this.merchant_class_list = merchant_class_list;
	}
	
	//是否是空？
	public boolean isEmpty(){
		// Empty only when all three lists are null; one non-null list, even with no elements,
		// makes the model non-empty.
		return null == advert_list && null == merchant_list && null == merchant_class_list;
	}

}
