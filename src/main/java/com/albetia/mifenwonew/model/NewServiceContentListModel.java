/*
 * Holds one priced item of a service, with its id, name, price and times as Strings, plus two
 * boolean flags for top and bottom. The flags start false and are set independently. Nothing here
 * relates them to each other or to the item fields. It is Serializable.
 */
package com.albetia.mifenwonew.model;

import java.io.Serializable;

public class NewServiceContentListModel implements Serializable {
	/** 
	 * 服务项目id
	 */
	private String service_item_price_id;
	private String service_item_name;
	private String service_item_price;
	/**
	 * times is kept as text like the price; any numeric use needs parsing by the caller, and that
	 * fails on empty or non-numeric values.
	 */
	private String times;
	/**
	 * Both flags are primitive booleans, so unlike the Strings they are never null and read false
	 * when no setter has run.
	 */
	private boolean isShowTopIgnore = false;
	private boolean isShowBottomIgnore = false;

	public boolean isShowBottomIgnore() {
		return isShowBottomIgnore;
	}

	public void setShowBottomIgnore(boolean isShowBottomIgnore) {
		this.isShowBottomIgnore = isShowBottomIgnore;
	}

	public boolean isShowTopIgnore() {
		return isShowTopIgnore;
	}

	public void setShowTopIgnore(boolean isShowTopIgnore) {
		this.isShowTopIgnore = isShowTopIgnore;
	}

	public String getService_item_price_id() {
		return service_item_price_id;
	}

	public void setService_item_price_id(String service_item_price_id) {
		this.service_item_price_id = service_item_price_id;
	}

	public String getService_item_name() {
		return service_item_name;
	}

	public void setService_item_name(String service_item_name) {
		this.service_item_name = service_item_name;
	}

	public String getService_item_price() {
		return service_item_price;
	}

	public void setService_item_price(String service_item_price) {
		this.service_item_price = service_item_price;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
	
}
