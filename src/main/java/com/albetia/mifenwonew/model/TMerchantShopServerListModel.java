/*
 * Pairs a name string with an isShowTop flag that starts false and changes only through
 * setShowTop.
 */
package com.albetia.mifenwonew.model;

public class TMerchantShopServerListModel {
	private boolean isShowTop = false;
	private String name;
	public boolean isShowTop() {
		return isShowTop;
	}
	public void setShowTop(boolean isShowTop) {
		this.isShowTop = isShowTop;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
