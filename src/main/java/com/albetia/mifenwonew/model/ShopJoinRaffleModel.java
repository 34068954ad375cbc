/*
 * Bundles two lists filled together: draw details and AddressModel entries. Both start null, and
 * each getter returns the stored list rather than a copy.
 */
package com.albetia.mifenwonew.model;

import java.util.ArrayList;

public class ShopJoinRaffleModel {
	private ArrayList<ShopRaffleDetailsModel> luckydrawlist;
	private ArrayList<AddressModel> addresslist;
	public ArrayList<ShopRaffleDetailsModel> getLuckydrawlist() {
		return luckydrawlist;
	}
	public void setLuckydrawlist(ArrayList<ShopRaffleDetailsModel> luckydrawlist) {
		this.luckydrawlist = luckydrawlist;
	}
	public ArrayList<AddressModel> getAddresslist() {
		return addresslist;
	}
	public void setAddresslist(ArrayList<AddressModel> addresslist) {
		this.addresslist = addresslist;
	}

	
}
