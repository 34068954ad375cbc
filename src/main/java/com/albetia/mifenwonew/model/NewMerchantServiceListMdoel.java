package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 商家的服务项
 */
public class NewMerchantServiceListMdoel implements Serializable {

	private String service_name;
	private String service_price;
	private boolean isShowTopIgnore;
	private boolean isShowBottomIgnore;

	public String getService_name() {
		return service_name;
	}

	public String getService_price() {
		return service_price;
	}

	public boolean isShowTopIgnore() {
		return isShowTopIgnore;
	}

	public void setShowTopIgnore(boolean isShowTopIgnore) {
		this.isShowTopIgnore = isShowTopIgnore;
	}

	public boolean isShowBottomIgnore() {
		return isShowBottomIgnore;
	}

	public void setShowBottomIgnore(boolean isShowBottomIgnore) {
		this.isShowBottomIgnore = isShowBottomIgnore;
	}
}
