package com.albetia.mifenwonew.model;

import java.io.Serializable;

/**
 * 商家页推荐的其他门店服务
 */
public class NewMerchantMoreServiceListModel implements Serializable {

	private String service_name;
	private String service_img;
	private String service_type;
	private String service_price;
	private String service_mark_price;
	private String merchant_id;
	private String merchant_name;
	private String distance;
	private boolean isShowTopIgnore;
	private boolean isHideBottomIgnore;
	private boolean isShowIntroduceIgnore;

	public String getService_name() {
		return service_name;
	}

	public String getService_img() {
		return service_img;
	}

	public String getService_type() {
		return service_type;
	}

	public String getService_price() {
		return service_price;
	}

	public String getService_mark_price() {
		return service_mark_price;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getDistance() {
		return distance;
	}

	public boolean isShowTopIgnore() {
		return isShowTopIgnore;
	}

	public void setShowTopIgnore(boolean isShowTopIgnore) {
		this.isShowTopIgnore = isShowTopIgnore;
	}

	public boolean isHideBottomIgnore() {
		return isHideBottomIgnore;
	}

	public void setHideBottomIgnore(boolean isHideBottomIgnore) {
		this.isHideBottomIgnore = isHideBottomIgnore;
	}

	public boolean isShowIntroduceIgnore() {
		return isShowIntroduceIgnore;
	}

	public void setShowIntroduceIgnore(boolean isShowIntroduceIgnore) {
		this.isShowIntroduceIgnore = isShowIntroduceIgnore;
	}
}
